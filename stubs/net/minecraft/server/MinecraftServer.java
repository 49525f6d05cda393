// Stand-in for the game's MinecraftServer: the integrated server's levels, players, PvP rule and advancements.
package net.minecraft.server;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    public final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private boolean pvp = true;
    /** Spawn protection radius around the spawn point; 0 (the integrated server's) protects nothing. */
    public int spawnProtection = 0;
    public BlockPos spawn = new BlockPos(0, 64, 0);
    public int tickCount;

    public MinecraftServer() {
        advancements.load(Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : MinecraftServer.class.getClassLoader());
    }

    public void addLevel(ServerLevel level) { levels.add(level); }

    public ServerLevel overworld() { return levels.isEmpty() ? null : levels.get(0); }

    public Iterable<ServerLevel> getAllLevels() { return levels; }

    public PlayerList m_6846_() { return playerList; }

    public boolean m_129799_() { return pvp; }

    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }

    public ServerAdvancementManager m_129889_() { return advancements; }

    /** Whether the block lies within the spawn protection radius (creative players are exempt, standing in for operators). */
    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) {
        if (spawnProtection <= 0 || player.m_7500_()) return false;
        int dx = Math.abs(pos.m_123341_() - spawn.m_123341_()), dz = Math.abs(pos.m_123343_() - spawn.m_123343_());
        return Math.max(dx, dz) <= spawnProtection;
    }
}
