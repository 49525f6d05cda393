// Stand-in for the game's Blocks: the vanilla blocks the mod and the stand-in name, registered as "minecraft:<name>".
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50069_ = reg("stone", solid(1.5F, 6.0F, MapColor.f_283947_));
    public static final Block f_50752_ = reg("bedrock", solid(-1.0F, 3600000.0F, MapColor.f_283947_));
    public static final Block f_50080_ = reg("obsidian", solid(50.0F, 1200.0F, MapColor.f_283927_));
    public static final Block f_50493_ = reg("dirt", soft(0.5F, MapColor.f_283762_));
    public static final Block f_50440_ = reg("grass_block", soft(0.6F, MapColor.f_283824_));
    public static final Block f_50599_ = reg("podzol", soft(0.5F, MapColor.f_283762_));
    public static final Block f_50195_ = reg("mycelium", soft(0.6F, MapColor.f_283762_));
    public static final Block f_50546_ = reg("coarse_dirt", soft(0.5F, MapColor.f_283762_));
    public static final Block f_152549_ = reg("rooted_dirt", soft(0.5F, MapColor.f_283762_));
    public static final Block f_152481_ = reg("dirt_path", soft(0.65F, MapColor.f_283762_));
    public static final Block f_49990_ = reg("water", new LiquidBlock(() -> Fluids.f_76193_, liquid(MapColor.f_283864_)));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(() -> Fluids.f_76195_, liquid(MapColor.f_283913_)));
    public static final Block f_49992_ = reg("sand", soft(0.5F, MapColor.f_283761_));
    public static final Block f_49993_ = reg("red_sand", soft(0.5F, MapColor.f_283913_));
    public static final Block f_49994_ = reg("gravel", soft(0.6F, MapColor.f_283947_));
    /**
     * A plain block with no AXIS property, unlike the game's oak log, which is a rotated pillar.
     */
    public static final Block f_49999_ = reg("oak_log", solid(2.0F, 2.0F, MapColor.f_283825_));
    public static final Block f_50050_ = reg("oak_leaves", new Block(Properties.m_284310_().m_284180_(MapColor.f_283824_)
            .m_60913_(0.2F, 0.2F).leaves()) {
        @Override
        protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> b) {
            b.m_61104_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61447_);
        }
    });
    public static final Block f_50058_ = reg("glass", glass(MapColor.f_283808_));
    public static final Block f_50062_ = reg("sandstone", solid(0.8F, 0.8F, MapColor.f_283761_));
    public static final Block f_50063_ = reg("chiseled_sandstone", solid(0.8F, 0.8F, MapColor.f_283761_));
    public static final Block f_50064_ = reg("cut_sandstone", solid(0.8F, 0.8F, MapColor.f_283761_));
    public static final Block f_50471_ = reg("smooth_sandstone", solid(2.0F, 6.0F, MapColor.f_283761_));
    public static final Block f_50406_ = reg("sandstone_slab", new SlabBlock(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50652_ = reg("cobblestone", solid(2.0F, 6.0F, MapColor.f_283947_));
    public static final Block f_50705_ = reg("oak_planks", solid(2.0F, 3.0F, MapColor.f_283825_));
    public static final Block f_50741_ = reg("spruce_planks", solid(2.0F, 3.0F, MapColor.f_283825_));
    public static final Block f_50398_ = reg("oak_slab", new SlabBlock(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    public static final Block f_50399_ = reg("spruce_slab", new SlabBlock(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    public static final Block f_50222_ = reg("stone_bricks", solid(1.5F, 6.0F, MapColor.f_283947_));
    public static final Block f_50411_ = reg("stone_brick_slab", new SlabBlock(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50387_ = reg("polished_andesite", solid(1.5F, 6.0F, MapColor.f_283947_));
    public static final Block f_50609_ = reg("smooth_stone", solid(2.0F, 6.0F, MapColor.f_283947_));
    /**
     * Built like full glass, so its shape is a full cube, unlike the game's pane, which is thin
     * and joins its neighbours.
     */
    public static final Block f_50183_ = reg("glass_pane", glass(MapColor.f_283808_));
    public static final Block f_50542_ = reg("white_concrete", solid(1.8F, 1.8F, MapColor.f_283811_));
    public static final Block f_50504_ = reg("red_concrete", solid(1.8F, 1.8F, MapColor.f_283913_));
    /**
     * Neither glowstone nor lantern gives off light here, and glowstone does not occlude, unlike
     * the game, where both emit light level 15 and glowstone is an occluding full block.
     */
    public static final Block f_50141_ = reg("glowstone", glass(MapColor.f_283761_));
    public static final Block f_50649_ = reg("lantern", glass(MapColor.f_283906_));
    public static final Block f_50613_ = reg("hay_block", soft(0.5F, MapColor.f_283761_));
    public static final Block f_50618_ = reg("barrel", solid(2.5F, 2.5F, MapColor.f_283825_));
    public static final Block f_50352_ = reg("composter", solid(0.6F, 0.6F, MapColor.f_283825_));
    public static final Block f_50335_ = reg("crafting_table", solid(2.5F, 2.5F, MapColor.f_283825_));
    public static final Block f_50132_ = reg("pumpkin", solid(1.0F, 1.0F, MapColor.f_283913_));
    public static final Block f_50075_ = reg("iron_block", solid(5.0F, 6.0F, MapColor.f_283906_));
    /**
     * A plain full-cube block with no AGE property, unlike the game's CactusBlock.
     */
    public static final Block f_50128_ = reg("cactus", new Block(Properties.m_284310_().m_284180_(MapColor.f_283824_)
            .m_60913_(0.4F, 0.4F).m_60955_()));
    public static final Block f_50036_ = reg("dead_bush", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_)
            .noCollission().instabreak().replaceable()));
    public static final Block f_50147_ = reg("white_stained_glass", glass(MapColor.f_283811_));
    public static final Block f_50148_ = reg("orange_stained_glass", glass(MapColor.f_283913_));
    public static final Block f_50203_ = reg("light_blue_stained_glass", glass(MapColor.f_283864_));
    public static final Block f_50204_ = reg("yellow_stained_glass", glass(MapColor.f_283906_));
    public static final Block f_50207_ = reg("gray_stained_glass", glass(MapColor.f_283947_));
    public static final Block f_50208_ = reg("light_gray_stained_glass", glass(MapColor.f_283947_));
    public static final Block f_50211_ = reg("blue_stained_glass", glass(MapColor.f_283864_));
    public static final Block f_50214_ = reg("red_stained_glass", glass(MapColor.f_283913_));

    /**
     * No helper here sets a sound type, so every block keeps the stone sound, unlike the game,
     * where glass, sand and grass, for example, have their own.
     */
    private static Block solid(float hardness, float resistance, MapColor color) {
        return new Block(Properties.m_284310_().m_284180_(color).m_60913_(hardness, resistance));
    }

    private static Block soft(float hardness, MapColor color) {
        return new Block(Properties.m_284310_().m_284180_(color).m_60913_(hardness, hardness));
    }

    private static Block glass(MapColor color) {
        return new Block(Properties.m_284310_().m_284180_(color).m_60913_(0.3F, 0.3F).m_60955_());
    }

    private static Properties liquid(MapColor color) {
        return Properties.m_284310_().m_284180_(color).noCollission().m_60913_(100.0F, 100.0F).m_222994_().replaceable();
    }

    private static Block reg(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
    }
}
