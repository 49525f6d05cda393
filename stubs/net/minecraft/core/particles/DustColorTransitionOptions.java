// Stand-in for the game's DustColorTransitionOptions: dust fading between two colours.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Copies both colours and clamps scale, so 9 becomes 4.
 */
public class DustColorTransitionOptions implements ParticleOptions {
    private final Vector3f from, to;
    private final float scale;

    public DustColorTransitionOptions(Vector3f from, Vector3f to, float scale) {
        this.from = new Vector3f(from);
        this.to = new Vector3f(to);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    @Override public ParticleType<DustColorTransitionOptions> m_6012_() { return ParticleTypes.DUST_COLOR_TRANSITION; }

}
