// Stand-in for the game's Items: the vanilla items the mod names, plus an item for each stand-in block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluids;

public class Items {
    /**
     * Air is a plain Item here; in the game it is an AirItem tied to the air block.
     */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42446_ = reg("bucket", new BucketItem(() -> Fluids.f_76191_, new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = reg("water_bucket", new BucketItem(() -> Fluids.f_76193_,
            new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    public static final Item f_42448_ = reg("lava_bucket", new BucketItem(() -> Fluids.f_76195_,
            new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    public static final Item f_42403_ = reg("gunpowder", new Item(new Item.Properties()));
    public static final Item f_42413_ = reg("coal", new Item(new Item.Properties()));
    public static final Item f_42451_ = reg("redstone", new Item(new Item.Properties()));
    public static final Item f_42593_ = reg("blaze_powder", new Item(new Item.Properties()));

    static {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block == Blocks.f_50016_ || block instanceof LiquidBlock) continue;
            ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
            if (id != null && "minecraft".equals(id.m_135827_()) && !BuiltInRegistries.ITEM.containsKey(id))
                reg(id.m_135815_(), new BlockItem(block, new Item.Properties()));
        }
    }

    private static <T extends Item> T reg(String name, T item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), item);
    }
}
