// Stand-in for the game's FlowingFluid: source and flowing twins, FALLING and LEVEL on its states.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty f_75947_ = BlockStateProperties.f_61434_;
    public static final IntegerProperty f_75948_ = BlockStateProperties.f_61419_;

    protected FlowingFluid() {
        super();
        m_76142_(m_76145_().m_61124_(f_75947_, false).m_61124_(f_75948_, 8));
    }

    /**
     * Every state here gets LEVEL, sources included; in the game only flowing fluids carry LEVEL,
     * and a source's amount is fixed at 8.
     */
    @Override
    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) { builder.m_61104_(f_75947_, f_75948_); }

    public abstract Fluid m_5615_();

    public abstract Fluid m_5613_();

    @Override
    public boolean m_6212_(Fluid other) {
        return other == this || other == m_5613_() || other == m_5615_();
    }

    @Override
    public int amount(FluidState state) { return state.m_61143_(f_75948_); }

    /** Internal: the source state of this fluid (the still twin). */
    public FluidState sourceState(boolean falling) {
        return m_5613_().m_76145_().m_61124_(f_75947_, falling).m_61124_(f_75948_, 8);
    }

    /** Internal: a flowing state holding {@code amount} (1..8) eighths. */
    public FluidState flowingState(int amount, boolean falling) {
        return m_5615_().m_76145_().m_61124_(f_75947_, falling).m_61124_(f_75948_, Math.max(1, Math.min(8, amount)));
    }
}
