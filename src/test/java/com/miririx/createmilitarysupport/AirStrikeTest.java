package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** Jobs 11, 14 (air) and 19: the air strike from the call to its craters, what clients see and hear, old displays. */
class AirStrikeTest {
    /**
     * Gives the caller the walkie-talkie, grenade and three bombs, aims at 0.5 64 12.5, then uses,
     * ticks, clicks on the screen and uses again. The other tests reuse this as the standard call.
     */
    private static final String[] CALL = {"give walkie_talkie", "give smoke_grenade", "give mk82_bomb 3",
            "hold walkie_talkie", "look 0.5 64 12.5", "use", "tick", "click 60 80", "use"};

    @Test
    void airStrikeFromCallToCraters() {
        TestGame.start();
        TestGame.run("config server blastPower 3", "config server craterRadius 8",
                "spawn zombie 0.5 64 15.5", "join Bob 2.5 64 14.5");
        String call = TestGame.run(CALL);
        String marked = TestGame.run("tick 60", "frame");
        String pass = TestGame.run("tick 100", "frame");
        String fall = TestGame.run("tick 45", "frame");
        // The phases total 60 + 100 + 45 + 115 = 320 ticks after the call, and out joins them so
        // whole-strike checks see every sound.
        String out = call + marked + pass + fall + TestGame.run("tick 115");
        assertTrue(marked.contains("vertices cms_fx_mist[puff]") && marked.contains("vertices cms_fx_glow[beam]"), marked);
        // Three bombs give three hailstorm items in the pass frame.
        assertEquals(3, count(pass, "item createmilitarysupport:hailstorm_visual"), pass);
        assertTrue(fall.contains("item createmilitarysupport:bomb_visual") && fall.contains("(camera entity"), fall);
        inOrder(out, "grenade_pin", "grenade_throw", "grenade_land", "smoke_hiss", "target_marked", "jet_engine",
                "sonic_break", "bomb_release", "bomb_whistle", "jet_afterburner");
        assertTrue(out.contains("client sound createmilitarysupport:jet_flyby"), out);
        // One near and one far explosion sound per bomb, three each.
        assertEquals(3, count(out, "sound createmilitarysupport:explosion_near"));
        assertEquals(3, count(out, "sound createmilitarysupport:explosion_far"));
        assertTrue(out.contains("particles minecraft:explosion_emitter x1 at 0.50 65.") && out.contains(" to Bob\n"), out);
        assertTrue(out.contains("hurt Zombie") && out.contains("fire Zombie") && out.contains("hurt Bob"), out);
        // The caller, Dev, stands outside the blast and must take no damage.
        assertFalse(out.contains("hurt Dev"), out);
        assertTrue(out.contains("-> minecraft:air") && out.contains("-> minecraft:coarse_dirt"), out);
        // Three bombs land, but each advancement is printed once.
        assertEquals(1, count(out, "bombs_away granted to Dev"), out);
        assertEquals(1, count(out, "danger_close granted to Dev"), out);
    }

    @Test
    void observerSeesStrikeWithoutCinematic() {
        // The first run uses shake on and HIGH quality; the second uses shake off and LOW.
        String high = observe("true", "HIGH");
        String low = observe("false", "LOW");
        // observe leaves the last settings, false and LOW, in place; this line sets them back to
        // true and HIGH.
        TestGame.run("config client observerImpactShake true", "config client effectsQuality HIGH");
        assertTrue(high.contains("packet to Bob: ShotStart") && high.contains("cinematic=true"), high);
        assertTrue(high.contains("(player, FIRST_PERSON)") && !high.contains("camera entity"), high);
        inOrder(high, "bomb_release", "bomb_whistle", "jet_afterburner", "jet_flyby");
        assertTrue(high.contains("item createmilitarysupport:hailstorm_visual"), high);
        // With shake on, the last frame's yaw, pitch and roll are not all zero, while with shake
        // off they stay at zero.
        assertFalse(camera(high).equals("0.0 0.0 0.0"), high);
        assertEquals("0.0 0.0 0.0", camera(low), low);
        assertTrue(vertices(low) < vertices(high), low + high);
    }

    /**
     * Dev stays in creative high above the target as a bystander while Bob calls strike 0. The 250
     * ticks cover the whole strike before the frame.
     */
    private static String observe(String shake, String quality) {
        TestGame.start();
        TestGame.run("config client observerImpactShake " + shake, "config client effectsQuality " + quality,
                "config server blastPower 3", "gamemode creative", "tp 0.5 90 45.5", "join Bob 0.5 64 0.5",
                "as Bob give walkie_talkie", "as Bob give smoke_grenade", "as Bob give mk82_bomb 3",
                "as Bob hold walkie_talkie", "as Bob look 0.5 64 30.5");
        return TestGame.run("as Bob request 0", "tick 250", "frame");
    }

    @Test
    void oldDisplaysTurnedAwayAndQuitClearsStrikes() {
        TestGame.start();
        // A display carrying the cms_visual_strike tag is turned away, while an untagged one
        // spawns.
        String out = TestGame.run("spawn item_display 3 64 3 cms_visual_strike", "spawn item_display 3 64 4");
        assertTrue(out.contains("item_display was turned away") && out.contains("spawned item_display"), out);
        TestGame.run(CALL);
        // Quitting 100 ticks after the call must cancel the strike, so no explosion follows in the
        // next 250 ticks.
        String after = TestGame.run("tick 100", "quit", "tick 250");
        assertTrue(after.contains("left the world") && !after.contains("explosion"), after);
    }

    @Test
    void craterSparesWhatBreakableRefuses() {
        // Radius 4 with no entity damage: the depot, bedrock and water sit 2 blocks from the
        // centre, as does the grass at 0 63 2, which must go.
        TestGame.start();
        TestGame.run("config server craterRadius 4", "config server entityDamage false",
                "setblock 2 63 0 munitions_depot", "setblock -2 63 0 bedrock", "setblock 0 63 -2 water");
        StrikeDamage.blast(Launcher.level, new Vec3(0.5, 64, 0.5), null);
        String out = TestGame.run("tick 5", "block 2 63 0", "block -2 63 0", "block 0 63 -2", "block 0 63 2");
        assertFalse(out.contains("hurt") || out.contains("explosion at"), out);
        assertTrue(out.contains("2 63 0: createmilitarysupport:munitions_depot") && out.contains("-2 63 0: minecraft:bedrock")
                && out.contains("0 63 -2: minecraft:water") && out.contains("0 63 2: minecraft:air"), out);
        // With spawn protection 30, a blast from the player at x 20.5 breaks no block.
        Launcher.server.spawnProtection = 30;
        StrikeDamage.blast(Launcher.level, new Vec3(20.5, 64, 0.5), Launcher.player);
        assertFalse(TestGame.run("tick 5").contains("-> minecraft:air"));
        TestGame.run("join Bob 3 64 3");
        // A blast whose source player is then removed still breaks nothing at x 10.5.
        StrikeDamage.blast(Launcher.level, new Vec3(10.5, 64, 0.5), Launcher.others.get("Bob"));
        Launcher.server.m_6846_().remove(Launcher.others.get("Bob"));
        assertFalse(TestGame.run("tick 5").contains("-> minecraft:air"));
        TestGame.run("config server blockDamage false");
        StrikeDamage.blast(Launcher.level, new Vec3(40.5, 64, 0.5), null);
        // With block damage off, the output has no block change lines at all.
        assertFalse(TestGame.run("tick 5").contains("block "));
    }

    @Test
    void spareRule() {
        TestGame.start();
        TestGame.run("spawn zombie 5 64 5", "join Bob 3 64 3");
        var level = Launcher.level;
        var bob = Launcher.others.get("Bob");
        var zombie = level.entities.stream().filter(e -> e.getType().id.endsWith("zombie")).findFirst().orElseThrow();
        assertFalse(StrikeDamage.spared(level, bob, Launcher.player));
        Launcher.server.setPvpAllowed(false);
        assertTrue(StrikeDamage.spared(level, bob, Launcher.player));
        assertFalse(StrikeDamage.spared(level, Launcher.player, Launcher.player));
        assertFalse(StrikeDamage.spared(level, zombie, Launcher.player));
        TestGame.run("config server damagePlayers false");
        assertTrue(StrikeDamage.spared(level, Launcher.player, Launcher.player));
        assertFalse(StrikeDamage.spared(level, zombie, null));
    }

    @Test
    void engineTailTravelsPastDespawn() {
        TestGame.start();
        double[] age = {StrikePlan.JETS_DESPAWN - 1};
        StrikeSounds.Engine engine = new StrikeSounds.Engine(new StrikePlan.Frame(new Vec3(0, 64, 0), 100, 0), 0, () -> age[0]);
        age[0] = StrikePlan.JETS_DESPAWN + 3;
        engine.m_7788_();
        assertTrue(engine.getVolume() > 0.001f && !engine.m_7801_(), "volume " + engine.getVolume());
    }

    @Test
    void releaseAndImpactAges() {
        StrikePlan.Frame f = new StrikePlan.Frame(new Vec3(0, 64, 0), 100, 0);
        assertEquals(144, StrikePlan.RELEASE[0]);
        assertEquals(-44, StrikePlan.jet(f, 0, 144).pos().f_82479_, 1e-6);
        for (int i = 0; i < 3; i++) {
            int r = StrikePlan.RELEASE[i];
            if (i > 0) assertTrue(r >= StrikePlan.RELEASE[i - 1] + 2);
            assertEquals(r + StrikePlan.BOMB_FALL, StrikePlan.impactAge(i));
            assertTrue(StrikePlan.bomb(f, i, r - 1).attached());
            StrikePlan.Bomb falling = StrikePlan.bomb(f, i, StrikePlan.impactAge(i) - 1);
            assertFalse(falling.attached() || falling.impacted());
            StrikePlan.Bomb hit = StrikePlan.bomb(f, i, StrikePlan.impactAge(i));
            assertTrue(hit.impacted());
            assertEquals(StrikePlan.impactPoint(f, i), hit.pos());
        }
    }

    @Test
    void craterExtentFollowsCraterRadius() {
        TestGame.start();
        TestGame.run("config server entityDamage false", "config server scorchGround false", "config server craterRadius 3");
        StrikeDamage.blast(Launcher.level, new Vec3(0.5, 64, 0.5), null);
        String small = TestGame.run("tick 5", "block 2 63 0", "block 4 63 0", "block 0 61 0", "block 0 57 0");
        assertTrue(small.contains("2 63 0: minecraft:air") && small.contains("4 63 0: minecraft:grass_block")
                && small.contains("0 61 0: minecraft:air") && small.contains("0 57 0: minecraft:stone"), small);
        TestGame.run("config server craterRadius 6");
        StrikeDamage.blast(Launcher.level, new Vec3(30.5, 64, 0.5), null);
        String big = TestGame.run("tick 5", "block 34 63 0", "block 38 63 0", "block 30 59 0");
        assertTrue(big.contains("34 63 0: minecraft:air") && big.contains("38 63 0: minecraft:grass_block")
                && big.contains("30 59 0: minecraft:air"), big);
    }

    /**
     * Quoting makes part literal; with limit -1, "a b a" split on "a" gives three parts, so 2
     * matches.
     */
    private static int count(String s, String part) {
        return s.split(Pattern.quote(part), -1).length - 1;
    }

    /**
     * Each sound is searched from one past the previous match. A missing sound gives -1, which
     * fails i > at, as does a match before the last one found.
     */
    private static void inOrder(String out, String... sounds) {
        int at = -1;
        for (String s : sounds) {
            int i = out.indexOf("client sound createmilitarysupport:" + s, at + 1);
            assertTrue(i > at, s + " out of order in\n" + out);
            at = i;
        }
    }

    /**
     * Keeps only the last frame's yaw, pitch and roll, and returns null when no line has them.
     */
    private static String camera(String out) {
        Matcher m = Pattern.compile("yaw (\\S+) pitch (\\S+) roll (\\S+) fov").matcher(out);
        String last = null;
        while (m.find()) last = m.group(1) + " " + m.group(2) + " " + m.group(3);
        return last;
    }

    /**
     * Adds up the vertex counts of every render type line in the output.
     */
    private static int vertices(String out) {
        Matcher m = Pattern.compile("vertices \\S+: (\\d+)").matcher(out);
        int n = 0;
        while (m.find()) n += Integer.parseInt(m.group(1));
        return n;
    }
}
