// Stand-in for Forge's InputEvent: the attack/use/pick key presses.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        public static final int ATTACK = 0, USE_ITEM = 1, PICK_BLOCK = 2;

        private final int button;
        private final InteractionHand hand;
        private boolean handSwing = true;

        /**
         * Takes no KeyMapping, unlike Forge's constructor, so getKeyMapping is absent in this
         * stub.
         */
        public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isAttack() { return button == ATTACK; }

        public boolean isUseItem() { return button == USE_ITEM; }

        public boolean isPickBlock() { return button == PICK_BLOCK; }

        public InteractionHand getHand() { return hand; }

        public void setSwingHand(boolean value) { handSwing = value; }

        public boolean shouldSwingHand() { return handSwing; }
    }
}
