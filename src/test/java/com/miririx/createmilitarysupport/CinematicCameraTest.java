/*
 * Checks the client-side cinematic played after a support call: the camera takeover, hidden HUD
 * and locked input, the scripted shots for each mission, and how the view is handed back. Each
 * test calls a mission through the support screen in creative mode, advances ticks and reads frame
 * dumps from TestGame.run. A running shot locks the use key, so tests that stop early call end to
 * leave the next test free. The last tests pick shots by age and re-base a captured ShotStart
 * through CinematicBridge.start to check a late start.
 */
package com.miririx.createmilitarysupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miririx.createmilitarysupport.mixin.HumanoidModelMixin;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import standin.Launcher;

class CinematicCameraTest {
    /**
     * Indexed by mission number: 0 air, 1 armor, 2 naval.
     */
    private static final String[] AMMO = {"mk82_bomb", "he_shell", "ballistic_missile"};

    /** Calls mission 0 air, 1 armor or 2 naval through the support screen, then ticks once. */
    private static String call(int mission) {
        // The card's y is 80 + 38 times the mission, so 80, 118 and 156 at x 30; the player aims
        // at a point about 20 blocks ahead.
        return TestGame.run("gamemode creative", "give walkie_talkie", "give smoke_grenade", "give " + AMMO[mission] + " 3",
                "hold walkie_talkie", "look 0.5 63 20.5", "use", "screen", "click 30 " + (80 + 38 * mission), "use", "tick");
    }

    private static String watch(int times) {
        StringBuilder sb = new StringBuilder();
        // One frame every 10 ticks, so watch(12) covers 120 ticks.
        for (int i = 0; i < times; i++) sb.append(TestGame.run("tick 10", "frame"));
        return sb.toString();
    }

    /** Ends a running shot, so the next test does not start with its use key locked. */
    private static void end() {
        TestGame.run("key esc", "tick", "key esc");
        assertFalse(CinematicCamera.isActive());
    }

    private static double cameraY(String frame) {
        // Takes the second field after camera in the frame text, the value the tests compare as
        // height.
        Matcher m = Pattern.compile("camera \\S+ (\\S+) ").matcher(frame);
        assertTrue(m.find(), frame);
        return Double.parseDouble(m.group(1));
    }

    /** Whether a smoke grenade is drawn within a block of the player's column at 0.5 0.5. */
    private static boolean grenadeInHand(String frame) {
        Matcher m = Pattern.compile("item createmilitarysupport:smoke_grenade at (\\S+) \\S+ (\\S+)").matcher(frame);
        // Only horizontal distance is checked, so a grenade at any height over the column counts.
        while (m.find())
            if (Math.hypot(Double.parseDouble(m.group(1)) - 0.5, Double.parseDouble(m.group(2)) - 0.5) < 1.0) return true;
        return false;
    }

    @Test
    void airCallFollowsTheScriptAndGivesTheViewBack() {
        TestGame.start();
        // F5 and F1 set a third-person view and a hidden GUI first, so the last frame can show
        // both restored.
        TestGame.run("key f5", "key f1");
        String first = call(0) + TestGame.run("frame");
        // Right after the call a CameraStand takes over the view in first person.
        assertTrue(first.contains("(camera entity CameraStand, FIRST_PERSON)"), first);
        assertTrue(first.contains("hud overlays hidden: vignette, crosshair, hotbar") && first.contains("hand hidden"), first);
        assertTrue(first.contains("fog set"), first);
        assertTrue(grenadeInHand(first), first);
        // Movement input is zeroed and use is blocked while the shot runs.
        assertTrue(TestGame.run("key w", "tick").contains("movement input forward 0 left 0"));
        assertTrue(TestGame.run("use").contains("use blocked"));
        String radio = watch(12);
        // Once thrown, the grenade is no longer drawn near the player.
        assertFalse(grenadeInHand(radio), radio);
        assertTrue(radio.contains("letterbox 20 px") && radio.contains("SMOKE OUT // HAILSTORM, CLEARED HOT")
                && radio.contains("HAILSTORM 1-3 // INBOUND"), radio);
        // About 175 ticks after the call the cockpit readout shows RALT 00.
        assertTrue(TestGame.run("tick 55", "frame").contains("RALT 00"));
        String rest = watch(20);
        // The damage assessment shot stops drawing the player.
        assertTrue(rest.contains("BDA // IMPACT") && rest.contains("player not drawn"), rest);
        String last = TestGame.run("frame");
        // The view returns to the third person and hidden GUI set before the call, and the target
        // lock is released.
        assertTrue(last.contains("(player, THIRD_PERSON_BACK)") && last.contains("hud hidden (hideGui)"), last);
        assertFalse(TargetMarkers.isLocked(Launcher.player));
    }

    @Test
    void atmosphereAndCockpitHudFollowTheirSettings() {
        TestGame.start();
        try {
            TestGame.run("config client cinematicAtmosphere false", "config client cockpitHud false");
            call(0);
            String off = TestGame.run("tick 175", "frame");
            // With both settings off the fog stays default and no cockpit readout appears at the
            // same point.
            assertTrue(off.contains("fog default near 0.0 far 192.0 colour 0.62 0.75 1.00") && !off.contains("RALT"), off);
            // With atmosphere on but shaders active the fog still stays default; only turning
            // shaders off lets it be set.
            String shaders = TestGame.run("config client cinematicAtmosphere true", "shaders on", "tick", "frame");
            assertTrue(shaders.contains("fog default near 0.0 far 192.0 colour 0.62 0.75 1.00"), shaders);
            assertTrue(TestGame.run("shaders off", "tick", "frame").contains("fog set"));
        } finally {
            TestGame.run("config client cinematicAtmosphere true", "config client cockpitHud true", "shaders off");
            end();
        }
    }

    private static void runsToTheEnd(int mission, String setup, String... captions) {
        TestGame.start();
        TestGame.run(setup);
        // Fifty watches cover 500 ticks, enough to reach the end of each script; the captions may
        // appear anywhere in that text.
        String all = call(mission) + watch(50);
        for (String c : captions) assertTrue(all.contains(c), c);
        // Ending in first person shows the view went back to its default.
        assertTrue(TestGame.run("frame").contains("(player, FIRST_PERSON)"));
    }

    @Test
    void armorAndNavalCallsRunTheirScripts() {
        runsToTheEnd(1, "tick", "STEEL 1 // MOVING UP", "SPLASH // ON TARGET", "STEEL 1 // POPPING SMOKE");
        // Water east of the target lets the submarine surface nearby; without it the launch is
        // remote and other captions play.
        runsToTheEnd(2, "fill 60 50 -60 130 63 100 water", "SSBN // EMERGENCY SURFACE", "MISSILE AWAY", "SPLASH // TARGET");
        runsToTheEnd(2, "tick", "SSBN // SURFACING, OPEN OCEAN", "SLBM // LONG RANGE, INBOUND", "SPLASH // TARGET");
    }

    @Test
    void openingAScreenEndsTheShotAndReleasesTheLock() {
        TestGame.start();
        call(0);
        TestGame.run("tick 60");
        // Sixty ticks in, the lock is still held.
        assertTrue(TargetMarkers.isLocked(Launcher.player));
        // Escape opens a screen, which ends the shot at once.
        String after = TestGame.run("key esc", "tick", "frame");
        assertTrue(after.contains("(player, FIRST_PERSON)") && after.contains("hud overlays drawn"), after);
        assertFalse(TargetMarkers.isLocked(Launcher.player));
    }

    @Test
    void throwPoseRunsFromTheMixinEntry() throws ReflectiveOperationException {
        TestGame.start();
        call(0);
        TestGame.run("tick 4");
        Class<?> f = float.class;
        // Reads the Inject annotation to check that the mixin targets m_6973_ with this exact
        // descriptor, and that the method exists and returns void.
        Inject inject = HumanoidModelMixin.class.getDeclaredMethod("createmilitarysupport$strikePose",
                LivingEntity.class, f, f, f, f, f, CallbackInfo.class).getAnnotation(Inject.class);
        assertEquals("m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", inject.method()[0]);
        assertEquals(void.class, HumanoidModel.class.getMethod("m_6973_", LivingEntity.class, f, f, f, f, f).getReturnType());
        HumanoidModel<LivingEntity> model = new HumanoidModel<>();
        float age = Launcher.local.f_19797_ + 0.5F;
        model.m_6973_(Launcher.local, 0, 0, age, 0, 0);
        // Keeps the value m_6973_ alone leaves, so the check after apply can see that the pose
        // moved it by more than 0.05.
        float vanilla = model.f_102812_.f_104203_;
        // What the injection at the tail of setupAnim runs.
        PlayerAnimations.apply(model, Launcher.local, age);
        assertNotEquals(vanilla, model.f_102812_.f_104203_, 0.05F);
        end();
    }

    private static void assertShots(int mission, String setup, String agesToShots) {
        TestGame.start();
        TestGame.run(setup);
        call(mission);
        for (String pair : agesToShots.split(" ")) {
            String[] p = pair.split(":");
            // Each pair is age:index, so -5:8 expects shot 8 at age -5.
            assertEquals(Integer.parseInt(p[1]), CinematicCamera.shot(Double.parseDouble(p[0])).index(), mission + " at " + p[0]);
        }
        end();
    }

    @Test
    void shotIsChosenByAgeAndMission() {
        assertShots(0, "tick", "-5:8 10:0 50:1 80:9 100:2 130:3 160:4 175:5 200:6 250:7");
        assertShots(1, "tick", "-5:8 10:0 50:1 90:2 130:3 180:4 230:5 260:6");
        assertShots(2, "fill 60 50 -60 130 63 100 water", "-5:8 10:0 50:1 120:2 170:3 230:4 280:5 320:6 360:7");
        // Remote naval shots 5 to 7 fall at 300, 350 and 390 rather than the 280, 320 and 360 of a
        // surfacing site.
        assertShots(2, "tick", "10:0 50:1 120:2 170:3 230:4 300:5 350:6 390:7");
    }

    @Test
    void shotIsReBasedWithinAHundredTicks() {
        TestGame.start();
        var bridge = CinematicBridge.start;
        SupportNetwork.ShotStart[] got = new SupportNetwork.ShotStart[1];
        // Captures the ShotStart instead of playing it; finally restores the original bridge.
        CinematicBridge.start = p -> got[0] = p;
        try {
            call(0);
        } finally {
            CinematicBridge.start = bridge;
        }
        long now = Launcher.clientLevel.m_46467_();
        // Shifted so the throw began 90 ticks ago, the shot is placed onto the throw and the
        // camera stays below 70.
        bridge.accept(got[0].shifted(now - 90 - got[0].throwStart()));
        Launcher.frame(1.0F);
        assertTrue(cameraY(TestGame.run("frame")) < 70, "shifted onto the throw");
        // Shifted 150 ticks back, the shot is kept well into the strike, camera above 90, rather
        // than restarting.
        bridge.accept(got[0].shifted(now - 150 - got[0].throwStart()));
        Launcher.frame(1.0F);
        assertTrue(cameraY(TestGame.run("frame")) > 90, "kept, well into the strike");
        end();
    }
}
