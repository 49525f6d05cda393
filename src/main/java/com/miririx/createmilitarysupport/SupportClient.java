/*
 * Client-side targeting for support strikes, driven by static state shared across the methods.
 * use() cancels targeting, opens SupportScreen, or sends a TargetRequest. select() is called with
 * the chosen mission and turns targeting on. tick() raycasts each client tick to refresh target
 * and, for airstrikes only, a simulated grenade-throw preview. render() and hud() only read that
 * state to draw the world overlay and the screen overlay. Every entry point compares the level
 * object with session by identity and clears targeting when it changes, so stale targets never
 * carry across levels.
 */
package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

public final class SupportClient {
    private static boolean targeting;
    /**
     * Holds the level object targeting started in; only compared by identity, never used
     * otherwise.
     */
    private static Object session;
    private static Vec3 target;
    private static final float HUD_TEXT_SCALE = 0.8f;
    private static GrenadeThrow.Plan preview;
    private static Vec3 previewAim, previewFeet, previewRest;
    /**
     * Game time when the simulated landing point last moved by more than 0.5 blocks; render() uses
     * it for the reticle pop animation.
     */
    private static long lockedAt;
    // 0 = airstrike, 1 = armor support, 2 = naval strike
    private static int mission = 0;

    private static boolean armor() {
        return mission == 1;
    }

    private static boolean naval() {
        return mission == 2;
    }

    private static boolean pointed() {
        return mission != 0;
    }

    /**
     * Picks the crater radius by mission; the world zone ring, the HUD text and the danger-close
     * checks all use it.
     */
    private static double blastRadius() {
        return armor() ? ServerConfig.tankCraterRadius()
                : naval() ? ServerConfig.navalCraterRadius()
                        : ServerConfig.craterRadius();
    }

    private static void reset() {
        targeting = false;
        target = null;
        preview = null;
    }

    private static void radio(SoundEvent sound, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }

    /**
     * True when the walkie-talkie is in either hand.
     */
    private static boolean holding(Player player) {
        WalkieTalkieItem item = CreateMilitarySupport.WALKIE_TALKIE.get();
        return player.m_21205_().m_150930_(item) || player.m_21206_().m_150930_(item);
    }

    /**
     * Session check first so a use in a new level starts from a cleared state.
     */
    public static void use(Player player) {
        Minecraft mc = Minecraft.m_91087_();
        if (session != mc.f_91073_) {
            reset();
            session = mc.f_91073_;
        }
        // The radio sound plays only if targeting was actually active, but the cancel message is
        // shown either way.
        if (player.m_6144_()) {
            if (targeting) {
                radio(ModSounds.RADIO_OPEN.get(), 0.8f, 0.45f);
            }
            reset();
            player.m_5661_(Component.m_237113_("Zielauswahl abgebrochen."), true);
            return;
        }

        // First use opens mission selection; targeting only begins once select() is called from
        // that screen.
        if (!targeting) {
            radio(ModSounds.RADIO_OPEN.get(), 1.0f, 0.5f);
            mc.m_91152_(new SupportScreen());
            return;
        }
        // Same range and third argument as tick(), so a confirm succeeds for the same block the
        // HUD showed as found.
        HitResult hit = player.m_19907_(SupportNetwork.range(mission), 1F, naval());
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            player.m_5661_(Component.m_237113_("Kein Ziel innerhalb von "
                    + (int) SupportNetwork.range(mission) + " Bloecken."), true);
            return;
        }
        // If this check on player.m_36335_() is true, the call returns without a message and
        // targeting stays active.
        if (player.m_36335_().m_41519_(CreateMilitarySupport.WALKIE_TALKIE.get())) {
            return;
        }
        // The request carries only the mission number; the client's hit position is not sent.
        reset();
        radio(ModSounds.RADIO_BEEP.get(), 1f, 0.55f);
        SupportNetwork.sendToServer(new SupportNetwork.TargetRequest(mission));
    }

    /**
     * Setting session here stops the next tick() from treating this level as new and resetting the
     * selection just made.
     */
    public static void select(int value) {
        mission = SupportNetwork.mission(value);
        Minecraft mc = Minecraft.m_91087_();
        session = mc.f_91073_;
        targeting = true;
        target = null;
        radio(ModSounds.RADIO_BEEP.get(), 1.25f, 0.4f);
        // Closing the screen matters: tick() clears target while mc.f_91080_ is non-null.
        mc.m_91152_(null);
    }

    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.m_91087_();
        // No level or player means nothing to target, so state and session are both dropped.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            reset();
            session = null;
            return;
        }

        if (session != mc.f_91073_) {
            reset();
            session = mc.f_91073_;
        }

        if (!targeting)
            return;

        // Targeting ends entirely when m_6084_() is false, m_5833_() is true, or the item is no
        // longer held.
        if (!mc.f_91074_.m_6084_() || mc.f_91074_.m_5833_() || !holding(mc.f_91074_)) {
            reset();
            return;
        }

        // While a screen is open or m_91104_() is true, only the target is cleared; targeting
        // stays on and resumes afterwards.
        if (mc.f_91080_ != null || mc.m_91104_()) {
            target = null;
            return;
        }

        HitResult hit = mc.f_91074_.m_19907_(SupportNetwork.range(mission), 1F, naval());
        boolean had = target != null;
        target = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82450_().m_82520_(0D, 0.08D, 0D)
                : null;
        // Beeps only on the transition from no target to target, not every tick a block is hit.
        if (!had && target != null) {
            radio(ModSounds.RADIO_BEEP.get(), 1.7f, 0.12f);
        }
        // Only thrown strikes get a simulated trajectory preview
        if (target == null || pointed()) {
            preview = null;
            return;
        }
        Vec3 aim = hit.m_82450_();
        // Re-simulates only when the aim point or the feet moved more than 0.05 blocks (squared
        // 0.0025), keeping the throw simulation off most ticks.
        if (preview == null || previewAim == null
                || previewAim.m_82557_(aim) > 0.0025D
                || previewFeet.m_82557_(mc.f_91074_.m_20182_()) > 0.0025D) {
            preview = GrenadeThrow.simulate(mc.f_91073_, mc.f_91074_, aim);
            // A landing shift over 0.5 blocks (squared 0.25) restarts the pop; small jitter keeps
            // the old lockedAt.
            if (previewRest == null || previewRest.m_82557_(preview.to()) > 0.25D)
                lockedAt = mc.f_91073_.m_46467_();
            previewRest = preview.to();
            previewAim = aim;
            previewFeet = mc.f_91074_.m_20182_();
        }
    }
    /**
     * Draws only for airstrikes, since preview is null for pointed missions, in four render
     * groups: path beams plus landing pillar, glow dots, reticle discs, blast zone.
     */
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || !targeting || preview == null)
            return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91080_ != null)
            return;
        Camera cam = event.getCamera();
        FxRender.Ctx c = new FxRender.Ctx(cam.m_90583_(),
                new Vec3(cam.m_252775_()), new Vec3(cam.m_253028_()),
                event.getPoseStack().m_85850_().m_252922_());
        double time = mc.f_91073_.m_46467_() + event.getPartialTick();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        GrenadeThrow.Plan p = preview;
        Vec3 rest = p.to().m_82520_(0D, -0.08D, 0D);
        Vec3 up = new Vec3(0D, 1D, 0D);
        // snap rises from 0 to 1 over 5 ticks after lockedAt; pop is 1.35 at 0 ticks,
        // 1+0.35·0.25≈1.09 at 2.5 ticks, and 1 from 5 ticks on.
        double snap = Math.min(1D, (time - lockedAt) / 5D);
        double pop = 1D + 0.35D * (1D - snap) * (1D - snap);
        int n = p.path().size();
        boolean near = p.to().m_82554_(mc.f_91074_.m_20182_()) < 28D;
        // Within 28 blocks the path is drawn up to p.rest(), farther away only up to p.contact();
        // both are capped at the last path index.
        int end = Math.min(n - 1, near ? p.rest() : p.contact());

        // 0 at 2.5 blocks from the camera or closer, 1 at 6 blocks or more, linear between; e.g.
        // 4.25 blocks gives 0.5, so the path does not block the view near the player.
        DoubleUnaryOperator nearFade = d -> Math.max(0D, Math.min(1D, (d - 2.5D) / 3.5D));
        // Scale grows with distance beyond 18 blocks, e.g. 36 blocks gives 2, so widths stay about
        // the same size on screen.
        DoubleUnaryOperator screen = d -> Math.max(1D, d / 18D);

        VertexConsumer line = buffers.m_6299_(FxRender.glow(FxRender.BEAM));
        for (int i = 1; i <= end; i++) {
            Vec3 a0 = p.path().get(i - 1);
            Vec3 a1 = p.path().get(i);
            Vec3 seg = a1.m_82546_(a0);
            double len = seg.m_82553_();
            double f0 = nearFade.applyAsDouble(a0.m_82554_(c.cam));
            double f1 = nearFade.applyAsDouble(a1.m_82554_(c.cam));
            // Skips zero-length segments, which would divide by len, and segments faded out at
            // both ends.
            if (len < 0.001D || f0 + f1 <= 0D)
                continue;
            double w = 0.035D * screen.applyAsDouble(a0.m_82554_(c.cam));
            FxRender.beam(line, c, a0, seg.m_82490_(1D / len), len,
                    w, w,
                    -time * 0.1D, len / 3D, 255, 140, 60,
                    (int) (150 * f0), (int) (150 * f1), 1, true);
        }

        double pillarW = 0.08D * screen.applyAsDouble(rest.m_82554_(c.cam));
        FxRender.beam(line, c, rest.m_82520_(0D, 0.2D, 0D), up, 6D,
                pillarW, pillarW * 0.4,
                -time * 0.08D, 1.5D, 255, 130, 55, 220, 0, 4, true);
        // Each group's buffer is passed to m_109912_ before the next group opens its own.
        buffers.m_109912_(FxRender.glow(FxRender.BEAM));

        VertexConsumer dots = buffers.m_6299_(FxRender.glow(FxRender.GLOW));
        for (int i = 1; i <= end; i++) {
            Vec3 q = p.path().get(i);
            double along = (double) i / Math.max(1, end);
            // A Gaussian bump at position time·0.08 mod 1.3 runs along the path; one cycle takes
            // 16.25 ticks, and the last 0.3 of it lies past the end, leaving a gap. At an offset
            // of 0.063 from the bump the pulse drops to about e^-1.
            double pulse = Math.exp(-Math.pow((time * 0.08D % 1.3D - along), 2D) / 0.004D);
            double dist = q.m_82554_(c.cam);
            double fade = nearFade.applyAsDouble(dist);
            if (fade <= 0D)
                continue;
            double scale = screen.applyAsDouble(dist);
            FxRender.sprite(dots, c, q, (0.13D + 0.1D * pulse) * scale, 0D,
                    255, 150, 70, (int) ((150 + 105 * pulse) * fade), true);
        }
        FxRender.sprite(dots, c, rest.m_82520_(0D, 0.25D, 0D),
                0.6D * screen.applyAsDouble(rest.m_82554_(c.cam)), 0D, 255, 120, 60, 170, true);
        buffers.m_109912_(FxRender.glow(FxRender.GLOW));

        VertexConsumer ret = buffers.m_6299_(FxRender.glow(FxRender.RETICLE));
        // At least 1.6 blocks, else 4.5% of the camera distance (2.25 at 50 blocks), enlarged by
        // pop right after the landing point moves.
        double reticle = Math.max(1.6D, rest.m_82554_(c.cam) * 0.045D) * pop;
        FxRender.disc(ret, c, rest.m_82520_(0D, 0.06D, 0D), up, reticle, time * 0.03D,
                255, 125, 55, (int) (240 * (0.8 + 0.2 * Math.sin(time * 0.3))), true);
        FxRender.disc(ret, c, rest.m_82520_(0D, 0.07D, 0D), up, reticle * 0.44D, -time * 0.08D,
                255, 190, 120, 160, true);
        buffers.m_109912_(FxRender.glow(FxRender.RETICLE));

        VertexConsumer zone = buffers.m_6299_(FxRender.glow(FxRender.ZONE));
        // Zone ring reaches 1.5 blocks beyond the crater radius; the y offsets of 0.05, 0.06 and
        // 0.07 stack the zone under the two reticle discs.
        double radius = blastRadius() + 1.5D;
        FxRender.disc(zone, c, rest.m_82520_(0D, 0.05D, 0D), up, radius, -time * 0.01D,
                255, 70, 45, 170, true);
        buffers.m_109912_(FxRender.glow(FxRender.ZONE));
    }

    /**
     * Null whenever no preview exists, i.e. with no target or a pointed mission; hud() uses this
     * to choose which info block to show.
     */
    static String throwLabel() {
        if (preview == null)
            return null;
        return switch (preview.style()) {
            case UNDERHAND -> "UNDERHAND TOSS";
            case OVERHAND -> "OVERHAND THROW";
            case POWER -> "POWER THROW";
        };
    }

    /**
     * Shifting left by half the unscaled width after scaling centres the text on center at 0.8
     * size; push and pop keep the transforms local.
     */
    private static void smallText(GuiGraphics g, String text, int center, int y, int color) {
        Minecraft mc = Minecraft.m_91087_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(center, y, 0.0F);
        g.m_280168_().m_85841_(HUD_TEXT_SCALE, HUD_TEXT_SCALE, 1.0F);
        g.m_280168_().m_252880_(-mc.f_91062_.m_92895_(text) / 2.0F, 0.0F, 0.0F);
        g.m_280056_(mc.f_91062_, text, 0, 0, color, true);
        g.m_280168_().m_85849_();
    }

    /**
     * Draws four L-shaped corner brackets, 8 px long and 2 px thick, on a 39-px box around (cx,
     * cy).
     */
    private static void reticle(GuiGraphics g, int cx, int cy, int color) {
        int left = cx - 19;
        int right = cx + 20;
        int top = cy - 19;
        int bottom = cy + 20;
        int arm = 8;
        int thick = 2;

        g.m_280509_(left, top, left + arm, top + thick, color);
        g.m_280509_(left, top, left + thick, top + arm, color);

        g.m_280509_(right - arm, top, right, top + thick, color);
        g.m_280509_(right - thick, top, right, top + arm, color);

        g.m_280509_(left, bottom - thick, left + arm, bottom, color);
        g.m_280509_(left, bottom - arm, left + thick, bottom, color);

        g.m_280509_(right - arm, bottom - thick, right, bottom, color);
        g.m_280509_(right - thick, bottom - arm, right, bottom, color);
    }

    public static void hud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Hidden while a screen is open or when mc.f_91066_.f_92062_ is set.
        if (!targeting || mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_)
            return;

        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        int cx = w / 2;
        int cy = h / 2;
        boolean valid = target != null;
        // Orange when a block is targeted, grey otherwise; the header bar, status text and reticle
        // all share it.
        int color = valid ? 0xFFFF7056 : 0xFF92A2A9;

        // Capped at 250 px and kept 8 px from each screen edge on narrow windows.
        int boxWidth = Math.min(250, w - 16);
        int left = (w - boxWidth) / 2;
        g.m_280509_(left, 12, left + boxWidth, 48, 0xD0101B22);
        g.m_280509_(left, 12, left + boxWidth, 14, color);
        String title = armor() ? "ARMOR SUPPORT // TARGET ACQUISITION"
                : naval() ? "NAVAL STRIKE // TARGET ACQUISITION" : "AIRSTRIKE // TARGET ACQUISITION";
        smallText(g, title, cx, 21, 0xFFE6F1F1);
        smallText(g, valid ? "TARGET FOUND - READY TO CONFIRM"
                : "NO TARGET / MAX RANGE " + (int) SupportNetwork.range(mission), cx, 35, color);

        // Four bars, each 3 px wide on a 4 px pitch; bar i spans y 26−3i to 28, so heights run 2,
        // 5, 8, 11 px, and unlit bars are dark grey.
        int bars = RadioSignal.bars(RadioSignal.strength(mc.f_91073_, mc.f_91074_.m_20182_()));
        int barColor = bars >= 3 ? 0xFF5EE2C0 : bars == 2 ? 0xFFE0B04A : 0xFFFF4A3A;
        int bx = left + boxWidth - 22;
        for (int i = 0; i < 4; i++) {
            g.m_280509_(bx + i * 4, 26 - i * 3, bx + 3 + i * 4, 28, i < bars ? barColor : 0xFF465861);
        }

        reticle(g, cx, cy, color);

        if (valid) {
            String distance = String.format(Locale.ROOT, "RANGE %.1f m",
                    mc.f_91074_.m_146892_().m_82554_(target));
            smallText(g, distance, cx, cy + 29, color);
            String label = throwLabel();
            if (label != null) {
                // DEFLECTED when the simulated landing point lies over 2.5 blocks from the aimed
                // point.
                boolean bounced = preview.to().m_82554_(target) > 2.5D;
                // Danger close when the landing point is within crater radius plus 6 blocks of the
                // player's feet; the colour flips every 5 game ticks.
                boolean close = preview.to().m_82554_(mc.f_91074_.m_20182_()) < blastRadius() + 6D;
                smallText(g, label + (bounced ? " // DEFLECTED" : ""), cx, cy + 51,
                        bounced ? 0xFFFFC266 : 0xFFB7CCCD);
                smallText(g, String.format(Locale.ROOT, "BLAST RADIUS %.0f M / POWER %.0f",
                        blastRadius(), armor() ? ServerConfig.tankBlastPower() : ServerConfig.blastPower()), cx, cy + 62,
                        0xFF8FA4AB);
                if (close) {
                    smallText(g, "DANGER CLOSE", cx, cy + 73,
                            (mc.f_91073_.m_46467_() / 5L) % 2L == 0L ? 0xFFFF4A3A : 0xFF9A2A20);
                }
            }
            // Pointed missions have no preview, so distance is measured to target itself instead
            // of a landing point.
            if (pointed()) {
                boolean close = target.m_82554_(mc.f_91074_.m_20182_()) < blastRadius() + 6D;
                smallText(g, armor() ? "POINT AND CONFIRM // 120MM HE" : "POINT AND CONFIRM // SLBM", cx, cy + 51,
                        0xFFB7CCCD);
                smallText(g, String.format(Locale.ROOT, "BLAST RADIUS %.0f M / POWER %.0f",
                        blastRadius(), armor() ? ServerConfig.tankBlastPower() : ServerConfig.navalBlastPower()), cx, cy + 62,
                        0xFF8FA4AB);
                if (close) {
                    smallText(g, "DANGER CLOSE", cx, cy + 73,
                            (mc.f_91073_.m_46467_() / 5L) % 2L == 0L ? 0xFFFF4A3A : 0xFF9A2A20);
                }
            }
            // Coordinates sit at cy+40, between the range line (cy+29) and the mission lines
            // (cy+51 onward).
            String coords = String.format(Locale.ROOT, "X %.1f / Y %.1f / Z %.1f",
                    target.f_82479_, target.f_82480_, target.f_82481_);
            smallText(g, coords, cx, cy + 40, 0xFFB7CCCD);
        }
    }
}
