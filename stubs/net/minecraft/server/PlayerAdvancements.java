// Stand-in for the game's PlayerAdvancements: one player's granted criteria.
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayerAdvancements {
    private ServerPlayer player;
    private final Map<Advancement, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    /** Grants a criterion once; returns whether it was newly granted. Prints when the advancement completes. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Only a criterion named in the advancement counts. On completion the stub just logs a
        // line, while the game's award also grants the advancement's rewards and may announce it
        // in chat.
        if (!advancement.getCriteria().contains(criterion)) return false;
        boolean wasDone = isDone(advancement);
        if (!progress.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion)) return false;
        if (!wasDone && isDone(advancement)) {
            String title = advancement.getTitle() == null ? "" : " [" + advancement.getTitle().getString() + "]";
            standin.Terrain.LOG.accept("advancement " + advancement.getId() + " granted to " + player.name + title);
        }
        return true;
    }

    public boolean isDone(Advancement advancement) {
        Set<String> got = progress.get(advancement);
        return got != null && got.containsAll(advancement.getCriteria());
    }
}
