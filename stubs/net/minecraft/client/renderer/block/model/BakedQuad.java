// Stand-in for the game's BakedQuad: a face's four corner positions and its normal.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final Direction direction;
    private final float[] positions;
    private final float[] normal;

    /**
     * Plain float corners and normal, not the game's packed int vertex data.
     */
    public BakedQuad(Direction direction, float[] positions, float[] normal) {
        this.direction = direction;
        this.positions = positions;
        this.normal = normal;
    }

    public Direction m_111306_() { return direction; }

    public float[] positions() { return positions; }

    public float[] normal() { return normal; }
}
