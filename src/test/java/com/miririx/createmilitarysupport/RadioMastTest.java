/*
 * Drives the in-process game through console commands to check the radio mast: spinning it sets
 * its transmit state, range, stress impact and head rotation, and the walkie-talkie's signal bars
 * on HUD and screen fall with distance from the mast. Private mast sets are read by reflection to
 * check that masts are registered and dropped on both server and client sides. RadioSignal.bars
 * and strength are also called directly for edge values. Each test calls TestGame.start first, so
 * it gets a fresh world with the default server config.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** Jobs 4-5: the radio mast and the signal bars. */
class RadioMastTest {
    /**
     * Captures the head item's turn angle from a frame dump; the fixed coordinates tie it to the
     * mast placed at 0 64 5.
     */
    private static final Pattern HEAD = Pattern.compile("item createmilitarysupport:radio_mast_head at 0.50 65.44 5.50 turned (-?[\\d.]+)");

    /** Lit bars among the HUD's (or open screen's) four bar fills. */
    private static int bars(boolean screen) {
        // Lists the fill rectangles inside the screen's or the HUD's bar area; there must be
        // exactly one per bar.
        String out = TestGame.run(screen ? "fills 350 0 375 25" : "fills 300 10 340 30");
        assertEquals(4, out.lines().count(), out);
        // Any fill not in the unlit colour FF465861 counts as a lit bar.
        return (int) out.lines().filter(l -> !l.endsWith("FF465861")).count();
    }

    private static double head(String frame) {
        Matcher m = HEAD.matcher(frame);
        assertTrue(m.find(), frame);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void spunMastTransmitsTurnsItsHeadAndRegistersItsStress() {
        TestGame.start();
        TestGame.run("setblock 0 64 5 radio_mast");
        // At 64 rpm the default impact of 8.00 su/rpm gives 8 x 64 = 512 su, and the goggles
        // report a 256-block range; the next line checks that 200 rpm gives 512 blocks.
        String out = TestGame.run("spin 0 64 5 64", "goggles 0 64 5");
        assertTrue(out.contains("stress impact 8.00 su/rpm, 512.0 su") && out.contains("Transmitting")
                && out.contains("Range: 256 blocks"), out);
        assertTrue(TestGame.run("spin 0 64 5 200", "goggles 0 64 5").contains("Range: 512 blocks"));
        // A stopped or an overstressed mast reports its state and its goggle text drops the range
        // line.
        out = TestGame.run("spin 0 64 5 0", "goggles 0 64 5");
        assertTrue(out.contains("Offline") && !out.contains("Range"), out);
        out = TestGame.run("spin 0 64 5 64 overstressed", "goggles 0 64 5");
        assertTrue(out.contains("Overstressed") && !out.contains("Range"), out);
        // With the impact set to 2.5, 64 rpm gives 2.5 x 64 = 160 su.
        out = TestGame.run("config server mastStressImpact 2.5", "spin 0 64 5 64");
        assertTrue(out.contains("stress impact 2.50 su/rpm, 160.0 su"), out);
        // 64 rpm is 64 x 360 / 1200 = 19.2 degrees per tick, so two ticks turn the head 38.4
        // degrees. The modulo pair folds wrap-around into 0..360: a = 350 and b = 28.4 give
        // -321.6, then 38.4.
        double a = head(TestGame.run("tick", "frame")), b = head(TestGame.run("tick 2", "frame"));
        assertEquals(38.4, ((b - a) % 360 + 360) % 360, 0.01);
    }

    @Test
    void barsFadeWithDistanceOnScreenAndHud() {
        TestGame.start();
        // The player stands 145 blocks from the mast at z 5, which the screen must show as three
        // bars.
        String out = TestGame.run("give walkie_talkie", "hold walkie_talkie", "setblock 0 64 5 radio_mast",
                "spin 0 64 5 64", "tp 0 64 150", "use", "screen");
        assertEquals(3, bars(true));
        // Keeps the LINK text up to its percent sign to compare with the second mast.
        String link = out.substring(out.indexOf("LINK"), out.indexOf("%") + 1);
        // A second mast at z 295 is also 145 blocks away, so the link text must stay the same.
        out = TestGame.run("setblock 0 64 295 radio_mast", "spin 0 64 295 64", "key esc", "use", "screen");
        assertTrue(out.contains(link), link + " / " + out);
        TestGame.run("setblock 0 64 295 air", "click 60 80", "tick");
        // Pairs of player z and expected HUD bars with the only mast at z 5: four bars at about 5
        // blocks down to none at about 295, past the 256-block range.
        int[][] expect = {{10, 4}, {150, 3}, {200, 2}, {240, 1}, {300, 0}};
        for (int[] e : expect) {
            TestGame.run("tp 0 64 " + e[0], "tick");
            assertEquals(e[1], bars(false), "at z " + e[0]);
        }
        // Stopping the mast drops the HUD to zero bars even close by.
        TestGame.run("tp 0 64 10", "spin 0 64 5 0", "tick");
        assertEquals(0, bars(false));
        assertTrue(TestGame.run("sneak on", "use", "sneak off", "use", "screen").contains("NO SIGNAL"));
        assertEquals(0, bars(true));
    }

    @Test
    void overstressedOrRemovedMastCoversNothing() throws Exception {
        TestGame.start();
        // With requireRadioMast on and the only mast overstressed, using the walkie-talkie must
        // report no coverage.
        TestGame.run("config server requireRadioMast true", "give walkie_talkie", "hold walkie_talkie",
                "give mk82_bomb 3", "give smoke_grenade", "setblock 0 64 5 radio_mast", "spin 0 64 5 64 overstressed",
                "use", "click 60 80", "look 0.5 64 20", "tick");
        assertTrue(TestGame.run("use").contains("No radio coverage"));
        BlockPos pos = new BlockPos(0, 64, 5);
        // The client-side object at the mast position, which is what the client set is checked
        // for.
        Object client = Launcher.clientLevel.m_7702_(pos);
        // The server set holds mast positions and the client set holds the block objects, so both
        // are checked while the mast stands and again after it is removed.
        assertTrue(masts(Logistics.class, "MASTS").contains(pos));
        assertTrue(masts(RadioSignal.class, "CLIENT_MASTS").contains(client));
        TestGame.run("setblock 0 64 5 air");
        assertFalse(masts(Logistics.class, "MASTS").contains(pos));
        assertFalse(masts(RadioSignal.class, "CLIENT_MASTS").contains(client));
    }

    @Test
    void barsAndStrengthEdges() {
        // Zero or less gives no bars and any positive strength at least one; 0.25, 0.5 and 0.8 are
        // the steps to two, three and four bars, so 0.79 still shows three.
        assertEquals(List.of(0, 0, 1, 2, 3, 3, 4), Stream.of(-1.0, 0.0, 1e-9, 0.25, 0.5, 0.79, 0.8).map(RadioSignal::bars).toList());
        TestGame.start();
        TestGame.run("setblock 0 64 5 radio_mast", "spin 0 64 5 64");
        // At 64 rpm, with its 256-block range, strength stays full to about 84.5 blocks and then
        // falls, keeping one bar at 255.9 and reaching zero at 256.
        assertEquals(1.0, strength(84.4), 1e-9);
        assertTrue(strength(84.6) < 1.0);
        assertEquals(1, RadioSignal.bars(strength(255.9)));
        assertEquals(0.0, strength(256.0));
    }

    private static double strength(double d) {
        // Measures from the mast block's centre straight along z, so d is the exact distance.
        return RadioSignal.strength(Launcher.clientLevel, new Vec3(0.5, 64.5, 5.5 + d));
    }

    /**
     * Reads a private static field by reflection; a map of collections is flattened into one list
     * of all its values, and anything else is used as the collection itself.
     */
    private static Collection<?> masts(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        Object v = f.get(null);
        return v instanceof Map<?, ?> m ? m.values().stream().flatMap(c -> ((Collection<?>) c).stream()).toList()
                : (Collection<?>) v;
    }
}
