// Stand-in for the game's ExplosionDamageCalculator: per-block resistance and whether a block breaks.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ExplosionDamageCalculator {
    public Optional<Float> m_6617_(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, FluidState fluid) {
        if (state.m_60795_() && fluid.m_76178_()) return Optional.empty();
        // Any non-empty fluid resists 100 here; the game asks the fluid itself.
        return Optional.of(Math.max(state.m_60734_().m_7325_(), fluid.m_76178_() ? 0.0F : 100.0F));
    }

    public boolean m_6714_(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, float power) {
        return true;
    }
}
