// Stand-in for the game's Heightmap: which blocks count as the top of a column.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /**
         * The game also has WORLD_SURFACE_WG and OCEAN_FLOOR_WG, which this stub omits.
         */
        WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether the state counts as the column's top for this heightmap. */
        public boolean counts(BlockState state) {
            if (state.m_60795_()) return false;
            boolean blocksMotion = state.m_60734_().properties().hasCollision() && !state.m_60812_(null, null).m_83281_();
            boolean fluid = !state.m_60819_().m_76178_();
            return switch (this) {
                case WORLD_SURFACE -> true;
                case OCEAN_FLOOR -> blocksMotion;
                case MOTION_BLOCKING -> blocksMotion || fluid;
                case MOTION_BLOCKING_NO_LEAVES -> (blocksMotion || fluid) && !state.isLeaves();
            };
        }
    }
}
