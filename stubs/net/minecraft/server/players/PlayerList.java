// Stand-in for the game's PlayerList: the players on the server, by UUID, and their advancement progress.
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public void add(ServerPlayer player) {
        players.removeIf(p -> p.m_20148_().equals(player.m_20148_()));
        players.add(player);
    }

    public void remove(ServerPlayer player) { players.remove(player); }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.name.equalsIgnoreCase(name)) return p;
        return null;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        // Progress lives only in this map and starts empty on first use. The game loads it from
        // and saves it to the world's advancement files.
        PlayerAdvancements a = advancements.computeIfAbsent(player.m_20148_(), u -> new PlayerAdvancements(player));
        a.setPlayer(player);
        return a;
    }
}
