// Stand-in for the game's Inventory: 36 main slots (0-8 the hotbar), 4 armour slots, the offhand, the selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    public static final int MAIN = 36, OFFHAND = 40, SIZE = 41;
    private final ItemStack[] items = new ItemStack[SIZE];
    public int selected;
    public int timesChanged;

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public int m_6643_() { return SIZE; }

    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.f_41583_; }

    public void setItem(int slot, ItemStack stack) {
        // A null stack becomes empty here, where the game's NonNullList throws on null.
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    /**
     * No hotbar check here: a selected value above 8 returns that slot, where the game gives an
     * empty stack.
     */
    public ItemStack getSelected() { return items[selected]; }

    public ItemStack getOffhand() { return items[OFFHAND]; }

    public void m_6596_() { timesChanged++; }

    /** Merges into matching stacks (selected, offhand, then main), then fills empty main slots; shrinks the given stack. */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int[] order = new int[MAIN + 2];
        order[0] = selected;
        order[1] = OFFHAND;
        for (int i = 0; i < MAIN; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack s = items[slot];
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && s.m_41613_() < s.m_41741_()) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(move);
                stack.m_41774_(move);
                if (stack.m_41619_()) break;
            }
        }
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_();
                put.m_41764_(move);
                items[i] = put;
                stack.m_41774_(move);
            }
        }
        m_6596_();
        return stack.m_41619_();
    }

    public void clear() {
        Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }
}
