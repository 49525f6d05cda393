/*
 * Runs the ponder console command for each item in a fresh in-process game and checks its text
 * log: which scenes open and in what order, that none fails, and that each reaches its finished
 * step. Steps print as lines such as "[ 125] kinetic speed ...", so the checks match exact strings
 * or count lines with multiline regexes. The second test cuts one scene out of a multi-scene log
 * with scene() and checks the belt steps of the sequenced assembly lines.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Job 17: Ponder scenes per item, built step by step from the mod's storyboards. */
class PonderTest {
    /**
     * Takes each scene header line and keeps what follows its first colon, so "scene
     * createmilitarysupport:he_shell" gives "he_shell"; a header with more text after the id would
     * no longer equal the expected ids.
     */
    private static List<String> scenes(String out) {
        return out.lines().filter(l -> l.startsWith("scene ")).map(l -> l.substring(l.indexOf(':') + 1)).toList();
    }

    /**
     * MULTILINE makes $ match at every line end, so "\] finished$" counts each line that closes a
     * scene rather than only the last line of the log.
     */
    private static long count(String out, String regex) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(out).results().count();
    }

    @Test
    void eachItemOpensItsRegisteredScenes() {
        TestGame.start();
        // Each item lists its scene ids in the order they must open; the unfinished items and the
        // walkie-talkie reuse the scenes of the item they belong to.
        Map<String, List<String>> expected = Map.of(
                "radio_mast", List.of("radio_mast"), "walkie_talkie", List.of("radio_mast"),
                "munitions_depot", List.of("munitions_depot"),
                "mk82_bomb", List.of("mk82_bomb", "explosive_compound", "munitions_depot"),
                "he_shell", List.of("he_shell", "explosive_compound"),
                "ballistic_missile", List.of("ballistic_missile", "explosive_compound"),
                "incomplete_mk82_bomb", List.of("mk82_bomb"), "incomplete_he_shell", List.of("he_shell"),
                "incomplete_ballistic_missile", List.of("ballistic_missile"),
                "explosive_compound_bucket", List.of("explosive_compound"));
        expected.forEach((item, ids) -> {
            String out = TestGame.run("ponder " + item);
            assertEquals(ids, scenes(out), item);
            // None of these failure markers may appear anywhere in the item's log.
            assertFalse(out.contains("scene failed") || out.contains("with nothing") || out.contains(": nothing"), out);
            // One finished line per expected scene shows that every scene played to its end, not
            // just that it opened.
            assertEquals(ids.size(), count(out, "\\] finished$"), out);
        });
        String mast = TestGame.run("ponder radio_mast");
        // The bracketed numbers are scene ticks, so changing any idle length earlier in the
        // storyboard shifts these expected lines.
        assertTrue(mast.contains("[ 125] kinetic speed 16.0 rpm: 2 1 2 to 2 2 2 (2 blocks)"), mast);
        assertTrue(mast.contains("[ 215] text 3 for 90 ticks: \"The faster it spins, the larger its radio range."
                + " Engineer's Goggles show the current range\", colour fast"), mast);
        assertTrue(mast.contains("[ 415] finished"), mast);
        String fluid = TestGame.run("ponder explosive_compound_bucket");
        assertTrue(fluid.contains("block entity BasinBlockEntity at 2 1 2: input empty, output 250 mB"
                + " createmilitarysupport:explosive_compound"), fluid);
        assertTrue(fluid.contains("with 3 x minecraft:gunpowder") && fluid.contains("with 1 x minecraft:bucket"), fluid);
        String depot = TestGame.run("ponder munitions_depot");
        assertTrue(depot.contains("right-click, with 1 x createmilitarysupport:mk82_bomb"), depot);
        // The depot scene must show exactly five text boxes.
        assertEquals(5, count(depot, "text \\d for"));
        // An item with no registered scenes answers with a message instead of a scene list.
        assertTrue(TestGame.run("ponder incomplete_walkie_talkie").contains("no ponder scenes"));
    }

    @Test
    void assemblyLinesStepThroughEachMachine() {
        TestGame.start();
        // ponder mk82_bomb opens three scenes, so only the mk82_bomb one is cut out before
        // counting.
        String mk82 = scene(TestGame.run("ponder mk82_bomb"), "mk82_bomb");
        assertEquals(7, count(mk82, "text \\d for"));
        assertEquals(2, count(mk82, "controls for"), "the spout gets no right-click hint");
        assertTrue(mk82.contains("belt item 1 put on the belt at 0 1 2 from down: 1 x create:iron_sheet"), mk82);
        assertTrue(mk82.contains("block entity SpoutBlockEntity at 2 3 2: processingTicks 20"), mk82);
        assertTrue(mk82.contains("changes from 1 x create:iron_sheet to 1 x createmilitarysupport:incomplete_mk82_bomb"), mk82);
        assertTrue(mk82.contains("to 1 x createmilitarysupport:mk82_bomb"), mk82);
        // Counts release steps only; stall steps end in "stalled", so the regex skips them.
        assertEquals(2, count(mk82, "moves on$"), "stays stalled under the last machine");
        // Red text is kept for the missile's two-pass note, which is checked below.
        assertFalse(mk82.contains("colour red"), mk82);
        String he = scene(TestGame.run("ponder he_shell"), "he_shell");
        assertTrue(he.contains("to 2 x createmilitarysupport:he_shell") && he.contains("from down: 1 x create:brass_sheet"), he);
        assertEquals(8, count(he, "text \\d for"));
        String missile = scene(TestGame.run("ponder ballistic_missile"), "ballistic_missile");
        assertEquals(9, count(missile, "text \\d for"));
        assertTrue(missile.contains("text 9 for 90 ticks: \"This one needs two full passes: send the unfinished item"
                + " through the line a second time\", colour red"), missile);
        assertTrue(missile.contains("with 1 x create:precision_mechanism"), missile);
    }

    /**
     * Cuts the text from this scene's header to the next header or the end of the log; searching
     * from at + 1 skips the header just found. If the header is absent, at is -1 and substring
     * throws, which fails the test.
     */
    private static String scene(String out, String id) {
        int at = out.indexOf("scene createmilitarysupport:" + id);
        int end = out.indexOf("\nscene ", at + 1);
        return out.substring(at, end < 0 ? out.length() : end);
    }
}
