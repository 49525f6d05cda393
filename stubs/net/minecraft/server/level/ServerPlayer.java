// Stand-in for the game's ServerPlayer: the server's side of a player, with its server, level and advancements.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public MinecraftServer f_8924_;
    /** True for a player whose client is stood in by the launcher (not the local one). */
    public boolean remote;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    public void setServerLevel(ServerLevel level) { this.level = level; }

    public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().getPlayerAdvancements(this); }

    /** PvP: a hit whose cause is another player is refused when the server has PvP off. */
    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Only the server's PvP setting is consulted; the team friendly-fire check that the game
        // also applies to player hits is absent here.
        if (source.getEntity() instanceof Player other && other != this && f_8924_ != null
                && !f_8924_.m_129799_()) return true;
        return super.isInvulnerableTo(source);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (remote) {
            standin.Terrain.LOG.accept("to " + name + ": " + (actionBar ? "actionbar: " : "chat: ") + message.getString());
        } else {
            super.m_5661_(message, actionBar);
        }
    }
}
