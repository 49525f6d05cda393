// Stand-in for the game's BlockBehaviour: block properties and the hooks a block may override.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties blockProperties;

    protected BlockBehaviour(Properties properties) {
        this.blockProperties = properties;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public boolean m_7278_(BlockState state) { return false; }

    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {}

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !newState.m_60713_(state.m_60734_())) level.m_46747_(pos);
    }

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    public float m_7325_() { return blockProperties.explosionResistance; }

    public float destroyTime() { return blockProperties.destroyTime; }

    public Properties properties() { return blockProperties; }

    /** Internal: the block's outline (collision=false) or collision shape in block space. */
    public VoxelShape shape(BlockState state, boolean collision) {
        if (blockProperties.isAir || blockProperties.liquid) return Shapes.m_83040_();
        if (collision && !blockProperties.hasCollision) return Shapes.m_83040_();
        return Shapes.m_83144_();
    }

    /**
     * Has no light emission, friction, speed or jump factor or random-tick flag, unlike the game's
     * Properties, so no block built here can emit light.
     */
    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean requiresTool;
        boolean noLoot;
        boolean isAir;
        boolean liquid;
        boolean replaceable;
        boolean leaves;

        public static Properties m_284310_() { return new Properties(); }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.blockProperties, p = new Properties();
            p.mapColor = o.mapColor;
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.soundType = o.soundType;
            p.canOcclude = o.canOcclude;
            p.hasCollision = o.hasCollision;
            p.requiresTool = o.requiresTool;
            p.noLoot = o.noLoot;
            p.isAir = o.isAir;
            p.liquid = o.liquid;
            p.replaceable = o.replaceable;
            p.leaves = o.leaves;
            return p;
        }

        public Properties m_284180_(MapColor color) { mapColor = color; return this; }

        public Properties m_60913_(float hardness, float resistance) {
            destroyTime = hardness;
            explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        public Properties strength(float strength) { return m_60913_(strength, strength); }

        public Properties instabreak() { return m_60913_(0.0F, 0.0F); }

        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }

        public Properties m_60955_() { canOcclude = false; return this; }

        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }

        public Properties m_60999_() { requiresTool = true; return this; }

        public Properties m_222994_() { noLoot = true; return this; }

        public Properties liquid() { liquid = true; return this; }

        public Properties replaceable() { replaceable = true; return this; }

        /** Internal: marks air (stand-in's vanilla blocks). */
        public Properties air() { isAir = true; replaceable = true; hasCollision = false; canOcclude = false; return this; }

        /** Internal: marks leaves, which MOTION_BLOCKING_NO_LEAVES skips. */
        public Properties leaves() { leaves = true; canOcclude = false; return this; }

        public MapColor mapColor() { return mapColor; }

        public SoundType soundType() { return soundType; }

        public boolean isLeaves() { return leaves; }

        public boolean hasCollision() { return hasCollision; }
    }
}
