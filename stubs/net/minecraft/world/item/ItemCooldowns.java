// Stand-in for the game's ItemCooldowns: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    public float m_41521_(Item item, float partial) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partial);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41524_(Item item, int ticks) {
        // A count of zero or less removes the item's cooldown here; the game stores the entry as
        // given.
        if (ticks <= 0) cooldowns.remove(item);
        else cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }

    public Map<Item, Integer> remaining() {
        Map<Item, Integer> out = new HashMap<>();
        cooldowns.forEach((item, c) -> out.put(item, c[1] - tickCount));
        return out;
    }
}
