/*
 * Registers the mod's sound events through one DeferredRegister. Each event is made by register
 * from a short name under MODID, so JET_FLYBY becomes MODID:jet_flyby. The same name serves as
 * registry key and event location, so the two always match, and each needs an entry in the mod's
 * sound definitions to be heard. Each constant is a RegistryObject whose get() works only after
 * the registry event has filled it.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private ModSounds() {}

    /**
     * Entries are created only once SOUNDS is registered on the mod event bus by its caller.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, CreateMilitarySupport.MODID);

    /**
     * Each field calls register during class initialisation and merely holds a handle to the
     * entry.
     */
    public static final RegistryObject<SoundEvent> SONIC_BREAK = register("sonic_break");
    public static final RegistryObject<SoundEvent> JET_ENGINE = register("jet_engine");
    public static final RegistryObject<SoundEvent> JET_AFTERBURNER = register("jet_afterburner");
    public static final RegistryObject<SoundEvent> JET_FLYBY = register("jet_flyby");
    public static final RegistryObject<SoundEvent> BOMB_RELEASE = register("bomb_release");
    public static final RegistryObject<SoundEvent> BOMB_WHISTLE = register("bomb_whistle");
    public static final RegistryObject<SoundEvent> EXPLOSION_NEAR = register("explosion_near");
    public static final RegistryObject<SoundEvent> EXPLOSION_FAR = register("explosion_far");
    public static final RegistryObject<SoundEvent> DEBRIS = register("debris");
    public static final RegistryObject<SoundEvent> SUB_SURFACE = register("sub_surface");
    public static final RegistryObject<SoundEvent> HATCH_OPEN = register("hatch_open");
    public static final RegistryObject<SoundEvent> MISSILE_LAUNCH = register("missile_launch");
    public static final RegistryObject<SoundEvent> MISSILE_INCOMING = register("missile_incoming");
    public static final RegistryObject<SoundEvent> TARGET_MARKED = register("target_marked");
    public static final RegistryObject<SoundEvent> RADIO_OPEN = register("radio_open");
    public static final RegistryObject<SoundEvent> RADIO_BEEP = register("radio_beep");
    public static final RegistryObject<SoundEvent> RADIO_CONFIRM = register("radio_confirm");
    public static final RegistryObject<SoundEvent> RADIO_CHATTER = register("radio_chatter");
    public static final RegistryObject<SoundEvent> CINEMATIC_WIND = register("cinematic_wind");
    public static final RegistryObject<SoundEvent> CAMERA_WHOOSH = register("camera_whoosh");
    public static final RegistryObject<SoundEvent> GRENADE_PIN = register("grenade_pin");
    public static final RegistryObject<SoundEvent> GRENADE_THROW = register("grenade_throw");
    public static final RegistryObject<SoundEvent> GRENADE_LAND = register("grenade_land");
    public static final RegistryObject<SoundEvent> SMOKE_HISS = register("smoke_hiss");
    public static final RegistryObject<SoundEvent> TANK_ENGINE = register("tank_engine");
    public static final RegistryObject<SoundEvent> TANK_TRACKS = register("tank_tracks");
    public static final RegistryObject<SoundEvent> TANK_CANNON = register("tank_cannon");
    public static final RegistryObject<SoundEvent> TANK_TURRET = register("tank_turret");
    public static final RegistryObject<SoundEvent> SMOKE_LAUNCHER = register("smoke_launcher");
    public static final RegistryObject<SoundEvent> SILENT = register("silent");

    /**
     * The event is built inside the supplier, so it is created at registration time, not here.
     * Reusing a name already registered makes this call fail.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation(CreateMilitarySupport.MODID, name)));
    }
}
