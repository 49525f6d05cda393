package com.miririx.createmilitarysupport;

import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

/**
 * Pilot heads-up display for the first-person approach. Everything is drawn through
 * {@link GuiGraphics} fills: the glass symbology and the cockpit airframe around it.
 */
final class CockpitHud {

    // Cockpit instrument colours: green for flight data, a second green for the MFD panels,
    // amber for the light bank.
    private static final int GREEN = 0x7CFFB0;
    private static final int MFD_GREEN = 0x5CF29A;
    private static final int AMBER = 0xFFB347;

    private CockpitHud() {
    }

    private static int green(double a) {
        // Alpha is clamped to 0..1 and tops out at 235, so the HUD green is never fully opaque.
        // Example: a=0.5 gives alpha 117.
        return ((int) (Math.max(0, Math.min(1, a)) * 235) << 24) | GREEN;
    }

    private static int argb(double a, int rgb) {
        // Same clamp as green(), but this one reaches full 255 alpha.
        return ((int) (Math.max(0, Math.min(1, a)) * 255) << 24) | rgb;
    }

    private static void text(GuiGraphics g, String s, double x, double y, int color, boolean center,
                             float scale) {
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        // The centering offset is applied after scaling, so text stays centred on x at any scale.
        g.m_280056_(font, s, center ? -font.m_92895_(s) / 2 : 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private static void text(GuiGraphics g, String s, double x, double y, int color, boolean center) {
        text(g, s, x, y, color, center, 0.75f);
    }

    private static void box(GuiGraphics g, int x0, int y0, int x1, int y1, int c) {
        g.m_280509_(x0, y0, x1, y0 + 1, c);
        g.m_280509_(x0, y1 - 1, x1, y1, c);
        g.m_280509_(x0, y0, x0 + 1, y1, c);
        g.m_280509_(x1 - 1, y0, x1, y1, c);
    }

    /** Scanline-filled polygon via {@code fill} — safe to use for every solid shape below. */
    static void polygon(GuiGraphics g, double[] xs, double[] ys, int color) {
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (double y : ys) {
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        int n = xs.length;
        double[] hits = new double[n];
        for (int yi = (int) Math.ceil(minY); yi <= (int) Math.floor(maxY); yi++) {
            // Each row is sampled at its pixel centre, which keeps adjacent shapes from
            // overlapping or leaving gaps on shared edges.
            double y = yi + 0.5;
            int count = 0;
            for (int i = 0; i < n; i++) {
                double y0 = ys[i];
                double y1 = ys[(i + 1) % n];
                // Half-open edge test: a vertex shared by two edges is counted once, and
                // horizontal edges never match, so the division below never divides by zero.
                if ((y0 <= y && y1 > y) || (y1 <= y && y0 > y)) {
                    hits[count++] = xs[i] + (y - y0) * (xs[(i + 1) % n] - xs[i]) / (y1 - y0);
                }
            }
            Arrays.sort(hits, 0, count);
            // Sorted crossings are filled in even-odd pairs. Each edge gives at most one hit, so n
            // slots are enough. xs and ys must have the same length.
            for (int k = 0; k + 1 < count; k += 2) {
                // Both ends use ceil, so a span covers the pixels whose left edge lies from the
                // entering crossing up to, but not including, the leaving crossing.
                int a = (int) Math.ceil(hits[k]);
                int b = (int) Math.ceil(hits[k + 1]);
                if (b > a) g.m_280509_(a, yi, b, yi + 1, color);
            }
        }
    }

    /** Filled line segment, {@code width} px thick. */
    private static void line(GuiGraphics g, double x0, double y0, double x1, double y1,
                             double width, int color) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        // The floor on the length stops a division by zero. A zero-length segment gets a zero
        // normal, makes a flat polygon and draws nothing.
        double len = Math.max(1e-6, Math.sqrt(dx * dx + dy * dy));
        // Half-width normal offsets. Example: (0,0)→(10,0) at width 2 gives ny=1 and fills rows -1
        // and 0.
        double nx = -dy / len * width / 2.0;
        double ny = dx / len * width / 2.0;
        polygon(g,
                new double[]{x0 + nx, x1 + nx, x1 - nx, x0 - nx},
                new double[]{y0 + ny, y1 + ny, y1 - ny, y0 - ny},
                color);
    }

    /** Circle outline out of single pixels, optionally dashed. */
    private static void circle(GuiGraphics g, double cx, double cy, double r, int color,
                               int segments, boolean dashed) {
        for (int i = 0; i < segments; i++) {
            if (dashed && i % 2 == 1) continue;
            double a = i * Math.PI * 2.0 / segments;
            int x = (int) Math.round(cx + Math.cos(a) * r);
            int y = (int) Math.round(cy + Math.sin(a) * r);
            g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }

    // ---- airframe vibration ----------------------------------------------------------------

    /** Summed impulse response from the bomb-bay releases, plus a low idle rumble. */
    private static double[] shake(double age) {
        double shake = 0.0;
        for (int r : StrikePlan.RELEASE) {
            double t = age - r;
            // Each release adds a damped cosine (decay 1.8, lasting 8 units of age), so
            // overlapping releases add together. It only affects the vertical axis.
            if (t >= 0.0 && t < 8.0) {
                shake += Math.exp(-t / 1.8) * Math.cos(t * 2.6);
            }
        }
        double s = Config.shake();
        double rumbleX = FxRender.noise(age * 1.7, 2.2) * 0.6;
        double rumbleY = FxRender.noise(age * 1.9, 5.1) * 0.6;
        // Config.shake() scales both the rumble and the release jolts, so a zero setting holds the
        // airframe still.
        return new double[]{rumbleX * s, (rumbleY + shake * 2.4) * s};
    }

    // ---- entry point -----------------------------------------------------------------------

    static void render(GuiGraphics g, int w, int h, int bar, StrikePlan.Frame frame, double age,
                       CinematicCamera.Shot shot, double start, double end) {
        if (shot == null) return;
        // Fades in over 4 units after start and out over the last 2 before end; the two factors
        // are multiplied.
        double in = CinematicCamera.smooth((age - start) / 4.0)
                * CinematicCamera.smooth((end - age) / 2.0);
        if (in <= 0.01) return;
        StrikePlan.Pose lead = StrikePlan.leader(frame, age);
        double[] off = shake(age);
        // Includes the vertical shake, so the bottom edge of the HDD clip and the glare line move
        // together with the shaking airframe.
        int glareTop = (int) (h * 0.69 + off[1]); // the cockpit glare begins here
        // The glass symbology is drawn before the translation, so it stays still on screen while
        // the airframe around it shakes.
        hud(g, w, h, bar, glareTop, frame, age, shot, lead, in);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(off[0], off[1], 0);
        // The pose is already shifted by the shake, so the shake is taken back out of glareTop
        // here; otherwise the airframe would move by twice the offset.
        interior(g, w, h, bar, glareTop - (int) off[1], frame, age, lead, in);
        g.m_280168_().m_85849_();
    }

    // ---- the glass: flight data and the world reference ------------------------------------

    private static void hud(GuiGraphics g, int w, int h, int bar, int glareTop,
                            StrikePlan.Frame frame, double age, CinematicCamera.Shot shot,
                            StrikePlan.Pose lead, double in) {
        int c = green(in);
        int dim = green(in * 0.55);
        int cx = w / 2;
        int cy = h / 2;
        // --- HDD panel frame and the attitude scale behind it ---
        int halfW = (int) Math.min(135, w * 0.27);
        // Stays at least 4 px below the letterbox bar.
        int top = Math.max(bar + 4, cy - (int) (h * 0.30));
        g.m_280509_(cx - halfW, top, cx + halfW, glareTop, argb(0.07 * in, 0x5CFF9A));
        g.m_280509_(cx - halfW, top, cx + halfW, top + 1, argb(0.25 * in, 0x9CFFC4));

        double fov = shot.fov();
        // Treats fov as the vertical angle. Example: h=480, fov=70 gives about 6.9 px per degree.
        double pxPerDeg = (h / 2.0) / (fov / 2.0);

        // Pitch ladder: everything from here on is clipped to the HDD window; the ladder is
        // counter-rotated by bank so the horizon line matches the real one.
        g.m_280588_(cx - halfW + 4, top + 2, cx + halfW - 4, glareTop - 2);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_((float) -Math.toDegrees(lead.roll())));
        double pitchDeg = Math.toDegrees(lead.pitch());
        for (int deg = -30; deg <= 30; deg += 5) {
            // Screen y grows downward, so a nose-up pitch moves the rungs down.
            int y = (int) Math.round((pitchDeg - deg) * pxPerDeg);
            int half = deg == 0 ? (int) (halfW * 0.90) : 28;
            int gap = deg == 0 ? 16 : 11;
            int col = deg == 0 ? c : dim;
            if (deg < 0) {
                for (int x = gap; x < half; x += 6) { // dashed — below the horizon
                    g.m_280509_(x, y, x + 3, y + 1, col);
                    g.m_280509_(-x - 3, y, -x, y + 1, col);
                }
                g.m_280509_(half - 1, y - 3, half, y, col); // drop-down hooks read "below"
                g.m_280509_(-half, y - 3, -half + 1, y, col);
            } else {
                g.m_280509_(gap, y, half, y + 1, col);
                g.m_280509_(-half, y, -gap, y + 1, col);
                if (deg != 0) { // tick down toward the horizon
                    g.m_280509_(half - 1, y, half, y + 4, col);
                    g.m_280509_(-half, y, -half + 1, y + 4, col);
                }
            }
            if (deg != 0) {
                text(g, Integer.toString(Math.abs(deg)), half + 4, y - 3, dim, false);
            }
        }
        g.m_280168_().m_85849_();

        // Fixed pitch reference and center (nose) mark.
        g.m_280509_(cx - 10, cy, cx - 3, cy + 1, c);
        g.m_280509_(cx + 4, cy, cx + 11, cy + 1, c);
        g.m_280509_(cx, cy - 7, cx + 1, cy - 2, c);
        box(g, cx - 3, cy - 2, cx + 4, cy + 3, c);

        // Speed & altitude: scrolling tick tapes beside fixed readout boxes.
        double knots = lead.speed() * 20.0 * 1.944;
        int boxY = cy - 6;
        int sx = cx - halfW + 10;
        int ax = cx + halfW - 48;
        tape(g, sx + 19, cy, knots, 10, dim, true);
        box(g, sx, boxY, sx + 38, boxY + 13, c);
        text(g, String.format(Locale.ROOT, "%3.0f", knots), sx + 19, boxY + 3, c, true);
        tape(g, ax + 19, cy, lead.pos().f_82480_, 10, dim, false);
        box(g, ax, boxY, ax + 38, boxY + 13, c);
        text(g, String.format(Locale.ROOT, "%4.0f", lead.pos().f_82480_), ax + 19, boxY + 3, c, true);
        text(g, "KT", sx + 19, boxY + 16, dim, true);
        text(g, "ALT", ax + 19, boxY + 16, dim, true);

        // Heading tape along the top of the window.
        double yaw = (Math.toDegrees(Math.atan2(lead.forward().f_82479_, -lead.forward().f_82481_)) + 360) % 360;
        int tapeY = top + 6;
        for (int d = -40; d <= 40; d += 5) {
            // Marks are 5° apart starting from the heading rounded down, at 2.2 px per degree;
            // marks within 30 px of the window edge are skipped.
            double mark = Math.floor(yaw / 5) * 5 + d;
            int x = (int) Math.round(cx + (mark - yaw) * 2.2);
            if (Math.abs(x - cx) > halfW - 30) continue;
            // The double modulo keeps negative marks correct, so -10 still counts as major.
            boolean major = ((int) Math.round(mark) % 10 + 10) % 10 == 0;
            g.m_280509_(x, tapeY, x + 1, tapeY + (major ? 5 : 3), major ? c : dim);
            if (major) {
                // Labels are tens of degrees. Example: 270 shows "27", and 360 wraps to "00".
                text(g, String.format(Locale.ROOT, "%02d", (int) ((mark % 360 + 360) % 360) / 10),
                        x, tapeY + 7, dim, true);
            }
        }
        g.m_280509_(cx, tapeY - 3, cx + 1, tapeY + 1, c); // tape index

        // TGT marker tracking the real target (or the edge cue when it is off the window).
        Vec3 eye = shot.eye();
        Vec3 look = shot.look().m_82546_(eye).m_82541_();
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        Vec3 up = right.m_82537_(look).m_82541_();
        Vec3 d = frame.target().m_82546_(eye);
        double z = d.m_82526_(look);
        // Only targets more than 1 block in front of the eye are projected, which keeps the divide
        // by z bounded.
        if (z > 1.0) {
            double tan = Math.tan(Math.toRadians(fov / 2.0));
            double aspect = (double) w / h;
            // Divides by aspect because tan is taken from the vertical fov.
            double px = cx + (d.m_82526_(right) / z / tan / aspect) * (w / 2.0);
            double py = cy - (d.m_82526_(up) / z / tan) * (h / 2.0);
            int x = (int) px;
            int y = (int) py;
            if (y < glareTop - 8 && y > top + 8) {
                box(g, x - 6, y - 6, x + 7, y + 7, c);
                g.m_280509_(x, y, x + 1, y + 1, c);
                text(g, String.format(Locale.ROOT, "TGT %.0f", d.m_82553_()), x + 10, y - 3, c, false);
                // Delivery line: dotted from below the nose mark down to the target marker.
                for (int yy = cy + 6; yy < y - 7; yy += 4) {
                    g.m_280509_(x, yy, x + 1, yy + 2, dim);
                }
            } else {
                // Edge cue: an arrow pinned at the bottom of the HDD.
                int ay = glareTop - 22;
                g.m_280509_(cx - 1, ay, cx + 2, ay + 8, c);
                g.m_280509_(cx - 4, ay + 6, cx + 5, ay + 7, c);
                g.m_280509_(cx - 2, ay + 8, cx + 3, ay + 9, c);
                text(g, String.format(Locale.ROOT, "TGT %.0f", d.m_82553_()), cx + 8, ay + 1, c, false);
            }
        }

        // Weapon release cue: countdown, then the blinking BOMBS AWAY.
        double toRelease = (StrikePlan.RELEASE[0] - age) / 20.0;
        String cue = toRelease > 0 ? String.format(Locale.ROOT, "REL %.1f", toRelease) : "BOMBS AWAY";
        // Blinks from 0.8 s before to 0.4 s after the first release, toggling every 2 units of
        // age.
        boolean blink = toRelease < 0.8 && toRelease > -0.4 && ((int) (age * 0.5) % 2 == 0);
        text(g, cue, cx, glareTop - 34, blink ? dim : c, true, 0.85f);

        // Bottom strip of the HDD: load factor, delivery mode.
        text(g, String.format(Locale.ROOT, "G %.1f", 1.0 + lead.gLoad() * 3.0), sx, glareTop - 14, dim, false);
        text(g, "CCRP", ax + 10, glareTop - 14, dim, false);
        // Ends the clip to the HDD window set for the pitch ladder.
        g.m_280618_();
    }

    /** Vertically scrolling tick tape for the speed and altitude readouts. */
    private static void tape(GuiGraphics g, int x, int cy, double value, double step, int color,
                             boolean left) {
        double base = Math.floor(value / step) * step;
        for (int i = -4; i <= 4; i++) {
            double v = base + i * step;
            // Uses the same 2.2 px per unit as the heading tape.
            int y = (int) Math.round(cy - (v - value) * 2.2);
            // Example: value 123, step 10 gives ticks 80..160; tick 120 lands 7 px from centre and
            // is skipped.
            if (Math.abs(y - cy) < 10) continue; // the box's readout owns the center
            g.m_280509_(left ? x - 20 : x + 19, y, left ? x - 16 : x + 23, y + 1, color);
        }
    }

    // ---- the airframe ----------------------------------------------------------------------

    private static void interior(GuiGraphics g, int w, int h, int bar, int glareTop,
                                 StrikePlan.Frame frame, double age, StrikePlan.Pose lead,
                                 double in) {
        int frameDark = argb(in, 0x101417);
        int frameMid = argb(in, 0x1C2328);      // flat struts and frame shading
        int frameEdge = argb(in * 0.8, 0x39434B); // lit edges
        int cx = w / 2;

        // Subtle glass reflections streaking across the canopy.
        for (int i = 0; i < 3; i++) {
            double x0 = w * (0.12 + i * 0.30) + Math.sin(age * 0.01 + i) * 6.0;
            // The streaks drift slowly with age; their alpha of 0.035 keeps them faint.
            line(g, x0, bar, x0 + w * 0.12, glareTop, 10 + i * 4, argb(0.035 * in, 0xCFE7FF));
        }

        // Canopy bow along the top of the view: a faceted ledge with lit edges.
        double bowY = bar + h * 0.035;
        polygon(g,
                new double[]{0, w, w, w * 0.8, w * 0.5, w * 0.2, 0},
                new double[]{bar, bar, bowY + 14, bowY + 5, bowY, bowY + 5, bowY + 14},
                frameDark);
        line(g, 0, bowY + 14, w * 0.2, bowY + 5, 2, frameEdge);
        line(g, w * 0.2, bowY + 5, w * 0.5, bowY, 2, frameEdge);
        line(g, w * 0.5, bowY, w * 0.8, bowY + 5, 2, frameEdge);
        line(g, w * 0.8, bowY + 5, w, bowY + 14, 2, frameEdge);

        // Windshield posts: two thick struts from the glare line up to the bow, with lit edges.
        double postW = Math.max(7, w * 0.022);
        double lx0 = cx - w * 0.33;    // post base on the glare line
        double rx0 = cx + w * 0.33;
        // Posts are drawn before the glare shield, so the shield covers their bases.
        line(g, lx0, glareTop + 2, w * 0.04, bowY + 10, postW, frameDark);
        line(g, rx0, glareTop + 2, w * 0.96, bowY + 10, postW, frameDark);
        line(g, lx0 + postW * 0.4, glareTop, w * 0.04 + postW * 0.4, bowY + 10, 1.5, frameEdge);
        line(g, rx0 - postW * 0.4, glareTop, w * 0.96 - postW * 0.4, bowY + 10, 1.5, frameEdge);

        // Solid side frames sweeping down to the corners.
        polygon(g, new double[]{0, w * 0.04, lx0, 0},
                new double[]{bowY + 10, bowY + 10, glareTop + 2, glareTop + h * 0.12}, frameMid);
        polygon(g, new double[]{w, w * 0.96, rx0, w},
                new double[]{bowY + 10, bowY + 10, glareTop + 2, glareTop + h * 0.12}, frameMid);

        // Glare shield: raised arch at center, curving down toward the sides —
        // built from many vertices along its top edge.
        int n = 40;
        // Holds n+1 points along the top edge plus the two bottom corners that close the shape.
        double[] xs = new double[n + 3];
        double[] ys = new double[n + 3];
        for (int i = 0; i <= n; i++) {
            double t = i / (double) n;
            double x = t * w;
            double hump = Math.exp(-Math.pow((x - cx) / (w * 0.20), 2)) * h * 0.035;
            xs[i] = x;
            // A Gaussian hump raises the centre and a t² term lowers the sides. Example: the
            // centre sits at glareTop+0.01h, the edges near glareTop+0.105h.
            ys[i] = glareTop + h * 0.045 - hump + Math.pow(Math.abs(t - 0.5) * 2, 2) * h * 0.06;
        }
        xs[n + 1] = w; ys[n + 1] = h;
        xs[n + 2] = 0; ys[n + 2] = h;
        polygon(g, xs, ys, argb(in, 0x161B1F));
        for (int i = 0; i < n; i++) {
            line(g, xs[i], ys[i], xs[i + 1], ys[i + 1], 2, argb(in * 0.9, 0x2D353C)); // bright hem
        }

        // --- the instrument band under the glare shield ---
        double panelTop = glareTop + h * 0.075;
        g.m_280509_(0, (int) panelTop, w, h, argb(in, 0x20272C));
        g.m_280509_(0, (int) panelTop, w, (int) panelTop + 1, argb(in * 0.7, 0x3A444C));
        int lightsY = (int) (glareTop + h * 0.052);
        light(g, cx - 54, lightsY, "ARM", true, MFD_GREEN, in);
        light(g, cx - 18, lightsY, "AB", lead.throttle() > 0.9, AMBER, in);
        light(g, cx + 18, lightsY, "MSTR", false, AMBER, in);

        // Upfront panel and the two MFDs beside it.
        int bottom = h - bar - 4;
        // MFDs span up to 19% of the screen width, but never run off the bottom of a
        // very short window.
        int size = (int) Math.max(40, Math.min(w * 0.19, bottom - panelTop - 8));
        int my = (int) panelTop + 6;
        // The MFDs' inner edges sit 0.11w from centre, leaving room for the 0.20w upfront panel
        // between them.
        int lx = (int) (cx - w * 0.11 - size);
        int rx = (int) (cx + w * 0.11);
        // Second clamp for windows where even 40 px would run off the bottom; the floor is 30.
        if (my + size > h) size = Math.max(30, h - my - 2);
        mapDisplay(g, lx, my, size, frame, lead, in);
        storesDisplay(g, rx, my, size, age, lead, in);
        upfront(g, cx, my, (int) (w * 0.20), frame, lead, age, in);
    }

    /** One annunciator light: bezel plus a colour when lit, grey label when inactive. */
    private static void light(GuiGraphics g, int x, int y, String label, boolean lit, int rgb,
                              double in) {
        g.m_280509_(x, y, x + 30, y + 9, argb(in, 0x0B0E10));
        g.m_280509_(x + 1, y + 1, x + 29, y + 8, argb(in * (lit ? 0.85 : 0.18), rgb));
        // Lit lights show a dark label on the colour; unlit ones show grey.
        text(g, label, x + 15, y + 2, argb(in, lit ? 0x0B0E10 : 0x4C555C), true, 0.6f);
    }

    /** Shared MFD bezel: dark panel, inset screen, buttons along top and bottom. */
    private static void bezel(GuiGraphics g, int x, int y, int s, String title, double in) {
        g.m_280509_(x - 5, y - 5, x + s + 5, y + s + 5, argb(in, 0x2B3238));
        g.m_280509_(x - 5, y - 5, x + s + 5, y - 4, argb(in, 0x46515A)); // bevel
        for (int i = 0; i < 5; i++) { // top and bottom buttons
            // Five buttons centred at (i+0.5)/5 of the screen width, on both top and bottom.
            g.m_280509_(x + (int) ((i + 0.5) * s / 5.0) - 2, y - 4, x + (int) ((i + 0.5) * s / 5.0) + 2,
                    y - 2, argb(in, 0x5A656E));
            g.m_280509_(x + (int) ((i + 0.5) * s / 5.0) - 2, y + s + 2, x + (int) ((i + 0.5) * s / 5.0) + 2,
                    y + s + 4, argb(in, 0x5A656E));
        }
        g.m_280509_(x, y, x + s, y + s, argb(in, 0x041009));
        text(g, title, x + 3, y + 3, argb(in * 0.9, MFD_GREEN), false, 0.6f);
    }

    /** Left MFD: tactical situation display — heading-up, range rings, target marker. */
    private static void mapDisplay(GuiGraphics g, int x, int y, int s, StrikePlan.Frame frame,
                                   StrikePlan.Pose lead, double in) {
        bezel(g, x, y, s, "TSD", in);
        int c = argb(in, MFD_GREEN);
        int dim = argb(in * 0.45, MFD_GREEN);
        double ox = x + s / 2.0;
        // Own-ship sits at 80% of the height, so most of the scope shows the area ahead.
        double oy = y + s * 0.80;
        // "Up" on the screen is the aircraft's forward projection.
        Vec3 f = new Vec3(lead.forward().f_82479_, 0, lead.forward().f_82481_).m_82541_();
        // Right-hand perpendicular on the ground plane: facing -Z gives +X.
        Vec3 r = new Vec3(-f.f_82481_, 0, f.f_82479_);
        double range = 160.0; // blocks covered by 72% of the screen
        // Example: s=160 gives 0.72 px per block; the 50-block rings are then 36, 72 and 108 px.
        double scale = (s * 0.72) / range;
        g.m_280588_(x, y, x + s, y + s);
        for (int ring = 1; ring <= 3; ring++) {
            circle(g, ox, oy, ring * 50 * scale, dim, 48, true);
        }
        for (int yy = (int) oy; yy > y; yy -= 3) { // heading tick
            g.m_280509_((int) ox, yy, (int) ox + 1, yy + 1, dim);
        }
        // Target position relative to the nose: right/forward project onto the scope.
        Vec3 d = frame.target().m_82546_(lead.pos());
        double tx = ox + d.m_82526_(r) * scale;
        double ty = oy - d.m_82526_(f) * scale;
        int ix = (int) tx;
        int iy = (int) ty;
        g.m_280509_(ix - 3, iy, ix + 4, iy + 1, c); // target marker
        g.m_280509_(ix, iy - 3, ix + 1, iy + 4, c);
        box(g, ix - 4, iy - 4, ix + 5, iy + 5, c);
        // Ends the scope clip; the chevron and readouts are drawn unclipped.
        g.m_280618_();
        // Fixed symbol and range readouts.
        polygon(g,
                new double[]{ox, ox + 4, ox - 4},
                new double[]{oy - 6, oy + 3, oy + 3}, c); // own-ship chevron
        text(g, String.format(Locale.ROOT, "%.0f", d.m_82553_()), x + s - 3, y + 3, c, false, 0.6f);
        text(g, "RNG 160", x + 3, y + s - 8, dim, false, 0.55f);
    }

    /** Right MFD: stores management — rack load, release flashes. */
    private static void storesDisplay(GuiGraphics g, int x, int y, int s, double age,
                                      StrikePlan.Pose lead, double in) {
        bezel(g, x, y, s, "SMS", in);
        int c = argb(in, MFD_GREEN);
        int dim = argb(in * 0.45, MFD_GREEN);
        double ox = x + s / 2.0;
        double oy = y + s * 0.42;
        // Dimmed aircraft silhouette: tapered fuselage plus swept wings.
        polygon(g,
                new double[]{ox, ox + 3, ox + s * 0.36, ox + s * 0.36, ox + 3,
                             ox + 6, ox - 6, ox - 3, ox - s * 0.36, ox - s * 0.36, ox - 3},
                new double[]{oy - s * 0.30, oy - s * 0.12, oy + s * 0.06, oy + s * 0.11,
                             oy + s * 0.06, oy + s * 0.24, oy + s * 0.24, oy + s * 0.06,
                             oy + s * 0.11, oy + s * 0.06, oy - s * 0.12},
                dim);
        int remaining = 0;
        for (int i = 0; i < 3; i++) {
            // Stations 0..2 read RELEASE[0..2]; a store counts as loaded until age reaches its
            // release time.
            boolean loaded = age < StrikePlan.RELEASE[i];
            if (loaded) remaining++;
            int bx = (int) (ox + (i - 1) * s * 0.22) - 6;
            int by = (int) (oy + s * 0.12);
            box(g, bx, by, bx + 12, by + 10, loaded ? c : dim);
            text(g, loaded ? "82" : "--", bx + 6, by + 2, loaded ? c : dim, true, 0.55f);
            // Release flash: the store blinks right after its release.
            double since = age - StrikePlan.RELEASE[i];
            // Lit on even whole units during the 6 units after a release.
            if (since >= 0 && since < 6 && ((int) since % 2 == 0)) {
                g.m_280509_(bx + 1, by + 1, bx + 11, by + 9, argb(in * 0.5, MFD_GREEN));
            }
        }
        text(g, "MK-82 x" + remaining, x + 3, y + s - 16, c, false, 0.6f);
        // Falls by 0.004 per unit of age. Example: 400 gives 4.8.
        text(g, String.format(Locale.ROOT, "FUEL %.1f", 6.4 - age * 0.004), x + 3, y + s - 8, dim, false, 0.55f);
        text(g, "ARM", x + s - 18, y + 3, c, false, 0.6f);
    }

    /** Upfront panel between the MFDs: radar altitude, range, time to release. */
    private static void upfront(GuiGraphics g, int cx, int y, int width, StrikePlan.Frame frame,
                                StrikePlan.Pose lead, double age, double in) {
        int x0 = cx - width / 2;
        int x1 = cx + width / 2;
        g.m_280509_(x0, y + 12, x1, y + 50, argb(in, 0x2B3238));
        g.m_280509_(x0 + 3, y + 15, x1 - 3, y + 47, argb(in, 0x050C08));
        int c = argb(in, MFD_GREEN);
        int dim = argb(in * 0.5, MFD_GREEN);
        // Clamped at zero, so the readout holds 0.0 and dims after the first release.
        double ttr = Math.max(0, (StrikePlan.RELEASE[0] - age) / 20.0);
        // Height above the target's Y, not above the ground under the aircraft.
        text(g, String.format(Locale.ROOT, "RALT %04.0f", lead.pos().f_82480_ - frame.target().f_82480_), x0 + 6, y + 18, c, false, 0.6f);
        text(g, String.format(Locale.ROOT, "TGT  %04.0f", frame.target().m_82554_(lead.pos())), x0 + 6, y + 27, c, false, 0.6f);
        text(g, String.format(Locale.ROOT, "TTR  %3.1f", ttr), x0 + 6, y + 36,
                ttr > 0 ? c : dim, false, 0.6f);
    }
}
