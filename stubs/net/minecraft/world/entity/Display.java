// Stand-in for the game's Display entities: gravity-free markers; ItemDisplay shows one item stack.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.f_41583_;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public ItemStack getItemStack() { return itemStack; }

        public void setItemStack(ItemStack stack) { itemStack = stack; }
    }
}
