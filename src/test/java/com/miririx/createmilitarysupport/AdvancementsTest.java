package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 18: each advancement is granted once per player, from the data files, and printed. */
class AdvancementsTest {
    @Test
    void grantedOncePerPlayerAndPrinted() {
        TestGame.start();
        TestGame.run("join Ann 5 64 5");
        String first = capture(() -> {
            ModAdvancements.award(Launcher.player, ModAdvancements.BOMBS_AWAY);
            ModAdvancements.award(Launcher.player, ModAdvancements.BOMBS_AWAY);
            ModAdvancements.award(Launcher.others.get("Ann"), ModAdvancements.BOMBS_AWAY);
            ModAdvancements.award(Launcher.player, "no_such_advancement");
        });
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the number of
        // matches. The second award to Dev must add no second line.
        assertEquals(1, first.split("createmilitarysupport:bombs_away granted to Dev", -1).length - 1, first);
        assertTrue(first.contains("createmilitarysupport:bombs_away granted to Ann [Bombs Away]"), first);
        // Only two lines: Dev's and Ann's. The repeat and the unknown id print nothing.
        assertEquals(2, first.lines().count(), first);
    }

    private static String capture(Runnable r) {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = Launcher.out;
        // Autoflush puts each line into buf straight away. The finally block restores the old
        // stream even when the runnable throws, so later tests still print.
        Launcher.out = new java.io.PrintStream(buf, true);
        try {
            r.run();
        } finally {
            Launcher.out = old;
        }
        return buf.toString();
    }
}
