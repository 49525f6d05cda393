// Stand-in for the game's Fluid: its states, source check, tags, bucket and legacy block.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> f_76104_;
    private FluidState defaultState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        m_7180_(builder);
        this.f_76104_ = builder.create(FluidState::new);
        this.defaultState = f_76104_.m_61090_();
    }

    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {}

    protected final void m_76142_(FluidState state) { this.defaultState = state; }

    public final FluidState m_76145_() { return defaultState; }

    public abstract boolean m_7444_(FluidState state);

    public int amount(FluidState state) { return 0; }

    public boolean m_6212_(Fluid other) { return other == this; }

    public boolean m_205067_(TagKey<Fluid> tag) { return tag.contains(this); }

    public boolean isEmpty() { return false; }

    protected void m_213811_(Level level, BlockPos pos, FluidState state, RandomSource random) {}

    /** The bucket holding this fluid: the registered BucketItem whose fluid is the same. */
    public Item m_6859_() {
        // The game has each fluid name its bucket directly; this stub scans the item registry
        // instead.
        for (Item item : BuiltInRegistries.ITEM)
            if (item instanceof BucketItem b && b.getFluid() != Fluids.f_76191_ && m_6212_(b.getFluid())) return item;
        return Items.f_41852_;
    }

    /** The block state that holds this fluid state: the registered LiquidBlock of the same fluid. */
    protected BlockState legacyBlock(FluidState state) {
        if (isEmpty()) return Blocks.f_50016_.m_49966_();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof LiquidBlock liquid && m_6212_(liquid.getFluid())) {
                // A falling state gives 8 and any other flowing state gives max(1, 8 - amount);
                // the game uses 8 - amount, plus 8 when falling, so a non-falling amount of 8
                // gives 0 there and 1 here.
                int level = state.m_76170_() ? 0 : state.m_61138_(FlowingFluid.f_75947_) && state.m_61143_(FlowingFluid.f_75947_)
                        ? 8 : Math.max(1, 8 - state.m_76186_());
                return block.m_49966_().m_61124_(LiquidBlock.f_54688_, level);
            }
        }
        return Blocks.f_50016_.m_49966_();
    }

    void animate(Level level, BlockPos pos, FluidState state, RandomSource random) { m_213811_(level, pos, state, random); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.FLUID.m_7981_(this)); }
}
