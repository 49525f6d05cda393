// Stand-in for the game's BakedModel: the quads of a model, per face.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    /**
     * The game's BakedModel has no EMPTY or CUBE and declares more methods; these two are the
     * models the stub ItemRenderer hands out.
     */
    BakedModel EMPTY = (state, side, random) -> List.of();

    /** A unit cube: one quad on each face, none without a face. */
    BakedModel CUBE = new BakedModel() {
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
            if (side == null) return List.of();
            int nx = side.m_122436_().m_123341_(), ny = side.m_122436_().m_123342_(), nz = side.m_122436_().m_123343_();
            float[] p = new float[12];
            int[][] st = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
            for (int i = 0; i < 4; i++) {
                float s = st[i][0], t = st[i][1];
                float[] c = nx != 0 ? new float[]{(nx + 1) / 2f, s, t}
                        : ny != 0 ? new float[]{s, (ny + 1) / 2f, t} : new float[]{s, t, (nz + 1) / 2f};
                System.arraycopy(c, 0, p, i * 3, 3);
            }
            List<BakedQuad> out = new ArrayList<>();
            out.add(new BakedQuad(side, p, new float[]{nx, ny, nz}));
            return out;
        }
    };
}
