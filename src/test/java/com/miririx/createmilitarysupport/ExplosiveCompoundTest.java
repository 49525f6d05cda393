/*
 * Checks the explosive compound fluid: its registered properties as logged at boot, the bucket
 * placing a source block, and the random ambient sounds of each fluid state counted over 600
 * ticks. sounds starts a fresh world for every count, so the three counts do not affect each
 * other.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 7: the explosive compound fluid, its bucket and its ambient sounds. */
class ExplosiveCompoundTest {
    @Test
    void registeredWithPropertiesAndBucketPlacesSource() {
        TestGame.start();
        String log = Launcher.bootLog;
        // Properties are matched as boot log text, so their wording and order must stay exact.
        assertTrue(log.contains("fluid type explosive_compound: density 1600, viscosity 3000, temperature 300,"
                + " source conversion no, swim false, drown true, boats false"), log);
        assertTrue(log.contains("fluid flowing_explosive_compound: flowing, type createmilitarysupport:explosive_compound,"
                + " block createmilitarysupport:explosive_compound, bucket createmilitarysupport:explosive_compound_bucket,"
                + " slope find distance 2, level decrease 2, tick rate 20"), log);
        assertTrue(!log.contains("missing resource"), log);
        // Using the bucket at 0 64 3 places a level 8 source, plays the empty sound and leaves an
        // empty bucket.
        String out = TestGame.run("give explosive_compound_bucket", "look 0.5 64 3.5", "use", "inv", "block 0 64 3");
        assertTrue(out.contains("sound minecraft:item.bucket.empty at 0.50 64.50 3.50"), out);
        assertTrue(out.contains("slot 0 (held): 1 minecraft:bucket"), out);
        assertTrue(out.contains("0 64 3: createmilitarysupport:explosive_compound[level=0], fluid"
                + " createmilitarysupport:explosive_compound[falling=false,level=8]"), out);
    }

    private static int sounds(String fill, String sound) {
        TestGame.start();
        // Fills a 20 by 20 layer, 400 blocks all in the given state, then runs 600 ticks.
        String out = TestGame.run("fill -10 66 -10 9 66 9 createmilitarysupport:explosive_compound" + fill, "tick 600");
        // The negative lookahead fails the test on any client sound other than the expected one.
        assertEquals(0, Pattern.compile("client sound (?!" + sound + ")").matcher(out).results().count(), out);
        return (int) Pattern.compile("client sound " + sound).matcher(out).results().count();
    }

    @Test
    void ambientSoundsFollowTheFluidState() {
        // 400 blocks, 600 ticks: sources 1 in 220 calls (about 20 sounds), flowing 1 in 64 (about 70), falling none.
        int source = sounds("", "minecraft:block.bubble_column.bubble_pop at \\S+ \\S+ \\S+ volume 0.35 pitch 0.[5-7]");
        int flowing = sounds("[level=2]", "minecraft:block.water.ambient at \\S+ \\S+ \\S+ volume (0.[7-9]\\d|1.00) pitch 0.[4-7]\\d");
        // Wide bounds around the expected 20 and 70 leave room for randomness, and flowing must
        // still exceed source.
        assertTrue(source >= 5 && source <= 45, "source " + source);
        assertTrue(flowing >= 35 && flowing <= 115 && flowing > source, "flowing " + flowing);
        // With pattern x the inner check already fails on any sound at all, so the falling state
        // must stay silent.
        assertEquals(0, sounds("[level=9]", "x"));
    }
}
