package com.miririx.createmilitarysupport;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/*
 * Client-side signal strength for the radio bars: a smooth curve near each mast so standing a
 * few blocks out still reads as roughly "full".
 */
public final class RadioSignal
{
    // no instances
    private RadioSignal()
    {
    }

    // client-side registry of live masts (weak: unloaded BEs drop out on their own)
    private static final Set<RadioMastBlockEntity> CLIENT_MASTS = Collections.newSetFromMap(new WeakHashMap<>());

    // called from RadioMastBlockEntity.onLoad/invalidate on the client
    static void add(RadioMastBlockEntity mast)
    {
        CLIENT_MASTS.add(mast);
    }

    static void remove(RadioMastBlockEntity mast)
    {
        CLIENT_MASTS.remove(mast);
    }

    /*
     * bars: collapse strength into zero to four radio bars by hand.
     * Anything from 80% up is "full" so the top bar is reachable in practice.
     */
    public static int bars(double strength)
    {
        // 0.8 gives 4 bars, 0.79 gives 3 and 0.25 gives 2. Zero or negative gives none, and any
        // positive strength shows at least one bar.
        return strength <= 0.0 ? 0 : strength < 0.25 ? 1 : strength < 0.5 ? 2 : strength < 0.8 ? 3 : 4;
    }

    /*
     * strength: the best signal from any transmitting mast in this level at the given position.
     * Full strength within the inner third of the range, then a smoothstep fade to the edge.
     * k*k*(3-2k) is smoothstep.
     */
    public static double strength(Level level, Vec3 pos)
    {
        double best = 0.0;
        for (RadioMastBlockEntity mast : CLIENT_MASTS)
        {
            if (mast.m_58901_() || mast.m_58904_() != level)
                continue;
            double range = mast.range();
            // A dead mast reports range 0. Skipping it also keeps the division below from dividing
            // by zero.
            if (range <= 0.0)
                continue;
            double d = Vec3.m_82512_(mast.m_58899_()).m_82554_(pos);
            if (d >= range)
                continue;

            // k reaches 1 once d is at most 0.33 × range. With range 256 and d = 170, k = 86 /
            // 171.52 ≈ 0.50 and smoothstep ≈ 0.50, which gives 3 bars.
            double k = Math.max(0.0, Math.min(1.0, (range - d) / (range * 0.67))); // 1 near the mast, 0 at the edge of the range
            // The strongest mast wins; overlapping masts never add up.
            best = Math.max(best, k * k * (3.0 - 2.0 * k));
        }
        return best;
    }
}
