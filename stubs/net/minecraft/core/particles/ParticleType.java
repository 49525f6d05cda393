// Stand-in for the game's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override public String toString() {
        Object id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this);
        return id == null ? super.toString() : id.toString();
    }
}
