// Stand-in for Forge's ForgeFlowingFluid: a flowing fluid whose type, twin fluid, bucket and block come from suppliers.
package net.minecraftforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing;
    private final Supplier<? extends Fluid> still;
    private final Supplier<? extends Item> bucket;
    private final Supplier<? extends LiquidBlock> block;
    private final int slopeFindDistance;
    private final int levelDecreasePerBlock;
    private final float explosionResistance;
    private final int tickRate;

    protected ForgeFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
        this.slopeFindDistance = properties.slopeFindDistance;
        this.levelDecreasePerBlock = properties.levelDecreasePerBlock;
        this.explosionResistance = properties.explosionResistance;
        this.tickRate = properties.tickRate;
    }

    public FluidType getFluidType() { return fluidType.get(); }

    @Override
    public Fluid m_5615_() { return flowing.get(); }

    @Override
    public Fluid m_5613_() { return still.get(); }

    /**
     * Without a bucket supplier this defers to the superclass, while Forge's returns Items.AIR.
     */
    @Override
    public Item m_6859_() { return bucket != null ? bucket.get() : super.m_6859_(); }

    public LiquidBlock getBlock() { return block != null ? block.get() : null; }

    public boolean m_6760_(Level level) { return getFluidType().canConvertToSource(); }

    public int m_6719_(Level level) { return slopeFindDistance; }

    public int m_6713_(Level level) { return levelDecreasePerBlock; }

    public int m_6718_(Level level) { return tickRate; }

    public float m_6752_() { return explosionResistance; }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) { super(properties); }

        @Override
        public boolean m_7444_(FluidState state) { return false; }
    }

    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) { super(properties); }

        @Override
        public boolean m_7444_(FluidState state) { return true; }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        private int slopeFindDistance = 4;
        private int levelDecreasePerBlock = 1;
        private float explosionResistance = 1;
        private int tickRate = 5;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still,
                Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }

        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }

        public Properties slopeFindDistance(int v) { slopeFindDistance = v; return this; }

        public Properties levelDecreasePerBlock(int v) { levelDecreasePerBlock = v; return this; }

        public Properties explosionResistance(float v) { explosionResistance = v; return this; }

        public Properties tickRate(int v) { tickRate = v; return this; }
    }
}
