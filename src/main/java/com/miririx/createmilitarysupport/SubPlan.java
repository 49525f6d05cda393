package com.miririx.createmilitarysupport;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pure (no Minecraft state) geometry and timing for the submarine launch show: the hull's depth,
 * pitch, roll and drift, the hatch, the vertical launch and the arc flight. Positions are absolute
 * world coordinates.
 */
public final class SubPlan {

    /**
     * Ages on the same scale as age. DIVE_START (230) comes before IMPACT (300), so the hull
     * starts sinking while the missile is still in flight.
     */
    public static final int SURFACE_START = 20;
    public static final int SURFACE_END = 110;
    public static final int HATCH_OPEN = 112;
    public static final int HATCH_DONE = 140;
    public static final int LAUNCH = 150;
    public static final int IGNITION = 162;
    public static final int IMPACT = 300;
    public static final int DIVE_START = 230;
    public static final int DIVE_END = 340;
    public static final int CINEMATIC_END = 380;
    public static final int CLEANUP = 520;

    /**
     * Remote firings launch at the same age but fly 30 ticks longer, landing at 330.
     */
    public static final int REMOTE_LAUNCH = LAUNCH;
    public static final int REMOTE_IMPACT = 330;
    public static final int REMOTE_CINEMATIC_END = 405;

    public static final double STAGE_HEIGHT = 140.0;
    public static final double REMOTE_DISTANCE = 600.0;

    private SubPlan() {}

    /** A site high above the target, at the build limit plus {@link #STAGE_HEIGHT}. */
    public static Site stage(Vec3 target, double maxBuildHeight) {
        // X and Z are floored to the block corner. Heading is 0 and remote is false, so a stage
        // site gets a hull.
        return new Site(Math.floor(target.f_82479_), maxBuildHeight + STAGE_HEIGHT, Math.floor(target.f_82481_), 0.0F, false);
    }

    public static Vec3 stageTarget(Site stage) {
        // This is a fixed aim point 1800 along +X and 900 along -Z from the stage origin, at the
        // same height.
        return stage.origin().m_82520_(1800.0, 0.0, -900.0);
    }

    public static int launch(Site site) {
        return site.remote() ? REMOTE_LAUNCH : LAUNCH;
    }

    /** Remote firings have no cold ejection, so they ignite at launch. */
    public static int ignition(Site site) {
        return site.remote() ? REMOTE_LAUNCH : IGNITION;
    }

    public static int impact(Site site) {
        return site.remote() ? REMOTE_IMPACT : IMPACT;
    }

    public static int cinematicEnd(Site site) {
        return site.remote() ? REMOTE_CINEMATIC_END : CINEMATIC_END;
    }

    // ===========================================================================
    // Site: where the sub surfaced and which way it is pointing.
    // ===========================================================================

    /**
     * Where the sub surfaced, the surface height, its heading in radians and whether the site is
     * a virtual remote one.
     */
    public record Site(double x, double surface, double z, float heading, boolean remote) {
        public Site(double x, double surface, double z, float heading) {
            this(x, surface, z, heading, false);
        }

        /** Unit-ish horizontal vector out the bow for the given heading (radians). */
        public Vec3 forward()      { return new Vec3(Math.cos(heading), 0, Math.sin(heading)); }

        /** Unit-ish horizontal starboard axis. */
        public Vec3 right()        { return new Vec3(-Math.sin(heading), 0, Math.cos(heading)); }

        /** The surface point the hull pivots about, in world space. */
        public Vec3 origin()  { return new Vec3(x, surface, z); }
    }

    /**
     * The field order must match read() exactly: three doubles, a float, then a boolean.
     */
    public static void write(net.minecraft.network.FriendlyByteBuf buf, Site site) {
        buf.writeDouble(site.x()); buf.writeDouble(site.surface());
        buf.writeDouble(site.z()); buf.writeFloat(site.heading()); buf.writeBoolean(site.remote());
    }

    public static Site read(net.minecraft.network.FriendlyByteBuf buf) {
        return new Site(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readBoolean());
    }

    /**
     * A virtual firing location 600 blocks out from the target on the caller's side, heading toward
     * the target. No hull is shown for a remote site.
     */
    public static Site remote(Vec3 target, Vec3 caller, double impactSurface) {
        // Only the horizontal offset from the target to the caller counts; height is ignored.
        Vec3 outward = new Vec3(caller.f_82479_ - target.f_82479_, 0, caller.f_82481_ - target.f_82481_);
        // Under one block apart gives no usable direction, so +X is used instead.
        outward = outward.m_82553_() < 1 ? new Vec3(1, 0, 0) : outward.m_82541_();
        Vec3 spawn = target.m_82549_(outward.m_82490_(REMOTE_DISTANCE));
        // The atan2 of the negated outward vector makes forward() point back at the target.
        return new Site(spawn.f_82479_, impactSurface, spawn.f_82481_, (float) Math.atan2(-outward.f_82481_, -outward.f_82479_), true);
    }

    // ===========================================================================
    // Motion primitives.
    // ===========================================================================

    private static double clamp(double v) { return Math.max(0, Math.min(1, v)); }

    /** Smoothstep ease, so every move has soft shoulders instead of an instant snap. */
    static double smooth(double t) {
        t = clamp(t);
        // This is 6t^5 - 15t^4 + 10t^3, which has zero slope and zero curvature at both ends;
        // smooth(0.5) is 0.5.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    /** Vertical offset of the hull pivot from the surface plane at {@code age}. */
    public static double depth(double age) {
        // Rise from -8.5 to the surface over SURFACE_*, then sink again over DIVE_*.
        double up = smooth((age - SURFACE_START) / (SURFACE_END - SURFACE_START));
        // Before 20 this gives -8.5, at 110 it gives 0, and from 340 on it gives -11.9; age 65
        // gives -4.25.
        double down = smooth((age - DIVE_START) / (DIVE_END - DIVE_START));
        return SUBMERGED * (1 - up) + (SUBMERGED - 3.4) * down;
    }

    /** Pitch angle in radians; positive raises the bow. */
    public static double pitch(double age) {
        // This spans ages 20 to 120 (100, not SURFACE_END minus SURFACE_START) and peaks at age 70
        // with 4.5 degrees.
        double attitude = Math.sin(Math.PI * clamp((age - SURFACE_START) / 100.0));
        double plunge = Math.sin(Math.PI * clamp((age - DIVE_START) / (DIVE_END - DIVE_START)));
        // Nose up while surfacing, bow down into the dive, plus a slow sway.
        return Math.toRadians(4.5) * attitude - Math.toRadians(3.5) * plunge
                + Math.toRadians(0.4) * Math.sin(age * 0.05);
    }

    public static double roll(double age) {
        // A sway of plus or minus 0.8 degrees, at a different rate and phase from the pitch sway.
        return Math.toRadians(0.8) * Math.sin(age * 0.037 + 1.3);
    }

    /**
     * How far (blocks) the hull has moved along its heading: it creeps forward from SURFACE_START,
     * holds still between ages 135 and 175, and stops at DIVE_END.
     */
    public static double drift(double age) {
        double a = Math.min(age, DIVE_END);
        // CLEANUP - 345 is 175, where the hold ends. Worked: age 20 gives -6, both 135 and 175
        // give 0.9, and 340 or later gives 10.8.
        return 0.06 * (Math.max(0, a - SURFACE_START) - Math.max(0, Math.min(a, CLEANUP - 345) - 135)) - 6.0;
    }

    public static boolean present(double age) {
        return age < DIVE_END;
    }

    public static boolean present(Site site, double age) {
        // A remote site never shows a hull.
        return !site.remote() && present(age);
    }

    /** Hull opacity, fading out over the last 30 ticks before DIVE_END. */
    public static float alpha(double age) {
        // Alpha is 1 up to age 310, 0.5 at 325 and 0 from 340 on.
        return (float) clamp((DIVE_END - age) / 30.0);
    }

    // ===========================================================================
    // The submarine.
    // ===========================================================================

    /** A rigid transform: rotate a hull-local point about the origin, then move it to the site. */
    public record Pose(Vec3 pos, Quaternionf rotation) {
        /** Where a point on the hull (hull-local, +X = bow) is in the world. */
        public Vec3 local(Vec3 p) {
            Vector3f v = rotation.transform(new Vector3f((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_));
            return pos.m_82520_(v.x, v.y, v.z);
        }
    }

    /**
     * Heading is negated because turning +X by -heading about Y yields (cos h, 0, sin h), which
     * matches Site.forward(). In the chain, roll is applied to the point first and heading last.
     */
    public static Pose pose(Site site, double age) {
        // The hull slides along its heading by the drift and rises or sinks by the depth.
        Vec3 pos = site.origin().m_82549_(site.forward().m_82490_(drift(age))).m_82520_(0, depth(age), 0);
        // Heading, then pitch (nose up/down), then roll about the bow axis.
        Quaternionf q = new Quaternionf()
                .rotateY(-site.heading())
                .rotateZ((float) pitch(age))
                .rotateX((float) roll(age));
        return new Pose(pos, q);
    }

    /** Where the vertical launch tube sits, in hull-local coords (amidships, on the deck). */
    public static final Vec3 TUBE = new Vec3(0.0, 2.5, 1.0);
    public static final Vec3 HATCH_HINGE = new Vec3(0.6, 2.58, 1.0);
    public static final Vec3 PROPELLER = new Vec3(-38.5, -1.0, 0.0);
    public static final double LENGTH_BACK = 38.5;
    public static final double LENGTH_FRONT = 40.5;
    public static final double HALF_WIDTH = 3.5;
    public static final float HULL_SCALE = 27.586208F;
    public static final double SUBMERGED = -8.5;
    /**
     * This is half of LENGTH.
     */
    public static final double MISSILE_CENTER = 4.3;
    public static final double LENGTH = 8.6;
    public static final float MISSILE_WIDTH = 1.25F;

    /** How far the hatch roof has tipped back from closed, radians. */
    public static double hatch(double age) {
        // Opens to 105 degrees over ages 112 to 140.
        double lift = smooth((age - HATCH_OPEN) / (HATCH_DONE - HATCH_OPEN));
        // Closes over ages 210 to 240, starting 20 before DIVE_START.
        double shut = smooth((age - DIVE_START + 20) / 30.0);
        return Math.toRadians(105) * lift * (1 - shut);
    }

    /** The launch tube's world position at the moment of launch. */
    public static Vec3 tube(Site site) {
        // Sampled once at LAUNCH, so the flight path ignores later hull sway. Drift is held still
        // from 135 to 175, across the launch.
        return pose(site, LAUNCH).local(TUBE);
    }

    // ===========================================================================
    // The missile: vertical launch, then an aerodynamic ballistic arc.
    // ===========================================================================

    /** The missile, sampled along its flight for one frame. */
    public record Flight(Vec3 pos, Vec3 direction, double speed, boolean burning) {}

    private static Vec3 bezier(Vec3 start, Vec3 startControl, Vec3 targetControl, Vec3 target, double s) {
        // The cubic Bernstein weights sum to 1 for any s, so s = 0 gives start and s = 1 gives
        // target.
        double o = 1 - s;
        return start.m_82490_(o * o * o)
                .m_82549_(startControl.m_82490_(3 * o * o * s))
                .m_82549_(targetControl.m_82490_(3 * o * s * s))
                .m_82549_(target.m_82490_(s * s * s));
    }

    private static Vec3 remotePath(Site site, Vec3 target, double age) {
        // The flight starts 20 above the site surface.
        Vec3 start = site.origin().m_82520_(0, 20, 0);
        Vec3 horizontal = new Vec3(target.f_82479_ - start.f_82479_, 0, target.f_82481_ - start.f_82481_);
        double range = horizontal.m_82553_();
        // When the target is straight above or below, the site heading is used.
        horizontal = range < 0.001 ? site.forward() : horizontal.m_82490_(1 / range);

        // High offshore peak, then a steeper descent onto the target.
        double apex = Math.max(start.f_82480_, target.f_82480_) + 230;
        Vec3 cruiseControl = new Vec3(start.f_82479_ + horizontal.f_82479_ * range * 0.15, apex + 40, start.f_82481_ + horizontal.f_82481_ * range * 0.15);
        Vec3 terminal = new Vec3(target.f_82479_ - horizontal.f_82479_ * range * 0.06, apex, target.f_82481_ - horizontal.f_82481_ * range * 0.06);
        // 180 units after REMOTE_LAUNCH is REMOTE_IMPACT, 330.
        double s = clamp((age - REMOTE_LAUNCH) / 180.0);
        // This maps 0 to 0 and 1 to 1 (0.35 + 0.25 + 0.40). Its starting rate is nonzero, so the
        // remote missile is already moving when first shown.
        s = 0.35 * s + 0.25 * s * s + 0.40 * s * s * s;
        return bezier(start, cruiseControl, terminal, target, s);
    }

    private static Vec3 path(Site site, Vec3 target, double age) {
        // The local constants below are only right because remote sites return here.
        if (site.remote()) return remotePath(site, target, age);
        Vec3 launch = tube(site);
        if (age < LAUNCH) return launch;
        if (age < IGNITION) {
            // The missile rises from one LENGTH (8.6) below the tube to 7 above it, with zero
            // vertical speed at IGNITION.
            double s = (age - LAUNCH) / (IGNITION - LAUNCH);
            // Cold ejection pops it up out of the tube before ignition.
            return launch.m_82520_(0, -LENGTH + 15.6 * (1 - (1 - s) * (1 - s)), 0);
        }

        // This must equal the ejection end point (-8.6 + 15.6 = 7), or the missile would jump at
        // IGNITION.
        Vec3 start = launch.m_82520_(0, 7, 0);
        double range = Math.sqrt(Math.pow(target.f_82479_ - start.f_82479_, 2) + Math.pow(target.f_82481_ - start.f_82481_, 2));
        // For example, a range of 100 puts the apex 115 above the higher end.
        double apex = Math.max(start.f_82480_, target.f_82480_) + 70 + range * 0.45;

        // First command the nose upward, then pitch over toward the target and descend.
        Vec3 upControl = new Vec3(start.f_82479_, apex, start.f_82481_);
        Vec3 forward = new Vec3(target.f_82479_ - start.f_82479_, 0, target.f_82481_ - start.f_82481_);
        // When the target is directly above, the site heading is used.
        forward = forward.m_82556_() < 0.0001 ? site.forward() : forward.m_82541_();
        Vec3 downControl = new Vec3(target.f_82479_ - forward.f_82479_ * range * 0.2, apex, target.f_82481_ - forward.f_82481_ * range * 0.2);

        double s = clamp((age - IGNITION) / (IMPACT - IGNITION));
        // 0.55 + 0.45 = 1, and the zero starting rate matches the pause at the top of the
        // ejection.
        s = 0.55 * s * s + 0.45 * s * s * s;
        return bezier(start, upControl, downControl, target, s);
    }

    /** The missile's state at {@code age}, or {@code null} before launch and after impact. */
    public static Flight missile(Site site, Vec3 target, double age) {
        int launch = launch(site), ignition = ignition(site), impact = impact(site);
        // Both ends are inclusive.
        if (age < launch || age > impact) return null;
        Vec3 pos = path(site, target, age);

        // Velocity from a tiny look-ahead, so the facing follows the actual curve of the arc.
        Vec3 ahead = path(site, target, Math.min(impact, age + 0.5));
        Vec3 behind = path(site, target, Math.max(launch, age - 0.5));
        Vec3 delta = ahead.m_82546_(behind);
        Vec3 direction = delta.m_82556_() < 1.0e-8 ? new Vec3(0, 1, 0) : delta.m_82541_();
        // Straight up while leaving the tube.
        if (!site.remote() && age < 164) direction = new Vec3(0, 1, 0);

        // For remote sites this is true from launch, since their ignition equals their launch.
        return new Flight(pos, direction, delta.m_82553_(), age >= ignition);
    }

    /** The world-space point the exhaust plume is emitted from for the current flight. */
    public static Vec3 nozzle(Flight flight) {
        return flight.pos();
    }
}
