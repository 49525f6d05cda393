// Stand-in for the game's SoundInstance: what the sound manager reads from a playing sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    ResourceLocation location();
    double getX();
    double getY();
    double getZ();
    float getVolume();
    float getPitch();
    boolean isLooping();
    boolean isRelative();
    Attenuation getAttenuation();

    default boolean m_7784_() { return false; }
}
