package com.miririx.createmilitarysupport;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side presentation settings. Every read goes through {@link #get} so a value that
 * cannot be read falls back to a default instead of throwing during ticks and frames.
 */
public final class Config {
    /**
     * Holds only static settings and is never instantiated.
     */
    private Config() {}

    /** Master detail knob for strike effects, scaled further by the vanilla particle setting. */
    public enum Quality { LOW, MEDIUM, HIGH }

    /**
     * Static fields initialize top to bottom, so every define call must stay above SPEC; an entry
     * declared after the build would be missing from the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.DoubleValue CAMERA_SHAKE = BUILDER
            .comment("Strength of camera shake during the cinematic and for nearby impacts. 0 disables it.")
            .defineInRange("cameraShake", 1.0, 0.0, 2.0);
    public static final ForgeConfigSpec.DoubleValue SCREEN_FLASH = BUILDER
            .comment("Strength of the warm impact flash overlay. 0 disables it (recommended for photosensitive players).")
            .defineInRange("screenFlash", 0.7, 0.0, 1.0);
    public static final ForgeConfigSpec.EnumValue<Quality> EFFECTS = BUILDER
            .comment("Detail of client-side strike effects (trails, afterburner, shockwaves). Also scaled down by the vanilla particle setting.")
            .defineEnum("effectsQuality", Quality.HIGH);
    public static final ForgeConfigSpec.BooleanValue ATMOSPHERE = BUILDER
            .comment("Cinematic haze and color grading via fog, only while the strike camera is running.")
            .define("cinematicAtmosphere", true);
    public static final ForgeConfigSpec.BooleanValue COCKPIT_HUD = BUILDER
            .comment("Show the head-up display during the cockpit shot.")
            .define("cockpitHud", true);
    public static final ForgeConfigSpec.BooleanValue OBSERVER_SHAKE = BUILDER
            .comment("Shake the camera of players standing near an impact (outside of the cinematic).")
            .define("observerImpactShake", true);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Resolve a value, falling back to the given default when the config cannot be read.
     */
    private static <T> T get(Supplier<T> value, T fallback) {
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    public static double shake() { return get(CAMERA_SHAKE::get, 1.0); }
    public static double flash() { return get(SCREEN_FLASH::get, 0.7); }
    public static boolean atmosphere() { return get(ATMOSPHERE::get, true); }
    public static boolean cockpitHud() { return get(COCKPIT_HUD::get, true); }
    public static boolean observerShake() { return get(OBSERVER_SHAKE::get, true); }

    /**
     * Effective effects scale 0..1: the configured quality, further reduced by the vanilla
     * "decreased" or "minimal" particle setting.
     */
    public static double detail() {
        // The result ranges from 0.14 to 1.0. For example, MEDIUM with decreased particles gives
        // 0.65 * 0.7 = 0.455, and LOW with minimal gives 0.35 * 0.4 = 0.14.
        double base = switch (get(EFFECTS::get, Quality.HIGH)) {
            case LOW -> 0.35;
            case MEDIUM -> 0.65;
            case HIGH -> 1.0;
        };
        // This reads client state outside get, so detail() may only be called on the client.
        ParticleStatus vanilla = Minecraft.m_91087_().f_91066_.m_231929_().m_231551_();
        if (vanilla == ParticleStatus.DECREASED) base *= 0.7;
        if (vanilla == ParticleStatus.MINIMAL) base *= 0.4;
        return base;
    }
}
