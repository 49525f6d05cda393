/*
 * Drives a scripted game through TestGame.run commands to check the walkie-talkie support flow:
 * opening the support screen, arming a card, aiming, confirming, and the order of refusals when a
 * call cannot go through. Each test calls start for a fresh world, builds its setup with give,
 * setblock, config and join commands, then matches the returned text with has or assertFalse. The
 * card clicks rely on fixed positions, so AIR, ARMOR and SEA hit their cards only at the 427 x 240
 * layout. The last test writes a grenade plan and a ShotStart to a FriendlyByteBuf and reads them
 * back.
 */
package com.miririx.createmilitarysupport;

import static com.miririx.createmilitarysupport.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/** Jobs 8-10: the walkie-talkie's support screen, targeting, and calling a strike. */
class CallSupportTest {
    /**
     * Click commands for the three cards, 35 pixels apart vertically; they are passed straight to
     * run, so a layout change must move all three together.
     */
    static final String AIR = "click 60 80", ARMOR = "click 60 115", SEA = "click 60 150";

    /** Opens the screen, arms a card at the 427 x 240 layout and confirms. */
    static String call(String card) {
        // The first use opens the screen, the click arms the card and the second use confirms, so
        // the returned text holds the whole exchange, including any refusal.
        return run("use", card, "use");
    }

    /** A fresh world, entered: one tick passes as on joining. */
    static void start() {
        TestGame.start();
        run("tick");
    }

    static void has(String out, String... parts) {
        // A missing part fails with the whole output in the message, so the failure shows what was
        // printed instead.
        for (String p : parts) assertTrue(out.contains(p), p + " in:\n" + out);
    }

    @Test
    void screenShowsHeaderCardsBriefAndArms() {
        start();
        run("give walkie_talkie", "give mk82_bomb 2", "offhand walkie_talkie", "config server bombsPerStrike 5");
        String s = run("use", "screen 640 360");
        has(s, "radio_open", "SECURE CHANNEL 7 · DEV", "\"06:00\"", "\"NO SIGNAL\"", "\"AIRSTRIKE\"", "\"NAVAL STRIKE\"",
                "BRIEF // AIRSTRIKE", "ORD   5x MK-82 · 2 CARRIED", "> CLICK CARD TO ARM");
        // Splitting on the quoted READY and subtracting one counts its occurrences, so all three
        // cards must show ready and none reloading.
        assertEquals(3, s.split("\"READY\"").length - 1, s);
        // The marker line must show 0 smoke carried in that colour; its position may be negative,
        // so the pattern allows a leading minus.
        assertTrue(s.matches("(?s).*\"MARK  RED SMOKE · 0 CARRIED\" at -?\\d+,\\d+ colour FFFF4A3A.*"), s);
        // Hovering over the armor card swaps the brief without arming it.
        has(run("move 60 130", "screen"), "BRIEF // ARMOR SUPPORT", "ORD   1x 120MM HE · 0 CARRIED");
        // Clicking a card plays the beep and closes the screen, leaving the player in targeting
        // mode.
        has(run(AIR), "radio_beep (ui) volume 0.40", "screen closed");
    }

    @Test
    void armedHudShowsTargetThrowAndDangerClose() {
        start();
        // The final tick lets the targeting HUD update once before it is read.
        run("give walkie_talkie", "hold walkie_talkie", "look 10.5 64 10.5", "use", AIR, "tick");
        // The target is 14.2 m away, inside the 15 m blast radius, hence DANGER CLOSE alongside an
        // overhand throw.
        has(run("hud"), "AIRSTRIKE // TARGET ACQUISITION", "TARGET FOUND - READY TO CONFIRM", "RANGE 14.2 m",
                "X 10.5 / Y 64.1 / Z 10.5", "OVERHAND THROW", "BLAST RADIUS 15 M / POWER 22", "DANGER CLOSE");
        has(run("frame"), "vertices cms_fx_glow");
        // At 40.5, 40.5 the target lies well beyond the blast radius, so the warning clears and
        // the throw becomes a power throw.
        String far = run("look 40.5 64 40.5", "tick", "hud");
        has(far, "POWER THROW");
        assertFalse(far.contains("DANGER CLOSE"), far);
        // Looking up at height 200 finds no block within 128, so the HUD reports no target.
        has(run("look 0.5 200 0.5", "tick", "hud"), "NO TARGET / MAX RANGE 128");
        // Confirming with no target refuses with the German action bar message instead of calling.
        has(run("use"), "actionbar: Kein Ziel innerhalb von 128 Bloecken.");
        // Sneaking while using cancels selection, after which the HUD no longer shows acquisition.
        has(run("sneak on", "use"), "actionbar: Zielauswahl abgebrochen.");
        assertFalse(run("tick", "hud").contains("TARGET ACQUISITION"));
    }

    @Test
    void successTakesFromNearestDepotGrantsLocksAndSendsShot() {
        start();
        // Two depots at different distances, each holding 5 bombs, and two other players at 100
        // and 600 blocks decide which depot pays and who receives the packet.
        run("give walkie_talkie", "give smoke_grenade 2", "give mk82_bomb 3", "hold walkie_talkie",
                "setblock 0 64 5 radio_mast", "spin 0 64 5 64", "setblock 3 64 -3 munitions_depot",
                "setblock 10 64 -10 munitions_depot", "insert 3 64 -3 mk82_bomb 5", "insert 10 64 -10 mk82_bomb 5",
                "join Near 100 64 0", "join Far 600 64 0", "look 40.5 64 40.5", "use", AIR, "tick");
        // Confirming grants three advancements and sends ShotStart only to the nearer player.
        String s = run("use");
        has(s, "smoke_out granted to Dev", "signal_established granted to Dev", "supply_chain granted to Dev",
                "packet to Near: ShotStart[", "cinematic=false");
        assertFalse(s.contains("packet to Far"), s);
        // One smoke grenade is spent while all 3 carried bombs stay, because a depot supplies
        // them.
        has(run("inv"), "1 createmilitarysupport:smoke_grenade", "3 createmilitarysupport:mk82_bomb");
        // The nearer depot pays 3 bombs, going from 5 to 2, while the farther one stays at 5.
        has(run("save 3 64 -3"), "mk82_bomb\",Count:2b");
        has(run("save 10 64 -10"), "mk82_bomb\",Count:5b");
        // Three ticks later the frame renders from a camera entity, so the cinematic has begun.
        has(run("tick 3", "entities", "frame"), "minecraft:player at 0.69 64.00 0.69", "camera entity");
        run("quit");
    }

    @Test
    void checksRefuseInOrderAndTakeNothing() {
        start();
        run("give walkie_talkie", "hold walkie_talkie", "look 10.5 64 10.5", "gamemode creative",
                "config server dimensionBlacklist [\"minecraft:overworld\"]");
        // The dimension blacklist is checked first and refuses even in creative mode.
        has(call(AIR), "actionbar: No airspace for support in this dimension");
        // Back in survival with the blacklist cleared, the radio mast requirement is the next
        // check to fail.
        run("gamemode survival", "config server dimensionBlacklist []", "config server requireRadioMast true");
        has(call(AIR), "actionbar: No radio coverage: get within range of a turning Radio Mast");
        run("config server requireRadioMast false");
        // With no mast required, the missing smoke grenade is what refuses.
        has(call(AIR), "actionbar: You need a smoke grenade to mark the target");
        run("give smoke_grenade", "give mk82_bomb 2");
        // Two carried bombs are one short of the 3 needed, so with no depot in reach the call asks
        // the player to carry them; armor and naval report their own per-strike counts.
        has(call(AIR), "actionbar: No depot in reach: carry 3 Mk-82 bombs");
        has(call(ARMOR), "actionbar: No depot in reach: carry 1 HE shells");
        has(call(SEA), "actionbar: No depot in reach: carry 1 ballistic missiles");
        run("setblock 3 64 -3 munitions_depot");
        // A depot in reach that is empty gets a different message from having no depot at all.
        has(call(AIR), "actionbar: No depot in reach holds 3 Mk-82 bombs");
        run("insert 3 64 -3 mk82_bomb 3", "config server fuelPerStrike 100");
        // Three stocked bombs pass the ammo check, which leaves fuel as the last check to fail.
        has(call(AIR), "actionbar: The depot lacks fuel: 100 mB needed per strike");
        // No refusal took anything: the grenade, both carried bombs and the depot's 3 bombs are
        // all still there.
        has(run("inv"), "1 createmilitarysupport:smoke_grenade", "2 createmilitarysupport:mk82_bomb");
        has(run("save 3 64 -3"), "Count:3b");
        run("join Near 20 64 0", "as Near give walkie_talkie", "as Near hold walkie_talkie", "as Near look 20 200 0");
        // Requesting mission 0 for a player whose look finds no block is refused with the German
        // invalid-target message.
        has(run("as Near request 0"), "to Near: actionbar: Kein gueltiges Ziel. Bitte erneut auswaehlen.");
    }

    @Test
    void tankRefusedInWaterOrWithoutRoute() {
        start();
        run("give walkie_talkie", "hold walkie_talkie", "look 10.5 64 10.5", "setblock 10 64 10 water");
        // A water block at the target refuses the armor call.
        has(call(ARMOR), "actionbar: The tank cannot drive through water");
        // Water around a grass island that holds both player and target leaves no land way in, so
        // the tank finds no route.
        run("setblock 10 64 10 air", "fill -60 63 -60 80 63 80 water", "fill -8 63 -8 20 63 20 grass_block");
        has(call(ARMOR), "actionbar: No route for the tank to the target");
    }

    @Test
    void fieldSupplyReloadsAndCreativeBypassTakesNothing() {
        start();
        run("give walkie_talkie", "give smoke_grenade", "give mk82_bomb 3", "hold walkie_talkie", "look 40.5 64 40.5");
        // Carrying all 3 bombs lets the call succeed with no depot at all.
        has(call(AIR), "smoke_out granted");
        // Field supply spent the grenade and all three carried bombs, leaving only the radio.
        assertEquals("slot 0 (held): 1 createmilitarysupport:walkie_talkie\n", run("inv"));
        // Even 400 ticks later the air card still shows RELOADING rather than READY.
        String s = run("tick 400", "use", "screen");
        has(s, "RELOADING");
        assertFalse(s.contains("\"READY\""), s);
        // Clicking a reloading card does not arm it: the screen stays open and only the quieter
        // open sound plays, not the beep.
        has(run(AIR), "radio_open (ui) volume 0.30", "screen SupportScreen");
        run("quit");
        start();
        // In creative mode the call succeeds with no bombs, and the grenade is kept.
        run("give walkie_talkie", "give smoke_grenade", "hold walkie_talkie", "gamemode creative", "look 40.5 64 40.5");
        has(call(AIR), "smoke_out granted");
        has(run("inv"), "1 createmilitarysupport:smoke_grenade");
        run("quit");
    }

    @Test
    void grenadePlanAndShotSurviveTheWire() {
        // Test floor: when a segment's f_82480_ goes from at or above 64 to below it, returns the
        // m_165921_ point at fraction (a − 64) / (a − b) with an upward normal, otherwise null for
        // no hit.
        GrenadeThrow.World floor = (a, b) -> a.f_82480_ >= 64 && b.f_82480_ < 64
                ? new Vec3[] {a.m_165921_(b, (a.f_82480_ - 64) / (a.f_82480_ - b.f_82480_)), new Vec3(0, 1, 0)} : null;
        // Simulates a throw from the origin block to a point about 21 blocks away over that floor.
        GrenadeThrow.Plan p = GrenadeThrow.simulate(floor, new Vec3(0.5, 64, 0.5), new Vec3(20.5, 64, 8.5), 0.7, -64);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        GrenadeThrow.write(buf, p);
        GrenadeThrow.Plan q = GrenadeThrow.read(buf);
        // The scalar fields and the path length must come back unchanged.
        assertEquals(List.of(p.style(), p.release(), p.runTicks(), p.contact(), p.rest(), p.path().size()),
                List.of(q.style(), q.release(), q.runTicks(), q.contact(), q.rest(), q.path().size()));
        assertTrue(java.util.Arrays.equals(p.bounces(), q.bounces()) && p.runTo().equals(q.runTo())
                && p.runFrom().equals(q.runFrom()) && p.to().m_82554_(q.to()) < 1e-4, q.toString());
        // No bytes left over shows that read consumes exactly what write produced.
        assertEquals(0, buf.readableBytes());

        TankPlan.Route route = new TankPlan.Route(3, 4, 0.5F, new float[] {64, 65});
        // A ShotStart carrying the plan, the ARMOR mission and a route, with null as its last
        // argument.
        SupportNetwork.ShotStart shot = new SupportNetwork.ShotStart(1.5, 64, -2.5, 120, 107, 0.8F, true, 90, 7,
                p, SupportNetwork.ARMOR, route, null);
        buf = new FriendlyByteBuf();
        shot.encode(buf);
        SupportNetwork.ShotStart back = SupportNetwork.ShotStart.decode(buf);
        assertEquals(0, buf.readableBytes());
        assertEquals(List.of(1.5, 64.0, -2.5, 120L, 107.0, 0.8F, true, 90L, 7, SupportNetwork.ARMOR),
                List.of(back.x(), back.y(), back.z(), back.start(), back.altitude(), back.heading(), back.cinematic(),
                        back.throwStart(), back.caller(), back.mission()));
        // armor and naval must match the ARMOR mission, the null site must stay null and route
        // heights must survive.
        assertTrue(back.armor() && !back.naval() && back.site() == null && back.route().heights()[1] == 65F);
        assertEquals(p.path().size(), back.grenade().path().size());
    }
}
