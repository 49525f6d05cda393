/*
 * Draws a full-screen support selection menu: a header with clock and radio-signal readout, a left
 * column of three fixed cards with a brief for the selected one, a preview pane and a row of
 * control hints. Each frame the render override first eases the camera, then recomputes the layout
 * fields, updates hover and selection from the mouse, and draws header, left panel, preview and
 * footer in that order. The mouse handlers only set the dragging flag and the desired yaw, pitch
 * and zoom; animateCamera moves the current values toward those targets, and preview passes them
 * with a looping time to SupportPreview.render. Clicking an available card while no cooldown
 * remains sends index 0, 1 or 2 to SupportClient.select.
 */
package com.miririx.createmilitarysupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

public class SupportScreen extends Screen {
    /**
     * Packed ARGB colors; alpha() scales only their top byte and keeps the RGB bits as they are.
     */
    private static final int BG = -16380912;
    private static final int PANEL = -267577571;
    private static final int LINE = -15325650;
    private static final int TEXT = -1641999;
    private static final int MUTED = -8874592;
    private static final int DIM = -12167071;
    private static final int ORANGE = -36790;
    private static final int MINT = -10558784;
    private static final int RED = -46534;

    /**
     * When available is false, the card's strip, icon and title are dimmed, the preview is veiled
     * and clicks only play a sound; all three cards declared below are available.
     */
    private record Card(String id, String title, String subtitle, String status, int accent, boolean available) {}

    /**
     * List order is the index used by hovered, selected, cardTop and the click mapping; selected
     * starts at 0, so cards.get(selected) is in range from the first frame.
     */
    private final List<Card> cards = List.of(
            new Card("AIR", "AIRSTRIKE", "HAILSTORM FLIGHT · 3x MK-82", "READY", ORANGE, true),
            new Card("ARMOR", "ARMOR SUPPORT", "MBT · 120MM HE · DIRECT FIRE", "READY", -2052022, true),
            new Card("SEA", "NAVAL STRIKE", "SSBN · SLBM · LONG RANGE", "READY", -11884289, true));
    /**
     * Camera angles in radians that the preview starts from and that a right click in the view
     * eases back to.
     */
    private static final double DEFAULT_YAW = -0.65;
    private static final double DEFAULT_PITCH = 0.52;

    /**
     * Current camera values, drawn each frame; the desired* fields below are the targets that
     * input writes and animateCamera approaches.
     */
    private double yaw = DEFAULT_YAW;
    private double pitch = DEFAULT_PITCH;
    private double zoom = 1.0;
    private double desiredYaw = DEFAULT_YAW;
    private double desiredPitch = DEFAULT_PITCH;
    private double desiredZoom = 1.0;
    /**
     * Zero means no earlier frame, so the next animateCamera step uses a fixed 1/60 s.
     */
    private long lastFrame;
    /**
     * System.nanoTime when the screen first initialised; drives the intro easing, typewriter
     * title, blinking and scan line.
     */
    private long opened;
    /**
     * Restarted whenever the selected card changes, so the preview loop and the hover sweep begin
     * again from t = 0.
     */
    private long previewStart;
    private boolean dragging;
    /**
     * -1 means no card under the mouse; lastHovered lets render play the beep only when the
     * pointer enters a different card.
     */
    private int hovered = -1;
    private int lastHovered = -1;
    private int selected = 0;

    /**
     * Layout written at the start of every render and read by the hit tests in the mouse handlers,
     * so clicks use the previous frame's layout; before the first frame they are zero and no card
     * or view area can be hit.
     */
    private int panel;
    private int top;
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    private double centerX;
    private double centerY;
    private double scale;

    public SupportScreen() {
        super(Component.m_237113_("Military Support"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // Because opened is set only while still zero, a repeated call keeps the intro and preview
        // clocks running instead of replaying the intro; clearing lastFrame avoids one large
        // catch-up step.
        dragging = false;
        lastFrame = 0L;
        if (opened == 0L) {
            opened = System.nanoTime();
            previewStart = opened;
        }
    }

    @Override
    public void m_7379_() {
        // Clears an unfinished drag so a later release or move does not act on it.
        dragging = false;
        super.m_7379_();
    }

    private double seconds(long since) {
        // Elapsed seconds since a nanoTime stamp, e.g. 500,000,000 ns gives 0.5.
        return (System.nanoTime() - since) / 1_000_000_000.0;
    }

    private static double clamp(double t) {
        return Math.max(0.0, Math.min(1.0, t));
    }

    private static double ease(double t) {
        t = clamp(t);
        // Cubic ease-out of t clamped to 0..1: t = 0.5 gives 1 − 0.125 = 0.875, so motion is fast
        // early and settles late.
        return 1 - Math.pow(1 - t, 3);
    }

    private static int alpha(int color, double opacity) {
        // Multiplies the existing alpha byte by the clamped opacity and truncates: a byte of 255
        // at opacity 0.5 becomes 127.
        return ((int) (((color >>> 24) & 0xFF) * clamp(opacity))) << 24 | (color & 0x00FFFFFF);
    }

    private int cardTop(int i) {
        // Row y of card i: with top 40 and step 52, card 1 starts at 40 + 26 + 52 = 118.
        return top + 26 + i * cardStep;
    }

    /**
     * Defaults only; render overwrites both every frame as 34/38 on short screens or 44/52
     * otherwise, and hit tests reuse the last values.
     */
    private int cardH = 44;
    private int cardStep = 52;

    private boolean cardHover(double x, double y, int i) {
        // Same box as the drawn card (x 16 to panel − 10), inclusive edges, but without the
        // slide-in offset, so a card can be hit slightly right of where it is drawn during the
        // intro.
        return x >= 16 && x <= panel - 10 && y >= cardTop(i) && y <= cardTop(i) + cardH;
    }

    private boolean inView(double x, double y) {
        // Half-open bounds, so the right and bottom edge pixels do not count as inside the
        // preview.
        return x >= viewLeft && x < viewRight && y >= viewTop && y < viewBottom;
    }

    private double cooldown() {
        Minecraft mc = Minecraft.m_91087_();
        // Walkie-talkie cooldown as a fraction the screen treats as 0..1 (status shows 1 − value
        // as percent); 0 when no player exists.
        return mc.f_91074_ == null ? 0.0
                : mc.f_91074_.m_36335_().m_41521_(CreateMilitarySupport.WALKIE_TALKIE.get(), 0.0f);
    }

    private void animateCamera() {
        long now = System.nanoTime();
        // First frame assumes 1/60 s; later gaps are capped at 0.1 s so a stall does not snap the
        // camera.
        double dt = lastFrame == 0L ? 1.0 / 60.0 : Math.min(0.1, (now - lastFrame) / 1_000_000_000.0);
        lastFrame = now;
        // Frame-rate independent exponential approach: at 60 fps dt ≈ 0.0167, giving blend ≈ 1 −
        // e^−0.233 ≈ 0.21, so about a fifth of the remaining gap closes each frame.
        double blend = 1.0 - Math.exp(-14.0 * dt);
        if (!dragging) {
            // Idle orbit of 0.08 rad/s added to the target only while not dragging, so the drag is
            // not fought.
            desiredYaw += dt * 0.08;
        }
        yaw += (desiredYaw - yaw) * blend;
        pitch += (desiredPitch - pitch) * blend;
        zoom += (desiredZoom - zoom) * blend;
    }

    private void text(GuiGraphics g, String s, int x, int y, int color, float scale) {
        // The pose is pushed, moved to (x, y) and scaled before drawing at the origin, so the
        // scale shrinks text toward its top-left corner instead of moving it, and the pop restores
        // the pose for later draws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0f);
        g.m_280168_().m_85841_(scale, scale, 1.0f);
        g.m_280056_(f_96547_, s, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void fit(GuiGraphics g, String s, int x, int y, int color, float scale, int maxWidth) {
        // A non-positive width draws nothing rather than a lone "..".
        if (maxWidth <= 0) {
            return;
        }
        float sc = scale;
        if (f_96547_.m_92895_(s) * sc > maxWidth) {
            // First shrinks, but never below 75% of the requested scale: width 200 at scale 1 with
            // max 120 gives max(0.75, 0.6) = 0.75.
            sc = Math.max(scale * 0.75f, (float) maxWidth / f_96547_.m_92895_(s));
        }
        // If still too wide (150 > 120 in that example), characters are trimmed until text plus
        // ".." fits; the loop stops at one character even if that still overflows.
        if (f_96547_.m_92895_(s) * sc > maxWidth) {
            String cut = s;
            while (cut.length() > 1 && f_96547_.m_92895_(cut + "..") * sc > maxWidth) {
                cut = cut.substring(0, cut.length() - 1);
            }
            s = cut.stripTrailing() + "..";
        }
        text(g, s, x, y, color, sc);
    }

    private void brackets(GuiGraphics g, int x0, int y0, int x1, int y1, int len, int color) {
        // Eight one-pixel bars forming an L of length len at each corner of the rectangle x0..x1,
        // y0..y1.
        g.m_280509_(x0, y0, x0 + len, y0 + 1, color);
        g.m_280509_(x0, y0, x0 + 1, y0 + len, color);
        g.m_280509_(x1 - len, y0, x1, y0 + 1, color);
        g.m_280509_(x1 - 1, y0, x1, y0 + len, color);
        g.m_280509_(x0, y1 - 1, x0 + len, y1, color);
        g.m_280509_(x0, y1 - len, x0 + 1, y1, color);
        g.m_280509_(x1 - len, y1 - 1, x1, y1, color);
        g.m_280509_(x1 - 1, y1 - len, x1, y1, color);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // Camera easing runs before layout and hover so every draw in this frame sees one
        // consistent state.
        animateCamera();
        // Intro progress rising from 0 to 1 over the first 0.35 s; fades and slides below are
        // scaled by it.
        double open = ease(seconds(opened) / 0.35);
        // Left panel takes a third of the width, kept within 150..220: a 480-wide screen gives
        // 160.
        panel = Math.min(220, Math.max(150, f_96543_ / 3));
        top = 40;
        boolean compact = f_96544_ < 340;
        cardH = compact ? 34 : 44;
        cardStep = compact ? 38 : 52;
        viewLeft = panel + 12;
        viewRight = f_96543_ - 12;
        viewTop = 40;
        viewBottom = f_96544_ - 40;
        centerX = (viewLeft + viewRight) / 2.0;
        // The preview centre sits 62% of the way down the view rather than at its middle.
        centerY = viewTop + (viewBottom - viewTop) * 0.62;
        // Scale fits the smaller of width/30 and height/20 with a floor of 3: a 300×200 view gives
        // min(10, 10) = 10, then zoom multiplies it.
        scale = Math.max(3.0, Math.min((viewRight - viewLeft) / 30.0, (viewBottom - viewTop) / 20.0)) * zoom;

        hovered = -1;
        // If boxes ever overlapped, the last matching card would win here, while the click loop
        // takes the first.
        for (int i = 0; i < cards.size(); i++) {
            if (cardHover(mx, my, i)) {
                hovered = i;
            }
        }
        // Entering a card beeps and makes it selected; moving off all cards keeps the last
        // selection shown.
        if (hovered != lastHovered && hovered >= 0) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.RADIO_BEEP.get(), 1.9f, 0.08f));
            if (hovered != selected) {
                selected = hovered;
                previewStart = System.nanoTime();
            }
        }
        lastHovered = hovered;

        // Backdrop opacity runs from 0.08 at open to 1.0 when the intro ends.
        g.m_280509_(0, 0, f_96543_, f_96544_, alpha(BG, 0.92 * open + 0.08));
        for (int x = 0; x < f_96543_; x += 20) {
            g.m_280509_(x, 0, x + 1, f_96544_, alpha(-15853023, open));
        }
        for (int y = 0; y < f_96544_; y += 20) {
            g.m_280509_(0, y, f_96543_, y + 1, alpha(-15853023, open));
        }
        // Scan line moves 40 px/s and wraps every height + 40 px, starting 20 px above the top:
        // height 300 at 10 s gives 400 % 340 − 20 = 40.
        int scan = (int) (seconds(opened) * 40.0 % (f_96544_ + 40)) - 20;
        g.m_280024_(0, scan - 18, f_96543_, scan, 2686896, alpha(442426048, open));

        header(g, open);

        // Left panel slides in from 30 px left as open reaches 1; the push/pop keeps the offset
        // off the preview and footer.
        double shift = -30.0 * (1.0 - open);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(shift, 0.0, 0.0);
        leftPanel(g, mx, my, open);
        g.m_280168_().m_85849_();

        preview(g, open);
        footer(g, open);
    }

    private void header(GuiGraphics g, double open) {
        g.m_280509_(0, 0, f_96543_, 30, alpha(-267907052, open));
        g.m_280509_(0, 30, f_96543_, 31, alpha(LINE, open));
        g.m_280509_(12, 8, 15, 23, ORANGE);
        String title = "HAILSTORM C2 // MILITARY SUPPORT";
        // Typewriter reveal at 70 characters per second; the 32-character title is complete after
        // about 0.46 s.
        int shown = (int) Math.min(title.length(), seconds(opened) * 70.0);
        g.m_280056_(f_96547_, title.substring(0, shown), 22, 8, TEXT, false);
        text(g, "SECURE CHANNEL 7 · " + (Minecraft.m_91087_().f_91074_ == null
                ? "UNIT" : Minecraft.m_91087_().f_91074_.m_7755_().getString().toUpperCase(Locale.ROOT)),
                22, 19, MUTED, 0.7f);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The level's time is offset by 6000 and wrapped into 0..23999, then read as 1000 ticks
        // per hour: 12500 becomes 18500, hour 18, minutes 500 × 60 / 1000 = 30, so 18:30; without
        // a level it shows 00:00.
        long day = level == null ? 0L : (level.m_46468_() + 6000L) % 24000L;
        String clock = String.format(Locale.ROOT, "%02d:%02d", day / 1000L, (day % 1000L) * 60L / 1000L);
        // rx is a cursor from the right edge, moved left past each drawn element.
        int rx = f_96543_ - 14;
        g.m_280056_(f_96547_, clock, rx - f_96547_.m_92895_(clock), 11, TEXT, false);
        rx -= f_96547_.m_92895_(clock) + 12;

        // Radio signal bars.
        double signal = signal();
        int bars = RadioSignal.bars(signal);
        // Three or more bars use MINT, two use a warning color, fewer use RED.
        int barColor = bars >= 3 ? MINT : bars == 2 ? -2052022 : RED;
        for (int i = 0; i < 4; i++) {
            int bx = rx - 16 + i * 4;
            // Bar i is 2 + 3i px tall, so the fourth reaches from y 9 to 20.
            int bh = i * 3;
            g.m_280509_(bx, 18 - bh, bx + 3, 20, i < bars ? barColor : DIM);
        }
        rx -= 26;
        // Battery icon.
        g.m_280509_(rx - 18, 12, rx, 20, -13417139);
        g.m_280509_(rx, 14, rx + 2, 18, -13417139);
        g.m_280509_(rx - 17, 13, rx - 5, 19, MINT);
        boolean blink = (int) (seconds(opened) * 2) % 2 == 0;
        // Zero bars replaces the percentage; otherwise e.g. 0.734 rounds to "LINK 73%".
        String link = bars == 0 ? "NO SIGNAL" : String.format(Locale.ROOT, "LINK %d%%", (int) Math.round(signal * 100));
        int lw = (int) (f_96547_.m_92895_(link) * 0.75f);
        // Weak-link flicker only at 1–2 bars: the product of two sines stays at most 1, so signal
        // 0.3 hides the text whenever it exceeds 0.48, and any signal of 0.625 or more never hides
        // it.
        boolean dropout = bars > 0 && bars < 3
                && Math.sin(seconds(opened) * 23.0) * Math.sin(seconds(opened) * 7.3) > signal * 1.6;
        if (!dropout) {
            text(g, link, rx - 4 - lw - 22, 13, bars == 0 ? RED : barColor, 0.75f);
        }
        // Status dot toggles every half second.
        if (blink) {
            g.m_280509_(rx - 8 - lw - 24, 14, rx - 8 - lw - 21, 17, bars == 0 ? RED : barColor);
        }
    }

    private void leftPanel(GuiGraphics g, int mx, int my, double open) {
        g.m_280509_(10, top, panel, f_96544_ - 40, alpha(PANEL, open));
        brackets(g, 10, top, panel, f_96544_ - 40, 8, alpha(-13942712, open));
        text(g, "SELECT SUPPORT", 18, top + 10, MUTED, 0.8f);
        double cooldown = cooldown();

        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            int y = cardTop(i);
            int x0 = 16;
            int x1 = panel - 10;
            boolean hover = hovered == i;
            // Cards slide in one after another, each starting 0.08 s after the previous and easing
            // over 0.3 s.
            double appear = ease((seconds(opened) - 0.08 * i) / 0.30);
            double shift = -16.0 * (1.0 - appear);
            g.m_280168_().m_85836_();
            g.m_280168_().m_85837_(shift, 0.0, 0.0);
            int bg = hover ? -14535107 : -15391701;
            int height = cardH;
            boolean small = height < 44;
            g.m_280509_(x0, y, x1, y + height, alpha(bg, appear));
            g.m_280509_(x0, y, x0 + 3, y + height, alpha(c.available() ? c.accent() : DIM, appear));
            if (hover) {
                // Sweep phase repeats every 1.5 / 1.6 ≈ 0.94 s; values above 1 put the band past
                // the right edge, giving a gap between sweeps.
                double t = (seconds(previewStart) * 1.6) % 1.5;
                int sx = (int) (x0 + (x1 - x0) * t);
                g.m_280024_(Math.max(x0, sx - 30), y, Math.min(x1, sx), y + height, 0x00FFFFFF, 0x14FFFFFF);
                brackets(g, x0 - 2, y - 2, x1 + 2, y + height + 2, 5, c.available() ? c.accent() : MUTED);
            }
            g.m_280168_().m_85836_();
            // Compact cards shrink the icon to 80% about a point that maps the icon's own top (y +
            // 10) to y + 5, so it stays inside the shorter card.
            if (small) {
                g.m_280168_().m_252880_(x0 + 10, y + 5, 0.0f);
                g.m_280168_().m_85841_(0.8f, 0.8f, 1.0f);
                g.m_280168_().m_252880_(-(x0 + 10), -(y + 10), 0.0f);
            }
            icon(g, c.id(), x0 + 10, y + 10, c.available() ? TEXT : DIM);
            g.m_280168_().m_85849_();
            String number = String.format(Locale.ROOT, "%02d", i + 1);
            int numberW = (int) (f_96547_.m_92895_(number) * 0.75f);
            text(g, number, x1 - 4 - numberW, y + 4, DIM, 0.75f);
            int tx = x0 + (small ? 32 : 38);
            int textW = x1 - 6 - tx;
            // Title width leaves room for the right-aligned number plus 6 px.
            fit(g, c.title(), tx, y + (small ? 4 : 7), c.available() ? TEXT : -7693662, small ? 0.85f : 1f, textW - numberW - 6);
            fit(g, c.subtitle(), tx, y + (small ? 14 : 19), MUTED, small ? 0.6f : 0.7f, textW);
            String status = c.status();
            int statusColor = c.available() ? MINT : c.accent();
            // Cooldown overrides the stored status: cooldown 0.25 shows "RELOADING 75%".
            if (c.available() && cooldown > 0) {
                status = String.format(Locale.ROOT, "RELOADING %d%%", (int) ((1.0 - cooldown) * 100.0));
                statusColor = -2052022;
            }
            float ss = small ? 0.55f : 0.65f;
            // Status pill is the scaled text width plus 8 px, capped to the text column.
            int pw = Math.min(textW, (int) (f_96547_.m_92895_(status) * ss) + 8);
            int sy = y + height - (small ? 11 : 14);
            g.m_280509_(tx, sy, tx + pw, sy + (small ? 8 : 9), alpha(statusColor, 0.18));
            fit(g, status, tx + 4, sy + 1, statusColor, ss, pw - 6);
            if (c.available() && cooldown > 0) {
                // Progress bar along the card's bottom grows as the cooldown falls toward 0.
                g.m_280509_(x0 + 3, y + height - 2, x0 + 3 + (int) ((x1 - x0 - 3) * (1.0 - cooldown)), y + height, -2052022);
            }
            g.m_280168_().m_85849_();
        }

        // cardTop(size) − cardStep + cardH is the bottom of the last card; the brief starts 6 px
        // under it.
        int by = cardTop(cards.size()) - cardStep + cardH + 6;
        int bottom = f_96544_ - 44;
        int briefW = panel - 10 - 20;
        g.m_280509_(16, by, panel - 10, by + 1, LINE);
        Card c = cards.get(selected);
        fit(g, "BRIEF // " + c.title(), 18, by + 6, MUTED, 0.75f, briefW);
        // Brief chosen by card id; an unknown id shows a single line.
        String[] lines = c.id().equals("ARMOR") ? armorBrief() : c.id().equals("SEA") ? navalBrief()
                : c.id().equals("AIR") ? airBrief() : new String[]{"ACCESS DENIED"};
        int room = bottom - (by + 18);
        // Line height is room divided by the line count, clamped to 7..10, and picks the text
        // scale: room 60 with 8 lines gives 7 and scale 0.55, then only 60 / 7 = 8 lines are
        // drawn.
        int lineH = Math.max(7, Math.min(10, room / Math.max(1, lines.length)));
        float lineScale = lineH >= 10 ? 0.72f : lineH >= 8 ? 0.62f : 0.55f;
        int shown = Math.min(lines.length, Math.max(0, room / lineH));
        for (int i = 0; i < shown; i++) {
            String line = lines[i];
            // The last line of an unavailable card takes its accent; a leading "!" is removed and
            // colors the line RED.
            int color = i == lines.length - 1 && !c.available() ? c.accent() : TEXT;
            if (line.startsWith("!")) {
                line = line.substring(1);
                color = RED;
            }
            fit(g, line, 18, by + 18 + i * lineH, color, lineScale, briefW);
        }

        if (c.available()) {
            int wy = by + 20 + shown * lineH;
            // The danger and arm block is skipped unless its 26 px fit above the bottom limit.
            if (wy + 26 <= bottom) {
                boolean blink = (int) (seconds(opened) * 2.5) % 2 == 0;
                g.m_280509_(16, wy, panel - 10, wy + 12, alpha(RED, blink ? 0.22 : 0.12));
                double radius = c.id().equals("ARMOR") ? ServerConfig.tankCraterRadius()
                        : c.id().equals("SEA") ? ServerConfig.navalCraterRadius() : ServerConfig.craterRadius();
                // Distance shown is the crater radius plus 6, rounded up: 8.5 gives "DANGER CLOSE
                // < 15 M".
                fit(g, String.format(Locale.ROOT, "DANGER CLOSE < %d M", (int) Math.ceil(radius + 6)), 20, wy + 3, RED, 0.7f, briefW - 4);
                fit(g, cooldown > 0 ? "WEAPON RELOADING" : "> CLICK CARD TO ARM", 18, wy + 17, cooldown > 0 ? -2052022 : MINT, 0.75f, briefW);
            }
        }
    }

    private String[] airBrief() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Bypass needs a player, the m_7500_ check on it, and creativeBypass() all true; it swaps
        // the munition and mast lines for one bypass line.
        boolean bypass = player != null && player.m_7500_() && ServerConfig.creativeBypass();
        List<String> lines = new ArrayList<>();
        if (ServerConfig.requireMunitions() && !bypass) {
            // Smoke is counted inline across every slot; a zero count prefixes "!" so leftPanel
            // draws the line in RED.
            int smoke = 0;
            if (player != null) {
                Inventory inventory = player.m_150109_();
                for (int i = 0; i < inventory.m_6643_(); i++) {
                    if (inventory.m_8020_(i).m_150930_(CreateMilitarySupport.SMOKE_GRENADE_VISUAL.get())) {
                        smoke += inventory.m_8020_(i).m_41613_();
                    }
                }
            }
            lines.add((smoke > 0 ? "" : "!") + String.format(Locale.ROOT, "MARK  RED SMOKE · %d CARRIED", smoke));
            lines.add(String.format(Locale.ROOT, "ORD   %dx MK-82 · %d CARRIED",
                    ServerConfig.bombsPerStrike(), carried(CreateMilitarySupport.MK82_BOMB.get())));
            lines.add("      OR DEPOT (MAST / NEARBY)");
            if (ServerConfig.fuelPerStrike() > 0) {
                lines.add(String.format(Locale.ROOT, "FUEL  %d MB (DEPOT ONLY)", ServerConfig.fuelPerStrike()));
            }
        } else {
            lines.add("MARK  RED SMOKE");
            lines.add("ORD   3x MK-82 GP");
        }
        if (ServerConfig.requireRadioMast() && !bypass) {
            lines.add("COMMS RADIO MAST COVERAGE");
        }
        if (bypass) {
            lines.add("LOGISTICS: CREATIVE BYPASS");
        }
        lines.add("ETA   ~14 S AFTER MARK");
        lines.add("RNG   128 M MAX");
        return lines.toArray(new String[0]);
    }

    private static int carried(Item item) {
        // Sums stack counts of the item over every inventory slot; 0 without a player.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return 0;
        }
        int n = 0;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_150930_(item)) {
                n += inventory.m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    private String[] armorBrief() {
        // Same layout as airBrief, but with no smoke count, so no line here is flagged red.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean bypass = player != null && player.m_7500_() && ServerConfig.creativeBypass();
        List<String> lines = new ArrayList<>();
        if (ServerConfig.requireMunitions() && !bypass) {
            lines.add("MARK  POINT AT TARGET");
            lines.add(String.format(Locale.ROOT, "ORD   %dx 120MM HE · %d CARRIED",
                    ServerConfig.shellsPerStrike(), carried(CreateMilitarySupport.HE_SHELL.get())));
            lines.add("      OR DEPOT (MAST / NEARBY)");
            if (ServerConfig.fuelPerStrike() > 0) {
                lines.add(String.format(Locale.ROOT, "FUEL  %d MB (DEPOT ONLY)", ServerConfig.fuelPerStrike()));
            }
        } else {
            lines.add("MARK  POINT AT TARGET");
            lines.add("ORD   1x 120MM HE");
        }
        if (ServerConfig.requireRadioMast() && !bypass) {
            lines.add("COMMS RADIO MAST COVERAGE");
        }
        if (bypass) {
            lines.add("LOGISTICS: CREATIVE BYPASS");
        }
        lines.add("ETA   ~11 S AFTER CALL");
        lines.add("RNG   100 M MAX");
        return lines.toArray(new String[0]);
    }

    private String[] navalBrief() {
        // Unlike the other briefs, the mark line is always first, and the surfacing lines appear
        // whatever the config says.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean bypass = player != null && player.m_7500_() && ServerConfig.creativeBypass();
        List<String> lines = new ArrayList<>();
        lines.add("MARK  POINT AT TARGET (LAND OR SEA)");
        if (ServerConfig.requireMunitions() && !bypass) {
            lines.add(String.format(Locale.ROOT, "ORD   %dx SLBM · %d CARRIED",
                    ServerConfig.missilesPerStrike(), carried(CreateMilitarySupport.BALLISTIC_MISSILE.get())));
            lines.add("      OR DEPOT (MAST / NEARBY)");
            if (ServerConfig.fuelPerStrike() > 0) {
                lines.add(String.format(Locale.ROOT, "FUEL  %d MB (DEPOT ONLY)", ServerConfig.fuelPerStrike()));
            }
        } else {
            lines.add("ORD   1x SLBM");
        }
        lines.add("SSBN  SURFACES IF DEEP WATER IS NEAR,");
        lines.add("      ELSE LONG RANGE LAUNCH");
        if (ServerConfig.requireRadioMast() && !bypass) {
            lines.add("COMMS RADIO MAST COVERAGE");
        }
        if (bypass) {
            lines.add("LOGISTICS: CREATIVE BYPASS");
        }
        lines.add("ETA   ~19-21 S AFTER CALL");
        lines.add("RNG   320 M MAX");
        return lines.toArray(new String[0]);
    }

    private void icon(GuiGraphics g, String id, int x, int y, int color) {
        // Each case paints a small pictogram from filled rectangles starting near (x, y) and
        // reaching about 27 px across and 23 px down; unknown ids get the default shape.
        switch (id) {
            case "AIR" -> {
                g.m_280509_(x, y + 11, x + 22, y + 13, color);
                g.m_280509_(x + 15, y + 10, x + 22, y + 14, color);
                g.m_280509_(x + 6, y + 6, x + 12, y + 18, color);
                g.m_280509_(x + 8, y + 3, x + 11, y + 21, color);
                g.m_280509_(x + 1, y + 8, x + 4, y + 16, color);
                g.m_280509_(x - 2, y + 11, x, y + 13, ORANGE);
            }
            case "ARMOR" -> {
                g.m_280509_(x, y + 14, x + 22, y + 21, color);
                g.m_280509_(x + 1, y + 21, x + 21, y + 23, DIM);
                g.m_280509_(x + 5, y + 9, x + 16, y + 14, color);
                g.m_280509_(x + 16, y + 10, x + 26, y + 12, color);
                for (int i = 0; i < 5; i++) {
                    g.m_280509_(x + 2 + i * 4, y + 18, x + 4 + i * 4, y + 20, -15919331);
                }
            }
            case "SEA" -> {
                g.m_280509_(x - 1, y + 16, x + 24, y + 20, color);
                g.m_280509_(x + 1, y + 20, x + 22, y + 21, DIM);
                g.m_280509_(x + 6, y + 12, x + 11, y + 16, color);
                g.m_280509_(x + 24, y + 17, x + 26, y + 19, color);
                g.m_280509_(x + 15, y + 3, x + 17, y + 13, TEXT);
                g.m_280509_(x + 15, y + 13, x + 17, y + 15, ORANGE);
                g.m_280509_(x - 3, y + 21, x + 27, y + 22, -13996134);
            }
            default -> {
                g.m_280509_(x + 5, y + 10, x + 17, y + 21, color);
                g.m_280509_(x + 7, y + 4, x + 9, y + 10, color);
                g.m_280509_(x + 13, y + 4, x + 15, y + 10, color);
                g.m_280509_(x + 7, y + 3, x + 15, y + 5, color);
                g.m_280509_(x + 10, y + 14, x + 12, y + 18, -15919331);
            }
        }
    }

    private void footer(GuiGraphics g, double open) {
        int y = f_96544_ - 26;
        // Hints are laid out left to right; x advances by the key box, the 70%-scaled label width
        // and 16 px.
        String[][] hints = {{"ESC", "CLOSE"}, {"DRAG", "ORBIT"}, {"SCROLL", "ZOOM"}, {"RMB", "RESET VIEW"}};
        int x = 14;
        for (String[] hint : hints) {
            int kw = f_96547_.m_92895_(hint[0]) + 6;
            g.m_280509_(x, y, x + kw, y + 11, alpha(-14535107, open));
            g.m_280056_(f_96547_, hint[0], x + 3, y + 2, TEXT, false);
            text(g, hint[1], x + kw + 4, y + 3, MUTED, 0.7f);
            x += kw + (int) (f_96547_.m_92895_(hint[1]) * 0.7f) + 16;
        }
        String note = "SIMULATION ONLY · NO WORLD EFFECT";
        int noteW = (int) (f_96547_.m_92895_(note) * 0.7f);
        // The note is drawn only if it fits right of the last hint without overlapping it.
        if (f_96543_ - 14 - noteW > x) {
            text(g, note, f_96543_ - 14 - noteW, y + 3, DIM, 0.7f);
        }
    }

    /**
     * Negative value forces a lookup on the first call.
     */
    private double signalCache = -1.0;
    private long signalAt;

    private double signal() {
        long now = System.nanoTime();
        Minecraft mc = Minecraft.m_91087_();
        // RadioSignal.strength is queried at most every 250 ms; between queries the cached value
        // is returned, and it is 0 without a level or player.
        if (signalCache < 0.0 || now - signalAt > 250_000_000L) {
            signalAt = now;
            signalCache = mc.f_91073_ == null || mc.f_91074_ == null
                    ? 0.0 : RadioSignal.strength(mc.f_91073_, mc.f_91074_.m_20182_());
        }
        return signalCache;
    }

    private void preview(GuiGraphics g, double open) {
        g.m_280509_(viewLeft, viewTop, viewRight, viewBottom, alpha(-16116710, open));
        brackets(g, viewLeft, viewTop, viewRight, viewBottom, 12, alpha(-13942712, open));
        // The preview and the veil are drawn between m_280588_ and m_280618_, which bound them to
        // the view rectangle; the labels after are drawn outside that pair.
        g.m_280588_(viewLeft, viewTop, viewRight, viewBottom);
        Card card = cards.get(selected);
        // Preview time loops every 9 s from the selection moment; the timeline spans 7.5 s, so its
        // bar stays full for the last 1.5 s.
        double t = seconds(previewStart) % 9.0;
        SupportPreview.render(g, centerX, centerY, scale, yaw, pitch, card.id(), t);
        if (!card.available()) {
            // Veil over the whole preview of an unavailable card.
            g.m_280509_(viewLeft, viewTop, viewRight, viewBottom, -1727656944);
            // Shown for any unavailable card; only the ARMOR id gets its own message.
            String msg = card.id().equals("ARMOR") ? "ARMOR SUPPORT // COMING SOON" : "NO CLEARANCE";
            g.m_280056_(f_96547_, msg, (int) centerX - f_96547_.m_92895_(msg) / 2, viewTop + (viewBottom - viewTop) / 2 - 4,
                    card.accent(), false);
        }
        g.m_280618_();
        boolean blink = (int) (seconds(opened) * 2) % 2 == 0;
        if (blink) {
            g.m_280509_(viewLeft + 8, viewTop + 10, viewLeft + 12, viewTop + 14, RED);
        }
        g.m_280056_(f_96547_, "LIVE SIM // " + card.title(), viewLeft + 16, viewTop + 8, MINT, false);
        compass(g, viewRight - 26, viewTop + 26);
        if (card.id().equals("AIR")) {
            timeline(g, t, AIR_PHASES, AIR_PHASE_AT);
        } else if (card.id().equals("ARMOR")) {
            timeline(g, t, ARMOR_PHASES, ARMOR_PHASE_AT);
        } else if (card.id().equals("SEA")) {
            timeline(g, t, NAVAL_PHASES, NAVAL_PHASE_AT);
        }
    }

    private void compass(GuiGraphics g, int cx, int cy) {
        // Tiny heading compass; the needle tracks the preview orbit.
        for (int i = 0; i < 32; i++) {
            // Thirty-two dots on a 13 px ring, one every π/16 radians.
            double a = i * Math.PI / 16.0;
            g.m_280509_((int) (cx + Math.cos(a) * 13), (int) (cy + Math.sin(a) * 13),
                    (int) (cx + Math.cos(a) * 13) + 1, (int) (cy + Math.sin(a) * 13) + 1, DIM);
        }
        // With yaw 0 the angle is −π/2, putting the needle straight up since screen y grows
        // downward; raising yaw turns it the other way.
        double a = -this.yaw - Math.PI / 2;
        int nx = (int) (cx + Math.cos(a) * 9);
        int ny = (int) (cy + Math.sin(a) * 9);
        g.m_280509_(nx - 1, ny - 1, nx + 2, ny + 2, ORANGE);
        text(g, "N", nx - 2, ny - 10, ORANGE, 0.6f);
    }

    /**
     * Phase start times in seconds within the preview loop; each time array is ascending and
     * matches its name array in length.
     */
    private static final String[] AIR_PHASES = {"MARK", "INBOUND", "RELEASE", "IMPACT"};
    private static final double[] AIR_PHASE_AT = {0.0, 1.6, 4.1, 5.1};
    private static final String[] ARMOR_PHASES = {"MARK", "APPROACH", "FIRE", "SMOKE"};
    private static final double[] ARMOR_PHASE_AT = {0.0, 1.0, 4.6, 5.9};
    private static final String[] NAVAL_PHASES = {"SURFACE", "LAUNCH", "BOOST", "IMPACT"};
    private static final double[] NAVAL_PHASE_AT = {0.0, 2.0, 2.6, 5.4};

    private void timeline(GuiGraphics g, double t, String[] phases, double[] phaseAt) {
        int x0 = viewLeft + 14;
        int x1 = viewRight - 14;
        int y = viewBottom - 16;
        g.m_280509_(x0, y, x1, y + 2, -14864843);
        // Progress reaches the right end at 7.5 s and then holds.
        g.m_280509_(x0, y, x0 + (int) ((x1 - x0) * Math.min(1.0, t / 7.5)), y + 2, ORANGE);
        for (int i = 0; i < phases.length; i++) {
            int px = x0 + (int) ((x1 - x0) * phaseAt[i] / 7.5);
            // A phase is lit from its start to the next phase's start, the last one to the end of
            // the loop: AIR at t = 4.5 lights RELEASE.
            boolean active = t >= phaseAt[i] && (i == phases.length - 1 || t < phaseAt[i + 1]);
            g.m_280509_(px - 1, y - 3, px + 2, y + 5, active ? ORANGE : DIM);
            text(g, phases[i], px - 4, y - 12, active ? TEXT : MUTED, 0.65f);
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Cards are tested before the view; a left click on a card is always consumed, either
        // arming it or playing a sound when it is unavailable or reloading.
        for (int i = 0; i < cards.size(); i++) {
            if (button == 0 && cardHover(x, y, i)) {
                Card c = cards.get(i);
                if (c.available() && cooldown() <= 0) {
                    // Index sent matches the list order: AIR 0, ARMOR 1, SEA 2.
                    SupportClient.select(c.id().equals("ARMOR") ? 1 : c.id().equals("SEA") ? 2 : 0);
                    return true;
                }
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(ModSounds.RADIO_OPEN.get(), 0.7f, 0.3f));
                return true;
            }
        }
        if (inView(x, y)) {
            if (button == 0) {
                dragging = true;
                return true;
            }
            if (button == 1) {
                dragging = false;
                // IEEEremainder picks the nearest equivalent angle, so the turns built up by the
                // idle orbit are not unwound: yaw 7.0 gives a difference of −7.65, a remainder of
                // about −1.37, and a target of about 5.63 (−0.65 + 2π).
                desiredYaw = yaw + Math.IEEEremainder(DEFAULT_YAW - yaw, Math.PI * 2);
                desiredPitch = DEFAULT_PITCH;
                desiredZoom = 1.0;
                return true;
            }
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // Drag rates are 0.006 rad per pixel of yaw and 0.005 of pitch; pitch is kept within
        // 0.2..1.15, and dragging 100 px right lowers yaw by 0.6.
        if (dragging && button == 0) {
            desiredYaw -= dx * 0.006;
            desiredPitch = Math.max(0.2, Math.min(1.15, desiredPitch - dy * 0.005));
            return true;
        }
        return super.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        // Only a left-button release that ends a drag is consumed; others pass to the superclass.
        if (button == 0 && dragging) {
            dragging = false;
            return true;
        }
        return super.m_6348_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double vertical) {
        if (!inView(x, y)) {
            return super.m_6050_(x, y, vertical);
        }
        // Each scroll unit multiplies zoom by 1.09, kept within 0.6..1.9: two units up from 1.0
        // give about 1.19.
        desiredZoom = Math.max(0.6, Math.min(1.9, desiredZoom * Math.pow(1.09, vertical)));
        return true;
    }

}
