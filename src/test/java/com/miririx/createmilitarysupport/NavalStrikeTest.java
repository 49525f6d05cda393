/*
 * Checks the naval strike: where a submarine may surface, the remote launch used when it cannot,
 * the missile flight, the blast and SubPlan's timing. The game tests call through CALL, step the
 * clock to fixed points and check frames and the sound and explosion output at each. The site test
 * runs SubSite.find over a filled body of water, and the timeline test checks SubPlan's functions
 * with hand-built sites.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** Jobs 13 and 14 (naval): the surfacing site or the remote launch, the missile, its blast and sounds. */
class NavalStrikeTest {
    /**
     * Cooldown is set to 0 first; clicking 40 150 arms the naval card and the last use confirms.
     */
    static final String[] CALL = {"give walkie_talkie", "give ballistic_missile 2", "hold walkie_talkie",
            "config server fieldCooldownSeconds 0", "use", "tick", "click 40 150", "use"};

    @Test
    void submarineSurfacesLaunchesAndStrikesTheSea() {
        TestGame.start();
        TestGame.run("fill -60 50 90 60 63 250 water", "look 0.5 63.9 110.5");
        String call = TestGame.run(CALL);
        // 182 ticks after the call the surfaced submarine parts are drawn.
        String surfaced = TestGame.run("tick 182", "frame");
        String flight = TestGame.run("tick 100", "frame");
        // 182 + 100 + 99 ticks pass without an explosion, so impact must land on the single tick
        // after, the 382nd.
        String before = TestGame.run("tick 99");
        String impact = TestGame.run("tick");
        String after = TestGame.run("tick 38", "inv", "tick 50", "use", "tick", "screen");
        assertTrue(call.contains("smoke_out granted"), call);
        for (String part : new String[] {"sub_hull_visual", "sub_hatch_visual", "sub_propeller_visual", "sub_surface"})
            assertTrue(surfaced.contains(part), surfaced);
        assertTrue(flight.contains("hatch_open") && flight.contains("missile_launch"), flight);
        assertTrue(flight.contains("item createmilitarysupport:missile_visual") && flight.contains("cms_fx_glow[flame]"), flight);
        assertTrue(before.contains("missile_incoming") && before.contains("sub_surface") && !before.contains("explosion"), before);
        // Naval blast power 40.6 at impact, with splash particles from the water target.
        assertTrue(impact.contains("power 40.6") && impact.contains("particles minecraft:splash"), impact);
        // One of the two carried missiles is spent.
        assertTrue(after.contains("particles minecraft:rain") && after.contains("1 createmilitarysupport:ballistic_missile"), after);
        assertTrue(after.contains("RELOADING 27%"), after);
        // The advancement is granted exactly once across impact and aftermath; the -1 limit keeps
        // trailing empty pieces so the count is right.
        assertEquals(1, (impact + after).split("naval_strike granted", -1).length - 1);
    }

    @Test
    void withoutDeepWaterTheLaunchIsRemote() {
        TestGame.start();
        TestGame.run("look 0.5 64 40.5");
        TestGame.run(CALL);
        String flight = TestGame.run("tick 282", "frame");
        String before = TestGame.run("tick 129");
        // 282 + 129 + 1 ticks: the remote impact comes 30 ticks later than the surfaced one.
        String impact = TestGame.run("tick");
        // With no water nearby the hull is drawn once, far from the target at 460, 40, and the
        // ocean stage is shown.
        assertTrue(flight.matches("(?s).*sub_hull_visual at \\S+ 460\\.00 40\\.00.*"), flight);
        assertEquals(1, flight.split("sub_hull_visual").length - 1, flight);
        assertTrue(flight.contains("item createmilitarysupport:missile_visual at 0.50 "), flight);
        assertTrue(flight.contains("vertices cms_stage_ocean"), flight);
        assertFalse(before.contains("explosion"), before);
        assertTrue(impact.contains("explosion at 0.5 64.6 40.5 power 40.6"), impact);
    }

    @Test
    void siteNeedsTwelveBlocksOfLevelWaterWithinReach() {
        TestGame.start();
        Vec3 target = new Vec3(0.5, 64, 0.5), gun = new Vec3(0.5, 64, -20.5);
        TestGame.run("fill 95 51 -40 106 63 42 water");
        SubPlan.Site site = SubSite.find(Launcher.level, target, gun);
        // Water from x 95 to 106 gives a site at x 100.5 on the surface, facing 1.5 pi.
        assertEquals(new SubPlan.Site(100.5, 63.9, 0.5, (float) (Math.PI * 1.5)), site);
        // A gun 300 blocks away puts that water out of reach.
        assertNull(SubSite.find(Launcher.level, target, new Vec3(0.5, 64, -300)));
        // Clearing the top layer over half the basin breaks the level surface.
        TestGame.run("fill 95 63 -40 106 63 0 air");
        assertNull(SubSite.find(Launcher.level, target, gun));
        // With the surface restored, stone in the bottom two layers leaves 11 layers of water,
        // under the twelve needed.
        TestGame.run("fill 95 63 -40 106 63 0 water", "fill 95 51 -40 106 52 42 stone");
        assertNull(SubSite.find(Launcher.level, target, gun));
    }

    @Test
    void siteAndRemoteTimelines() {
        // The remote site lies 600 blocks out along the line from target through gun, at z -600,
        // facing +z toward the target.
        SubPlan.Site remote = SubPlan.remote(new Vec3(0, 64, 0), new Vec3(0, 64, -10), 62.9);
        assertTrue(remote.remote());
        assertEquals(-600, remote.z(), 1e-9);
        assertEquals(new Vec3(0, 0, 1).m_82554_(remote.forward()), 0, 1e-6);
        SubPlan.Site site = new SubPlan.Site(100, 63.9, 0, 0f);
        // Against a site, a remote launch impacts 30 ticks later and ends its cinematic 25 ticks
        // later.
        assertEquals(300, SubPlan.impact(site));
        assertEquals(330, SubPlan.impact(remote));
        assertEquals(380, SubPlan.cinematicEnd(site));
        assertEquals(405, SubPlan.cinematicEnd(remote));
        // The remote submarine is not present at tick 100; a site submarine is present through
        // tick 339.
        assertFalse(SubPlan.present(remote, 100));
        assertTrue(SubPlan.present(site, 339) && !SubPlan.present(site, 340));
        assertEquals(0, SubPlan.depth(SubPlan.SURFACE_END), 1e-9);
        Vec3 target = new Vec3(0, 64, 0);
        // The missile appears at tick 150 and reaches the target exactly at impact, after which it
        // is gone; a site launch is not burning at 155 while a remote one is at 150.
        assertNull(SubPlan.missile(site, target, 149));
        assertFalse(SubPlan.missile(site, target, 155).burning());
        assertTrue(SubPlan.missile(remote, target, 150).burning());
        assertEquals(0, SubPlan.missile(site, target, 300).pos().m_82554_(target), 1e-9);
        assertEquals(0, SubPlan.missile(remote, target, 330).pos().m_82554_(target), 1e-9);
        assertNull(SubPlan.missile(site, target, 301));
    }
}
