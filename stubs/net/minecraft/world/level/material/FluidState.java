// Stand-in for the game's FluidState: a fluid with its FALLING and LEVEL values.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Fluid, FluidState> definition) {
        super(owner, values, definition);
    }

    public Fluid m_76152_() { return f_61112_; }

    public boolean m_76170_() { return f_61112_.m_7444_(this); }

    public boolean m_76178_() { return f_61112_.isEmpty(); }

    public int m_76186_() { return f_61112_.amount(this); }

    /** Internal: the fluid's surface height in the block, amount / 9. */
    public float height() { return m_76178_() ? 0.0F : m_76186_() / 9.0F; }

    public boolean m_205070_(TagKey<Fluid> tag) { return f_61112_.m_205067_(tag); }

    public boolean m_192917_(Fluid fluid) { return f_61112_ == fluid; }

    public BlockState m_76188_() { return f_61112_.legacyBlock(this); }

    /** Internal: the client's random display tick for this fluid. */
    public void animateTick(Level level, BlockPos pos, RandomSource random) { f_61112_.animate(level, pos, this, random); }

    @Override
    public String toString() { return f_61112_ + propertiesString(); }
}
