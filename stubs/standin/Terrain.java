// Stand-in for the game's chunk storage: one block (and so fluid) store shared by the server and client levels.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class Terrain {
    /** Where block changes, sounds, particles and explosions are printed; the launcher may replace it. */
    public static Consumer<String> LOG = System.out::println;

    public static final int MIN_Y = -64, MAX_Y = 320, LOADED = 1024, SEA_LEVEL = 63;

    private final Map<Long, BlockState> changes = new HashMap<>();
    /** Highest changed y per column, so heightmaps need not scan from the build limit. */
    private final Map<Long, Integer> columnTop = new HashMap<>();

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    /**
     * The loaded area here is a fixed square reaching 1024 blocks each way from the origin, unlike
     * the game, where chunks load and unload as players move.
     */
    public boolean loaded(int x, int z) { return Math.abs(x) <= LOADED && Math.abs(z) <= LOADED; }

    public boolean inside(int x, int y, int z) { return loaded(x, z) && y >= MIN_Y && y < MAX_Y; }

    /** The generated flat world: stone to 59, dirt 60-62, grass at 63, air above. */
    public static BlockState generated(int x, int y, int z) {
        if (y < MIN_Y || y >= MAX_Y) return Blocks.f_50016_.m_49966_();
        if (y <= 59) return Blocks.f_50069_.m_49966_();
        if (y <= 62) return Blocks.f_50493_.m_49966_();
        if (y == 63) return Blocks.f_50440_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    public synchronized BlockState get(int x, int y, int z) {
        if (!inside(x, y, z)) return Blocks.f_50016_.m_49966_();
        BlockState s = changes.get(key(x, y, z));
        return s != null ? s : generated(x, y, z);
    }

    /** Stores the state; returns the previous one, or null when outside the world or unchanged. */
    public synchronized BlockState set(int x, int y, int z, BlockState state) {
        if (!inside(x, y, z)) return null;
        BlockState old = get(x, y, z);
        if (old == state) return null;
        long k = key(x, y, z);
        if (state == generated(x, y, z)) changes.remove(k);
        else changes.put(k, state);
        columnTop.merge(column(x, z), y, Math::max);
        return old;
    }

    /** The y above the highest block that counts for the heightmap type, or MIN_Y when none. */
    public synchronized int height(Heightmap.Types type, int x, int z) {
        int top = Math.max(SEA_LEVEL, columnTop.getOrDefault(column(x, z), MIN_Y));
        for (int y = Math.min(top, MAX_Y - 1); y >= MIN_Y; y--)
            if (type.counts(get(x, y, z))) return y + 1;
        return MIN_Y;
    }

    public synchronized int changedCount() { return changes.size(); }
}
