package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** Jobs 12 and 14 (armor): the route, the tank's run, its crushing, blast and sounds, and the refusals. */
class ArmorSupportTest {
    /**
     * Uses, ticks, clicks on the screen and uses again, calling armor on whatever the caller is
     * looking at.
     */
    static final String[] CALL = {"use", "tick", "click 40 115", "use"};

    /**
     * Gives the walkie-talkie and two shells, and lays a patch of leaves with one plank at 25 64
     * -12 inside it. The caller aims at 0.5 64 40.5.
     */
    private static String setup() {
        TestGame.start();
        return TestGame.run("give walkie_talkie", "give he_shell 2", "hold walkie_talkie",
                "fill 20 64 -16 32 64 -8 oak_leaves", "setblock 25 64 -12 oak_planks", "look 0.5 64 40.5");
    }

    @Test
    void tankDrivesInCrushesFiresAndLeaves() {
        setup();
        // Cooldown 0 lets the second call at the end go through straight away.
        String call = TestGame.run("config server fieldCooldownSeconds 0") + TestGame.run(CALL);
        String drive = TestGame.run("tick 159", "frame");
        String aim = TestGame.run("tick 80");
        String fire = TestGame.run("tick");
        String flight = TestGame.run("tick 5");
        // Impact falls on tick 159 + 80 + 1 + 5 + 1 = 246 after the call, one tick after the
        // flight phase saw no explosion.
        String impact = TestGame.run("tick");
        String after = TestGame.run("tick 205", "inv", "block 25 64 -12", "block 20 64 -16", "look 38.8 64 -38.7",
                "tick", "frame");
        String gone = TestGame.run("tick 3", "frame");
        assertTrue(call.contains("smoke_out granted"), call);
        for (String part : new String[] {"tank_hull_visual", "tank_turret_visual", "tank_gun_visual", "[track]"})
            assertTrue(drive.contains(part), drive);
        assertTrue(drive.contains("tank_engine") && drive.contains("tank_tracks"), drive);
        assertTrue(aim.contains("tank_turret") && !aim.contains("tank_cannon"), aim);
        assertTrue(fire.contains("client sound createmilitarysupport:tank_cannon"), fire);
        assertFalse(flight.contains("explosion"), flight);
        assertTrue(impact.contains("explosion at 0.5 64.6 40.5 power 10.0"), impact);
        String crater = impact + after;
        // The crater clears x 5 on row 40 but stops short of x 8.
        assertTrue(crater.contains("block 5 63 40 -> minecraft:air") && !crater.contains("block 8 63 40 -> minecraft:air"));
        // The tank's path crushes the leaves at 25 64 -11 but leaves the plank at 25 64 -12 and
        // the leaves at 20 64 -16, as checked below.
        assertTrue((drive + aim).contains("block 25 64 -11 -> minecraft:air"), drive);
        // One of the two shells is spent.
        assertTrue(after.contains("smoke_launcher") && after.contains("1 createmilitarysupport:he_shell"), after);
        assertTrue(after.contains("25 64 -12: minecraft:oak_planks") && after.contains("20 64 -16: minecraft:oak_leaves"), after);
        assertTrue(after.contains("vertices entity_translucent[track]"), after);
        assertFalse(gone.contains("[track]"), gone);
        // The second call must fire again, yet the armor_support grant is counted once across both
        // strikes.
        String again = TestGame.run("look 0.5 64 40.5") + TestGame.run(CALL) + TestGame.run("tick 250");
        assertTrue(again.contains("explosion at 0.5 ") && again.contains("tank_cannon"), again);
        assertEquals(1, (impact + after + again).split("armor_support granted", -1).length - 1);
    }

    @Test
    void observerSeesTheTankAndFeelsTheShot() {
        TestGame.start();
        String call = TestGame.run("join Bob 0.5 64 -3", "as Bob give walkie_talkie", "as Bob give he_shell",
                "as Bob hold walkie_talkie", "as Bob look 0.5 64 40.5", "as Bob request 1", "look 0.5 64 40.5");
        // Bob calls armor with request 1 while Dev watches the target. After 242 ticks the frame
        // must show the shot and the hull from Dev's own view.
        String shot = TestGame.run("tick 242", "frame");
        String calm = TestGame.run("config client observerImpactShake false", "tick", "frame",
                "config client observerImpactShake true");
        assertTrue(call.contains("packet to Bob: ShotStart") && call.contains("cinematic=true"), call);
        assertTrue(shot.contains("tank_cannon") && shot.contains("tank_hull_visual") && shot.contains("(player,"), shot);
        assertFalse(shot.contains("pitch 2.3 roll 0.0"), shot);
        // With shake off for one tick, the camera shows the plain angles that the shake had moved
        // away from.
        assertTrue(calm.contains("pitch 2.3 roll 0.0") && calm.contains("tank_hull_visual"), calm);
    }

    @Test
    void wetOrRoutelessCallsAreRefusedAndTakeNothing() {
        setup();
        // The caller standing in water is refused.
        String caller = TestGame.run("setblock 0 64 0 water") + TestGame.run(CALL);
        // A target inside a water pool is refused.
        String pool = TestGame.run("setblock 0 64 0 air", "fill -3 57 2 3 63 20 water", "look 0.5 60 8.5")
                + TestGame.run(CALL);
        // A dry patch of grass ringed by water is refused for having no route, and both shells
        // remain.
        String island = TestGame.run("fill -100 63 -60 100 63 140 water", "fill -3 63 37 3 63 43 grass_block",
                "look 0.5 64 40.5") + TestGame.run(CALL) + TestGame.run("tick", "inv");
        assertTrue(caller.contains("actionbar: The tank cannot drive through water"), caller);
        assertTrue(pool.contains("actionbar: The tank cannot drive through water"), pool);
        assertTrue(island.contains("actionbar: No route for the tank to the target"), island);
        String all = caller + pool + island;
        assertFalse(all.contains("smoke_out") || all.contains("tank_engine"), all);
        assertTrue(island.contains("2 createmilitarysupport:he_shell"), island);
    }

    @Test
    void crushingCanBeSwitchedOff() {
        setup();
        // Crushing off and blast power 6: the explosion prints power 6.0, and no block at y 64, z
        // -12 becomes air.
        String out = TestGame.run("config server tankCrushesBlocks false", "config server tankBlastPower 6")
                + TestGame.run(CALL) + TestGame.run("tick 250");
        assertTrue(out.contains("power 6.0"), out);
        assertFalse(out.contains(" 64 -12 -> minecraft:air"), out);
    }

    @Test
    void routePrefersTheFirstSideOffsetAndSkipsFluid() {
        TestGame.start();
        Vec3 target = new Vec3(0.5, 64, 40.5), caller = new Vec3(0.5, 64, 0.5);
        TankPlan.Route r = TankRoute.choose(Launcher.level, target, caller);
        // The first offset is 0.45 rad past straight north of the target, at a distance of 28.
        // That puts fx at about 0.5 + 0.435 * 28 ≈ 12.7 and fz at about 40.5 - 0.901 * 28 ≈ 15.3.
        double a = -Math.PI / 2 + 0.45;
        assertEquals(0.5 + Math.cos(a) * 28, r.fx(), 1e-6);
        assertEquals(40.5 + Math.sin(a) * 28, r.fz(), 1e-6);
        assertEquals(64, r.firing().f_82480_, 1e-3);
        // Lava under the first spot moves the route to the mirrored offset, -0.45.
        TestGame.run("fill 30 63 -40 40 63 20 lava");
        r = TankRoute.choose(Launcher.level, target, caller);
        assertEquals(0.5 + Math.cos(-Math.PI / 2 - 0.45) * 28, r.fx(), 1e-6);
        // A stone block on that side moves it to -0.9. Flooding everything leaves no route, so
        // choose returns null.
        TestGame.run("fill -8 64 26 -3 68 29 stone");
        r = TankRoute.choose(Launcher.level, target, caller);
        assertEquals(0.5 + Math.cos(-Math.PI / 2 - 0.9) * 28, r.fx(), 1e-6);
        TestGame.run("fill -100 63 -60 100 63 140 water");
        assertNull(TankRoute.choose(Launcher.level, target, caller));
    }

    @Test
    void tankTimeline() {
        // The tank is absent through age 15 and at DESPAWN, and present from 16.
        assertFalse(TankPlan.present(15) || TankPlan.present(TankPlan.DESPAWN));
        assertTrue(TankPlan.present(16));
        TankPlan.Route r = new TankPlan.Route(10, 0, 0f, new float[61]);
        Vec3 target = new Vec3(38, 0, 0);
        // With fx 10, the tank starts at x -50. Travel is 60 at arrival, 54 when the turn starts
        // and 0 at despawn, and the turn ends at π.
        assertEquals(new Vec3(-50, 0, 0), r.at(TankPlan.travel(TankPlan.SPAWN)));
        assertEquals(60, TankPlan.travel(TankPlan.ARRIVE), 1e-9);
        assertEquals(54, TankPlan.travel(TankPlan.TURN_START), 1e-9);
        assertEquals(Math.PI, TankPlan.turn(TankPlan.TURN_END), 1e-9);
        assertEquals(0, TankPlan.travel(TankPlan.DESPAWN), 1e-9);
        // The shell exists from age 158. At IMPACT it is exactly 0.3 above the target, and the
        // first smoke burst comes at 216.
        assertNull(TankPlan.shell(r, target, 157));
        assertNotNull(TankPlan.shell(r, target, 158));
        assertEquals(0, TankPlan.shell(r, target, TankPlan.IMPACT).m_82554_(target.m_82520_(0, 0.3, 0)), 1e-9);
        assertNull(TankPlan.smokeGrenade(r, target, 0, TankPlan.SMOKE_LAUNCH - 1));
        assertEquals(216, TankPlan.smokeBurst(0), 1e-9);
    }
}
