// Stand-in for the game's ServerLevel: the server side of the shared terrain; particles and sounds are printed.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.Terrain;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Terrain terrain) {
        super(false, terrain);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    @Override
    public boolean m_7966_(Player player, BlockPos pos) {
        return server == null || !server.isUnderSpawnProtection(this, pos, player);
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean force, double x, double y,
            double z, int count, double dx, double dy, double dz, double speed) {
        // This only logs, and it always returns true. The game sends the particles to the player
        // and returns false when that player is too far away.
        Terrain.LOG.accept(String.format(Locale.ROOT, "particles %s x%d at %.2f %.2f %.2f to %s", type.m_6012_(), count, x, y, z, player.name));
        return true;
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        Terrain.LOG.accept(String.format(Locale.ROOT, "particles %s x%d at %.2f %.2f %.2f", type.m_6012_(), count, x, y, z));
        // This returns the particle count, whereas the game returns how many players the particles
        // were sent to.
        return count;
    }

    @Override
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        // The player argument is ignored. The game plays the sound to nearby players except that
        // one.
        Terrain.LOG.accept(String.format(Locale.ROOT, "sound %s at %.2f %.2f %.2f volume %.2f pitch %.2f",
                sound.m_11660_(), x, y, z, volume, pitch));
    }
}
