// Stand-in for the game's ClientLevel: the client's view of the shared terrain.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(standin.Terrain terrain) {
        super(true, terrain);
    }

    public float m_104805_(float partialTick) {
        // Rain and thunder don't darken the sky here, unlike in the game.
        double day = ((m_46468_() % 24000L) + partialTick) / 24000.0;
        double sun = Math.cos(2 * Math.PI * (day - 0.25));
        double light = Math.max(0, Math.min(1, sun * 2 + 0.5));
        return (float) (light * 0.8 + 0.2);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        // distanceDelay is ignored; the game delays far sounds by their distance.
        mc.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }
}
