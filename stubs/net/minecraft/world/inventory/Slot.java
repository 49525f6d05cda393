// Stand-in for the game's Slot: one item place of a menu, at x/y in the screen image.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /**
     * Only a player Inventory backs a slot here, where the game's Slot takes any Container.
     */
    private final Inventory container;
    private final int slot;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** The index in its container or handler. */
    public int getContainerSlot() {
        return slot;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        container.setItem(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public int m_6641_() {
        return 64;
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** Takes up to amount items out of the slot. */
    public ItemStack m_6201_(int amount) {
        ItemStack stack = m_7993_();
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        int n = Math.min(amount, stack.m_41613_());
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(n);
        ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.m_41613_() - n);
        m_5852_(rest.m_41613_() > 0 ? rest : ItemStack.f_41583_);
        return taken;
    }
}
