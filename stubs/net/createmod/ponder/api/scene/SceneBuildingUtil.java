// Stand-in for Ponder's SceneBuildingUtil: selections and positions in scene coordinates.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Hands out one shared selection helper and one vector helper; a face point is the block centre
 * moved half a block along the normal, so topOf 2 1 3 gives 2.5 2.0 3.5.
 */
public class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    public SelectionUtil select() {
        return select;
    }

    public VectorUtil vector() {
        return vector;
    }

    public static class SelectionUtil {
        public Selection position(BlockPos pos) {
            return new Selection(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }

        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            return new Selection(x1, y1, z1, x2, y2, z2);
        }
    }

    public static class VectorUtil {
        /** The centre of the block's top face. */
        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }

        /** The centre of the block's face on that side. */
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5,
                    pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                    pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
        }
    }
}
