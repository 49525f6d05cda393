// Stand-in for Forge's RegisterColorHandlersEvent: tint handlers on the mod bus.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        public final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        public void register(ItemColor color, net.minecraft.world.item.Item... items) {
            // Only fills the map here; Forge registers each pair with the game's ItemColors.
            for (net.minecraft.world.item.Item item : items) colors.put(item, color);
        }
    }
}
