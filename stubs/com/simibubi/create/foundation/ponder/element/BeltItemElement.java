// Stand-in for Create's BeltItemElement: an item riding a belt in a Ponder scene.
package com.simibubi.create.foundation.ponder.element;

import net.minecraft.world.item.ItemStack;

public class BeltItemElement {
    private ItemStack stack;
    private boolean stalled;

    public BeltItemElement(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public boolean isStalled() {
        return stalled;
    }

    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }
}
