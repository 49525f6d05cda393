// Stand-in for the game's Item: stack size, crafting remainder and the use hooks.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item m_5456_() { return this; }

    public int m_41459_() { return maxStackSize; }

    public Item m_41469_() { return craftingRemainingItem; }

    public boolean m_41470_() { return craftingRemainingItem != null; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(handStack(player, hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** The block the player looks at within reach (5 blocks), fluids per {@code fluid}. */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.m_146892_();
        // Reach is fixed at 5 blocks here; with Forge, the game reads the player's block reach
        // attribute instead.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(5.0));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    /** Internal: the stack in the given hand. */
    public static ItemStack handStack(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
    }

    /**
     * Gives the whole registry id here; the game's Item gives only the id's path.
     */
    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.m_7981_(this)); }

    public static class Properties {
        int maxStackSize = 64;
        Item craftingRemainingItem;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }

        public Properties m_41495_(Item item) { craftingRemainingItem = item; return this; }
    }
}
