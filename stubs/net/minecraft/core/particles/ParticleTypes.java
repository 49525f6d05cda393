// Stand-in for the game's ParticleTypes: the vanilla particle types the mod sends, registered as "minecraft:<id>".
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Types are registered while the class initializes, in field order; the override-limiter flags
 * match the game's, true only for both explosions and both campfire smokes.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION =
            register("dust_color_transition", new ParticleType<>(false));
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter", true);
    public static final SimpleParticleType f_123813_ = simple("explosion", true);
    public static final SimpleParticleType f_123747_ = simple("flash", false);
    public static final SimpleParticleType f_123744_ = simple("flame", false);
    public static final SimpleParticleType f_123756_ = simple("lava", false);
    public static final SimpleParticleType f_123755_ = simple("large_smoke", false);
    public static final SimpleParticleType f_123777_ = simple("campfire_cosy_smoke", true);
    public static final SimpleParticleType f_123778_ = simple("campfire_signal_smoke", true);
    public static final SimpleParticleType f_123796_ = simple("cloud", false);
    public static final SimpleParticleType f_175834_ = simple("smoke", false);
    public static final SimpleParticleType f_123769_ = simple("splash", false);
    public static final SimpleParticleType f_123804_ = simple("rain", false);
    public static final SimpleParticleType f_123772_ = simple("bubble_pop", false);

    private static SimpleParticleType simple(String name, boolean overrideLimiter) {
        return register(name, new SimpleParticleType(overrideLimiter));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", name), type);
    }
}
