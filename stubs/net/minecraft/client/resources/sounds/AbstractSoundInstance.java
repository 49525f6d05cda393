// Stand-in for the game's AbstractSoundInstance: the sound fields subclasses set.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Keeps only the event's location, source and random; volume and pitch start at 1, attenuation at
 * linear and position at the origin.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_;
    protected final SoundSource f_119571_;
    protected final RandomSource f_119572_;
    protected float f_119573_ = 1.0f;
    protected float f_119574_ = 1.0f;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.f_119570_ = event.m_11660_();
        this.f_119571_ = source;
        this.f_119572_ = random;
    }

    public ResourceLocation location() { return f_119570_; }
    public SoundSource source() { return f_119571_; }
    public double getX() { return f_119575_; }
    public double getY() { return f_119576_; }
    public double getZ() { return f_119577_; }
    public float getVolume() { return f_119573_; }
    public float getPitch() { return f_119574_; }
    public boolean isLooping() { return f_119578_; }
    public boolean isRelative() { return f_119582_; }
    public SoundInstance.Attenuation getAttenuation() { return f_119580_; }
}
