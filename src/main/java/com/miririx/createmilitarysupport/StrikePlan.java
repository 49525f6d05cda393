/*
 * Precomputes, once at class load, a fixed three-jet flight path and bomb drop in a
 * target-relative frame, then answers pose and bomb queries by interpolating that table. build()
 * integrates each jet's speed and heading into TRACK. It shifts all tracks so the leader releases
 * a set distance short of the target, fits the wingmen's release ages into RELEASE, and solves one
 * drag constant per bomb. jet(), bomb() and impactPoint() map rows through a Frame into world
 * coordinates, so each query depends only on frame, jet index and age.
 */
package com.miririx.createmilitarysupport;

import net.minecraft.world.phys.Vec3;

public final class StrikePlan {

    private StrikePlan() {
    }
    public static final int JETS_SPAWN = 40;

    public static final int JETS_DESPAWN = 300;

    public static final int CINEMATIC_END = 285;
    public static final int CLEANUP = CINEMATIC_END + 27;

    public static final int BOMB_FALL = 40;

    /**
     * build() overwrites entries 1 and 2 at class load with fitted ages, so only the first value
     * is used as written.
     */
    public static final int[] RELEASE = {144, 152, 154};
    
    public static final int[] SONIC = {64, 71, 78};
    public static final int SONIC_LENGTH = 26;
    
    public static final int AFTERBURNER = 161;
    
    private static final int DESCENT_START = 46;
    private static final int DESCENT_END = 112;
    
    private static final int RUN_START = 128;

    public static final float JET_SCALE = 27f;


    public static final float BOMB_SCALE = 2.8f;

    public static final double JET_UNIT = 1.6875;

    public static final Vec3[] NOZZLES = {
            new Vec3(-9.4, -0.10, -1.4),
            new Vec3(-9.4, -0.10, 1.4)
    };

    public static final Vec3[] WINGTIPS = {
            new Vec3(-6.6, -0.75, -10.6),
            new Vec3(-6.6, -0.75, 10.6)
    };

    public static final Vec3 COCKPIT = new Vec3(4.5, 1.45, 0);

    public static final Vec3[] PYLONS = {
            new Vec3(0.6, -1.25, -1.7),
            new Vec3(-1.4, -1.35, 0),
            new Vec3(0.6, -1.25, 1.7)};

    /**
     * PYLON is the middle entry, and localPylon and bomb() use only it, so every jet drops from
     * the centre pylon.
     */
    public static final Vec3 PYLON = PYLONS[1];


    /**
     * Starting offsets per jet: the leader is at the origin, wingmen start 14 behind and 19 to
     * either side, with jet 1 on the negative side.
     */
    private static final double[] BEHIND = {0, 14, 14};

    private static final double[] SIDE = {0, -19, +19};

    private static final double ENTRY_HEIGHT = 18.0;

    /**
     * After build()'s shift, the leader's row at RELEASE[0] sits this far before its impact point
     * on the forward axis.
     */
    private static final double RELEASE_DISTANCE = 44.0;

    /**
     * Rows run to 30 ages past despawn, so the central differences in jet() near despawn still
     * read real rows.
     */
    private static final int TABLE = JETS_DESPAWN + 30;
    /**
     * 单个喷气机在某一刻的位姿：世界坐标 + 机体朝向（单位向量）。
     *
     * <p>pitch 由速度矢量推算，roll 取自航迹表中的坡度（转弯率 + 扰动）。</p>
     *
     * @param speed 当前速度（每单位 age 移动的格数）
     * @param heading 偏航角（速度的水平投影朝向）
     */
    public record Pose(Vec3 pos, Vec3 forward, double heading, double pitch, double roll,
                       double speed, double throttle, double gLoad) {
        /**
         * Reads x as forward, y as up and z as right, the layout of NOZZLES, WINGTIPS, COCKPIT and
         * PYLONS.
         */
        public Vec3 local(Vec3 offset) {
            return local(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        }

        /**
         * Builds a body basis: r0 is the horizontal right for heading, u0 is perpendicular to r0
         * and forward, and both are rotated by roll about forward. Pitch enters only through
         * forward.
         */
        public Vec3 local(double fwd, double up, double right) {
            Vec3 f = forward;
            Vec3 r0 = new Vec3(-Math.sin(heading), 0, Math.cos(heading));
            Vec3 u0 = r0.m_82537_(f).m_82541_();
            double c = Math.cos(roll), s = Math.sin(roll);
            Vec3 u = u0.m_82490_(c).m_82549_(r0.m_82490_(s));
            Vec3 r = r0.m_82490_(c).m_82546_(u0.m_82490_(s));
            return pos.m_82549_(f.m_82490_(fwd)).m_82549_(u.m_82490_(up)).m_82549_(r.m_82490_(right));
        }
    }

    public record Bomb(Vec3 pos, Vec3 velocity, boolean attached, boolean impacted) {
    }

    /* 每行：前向、高度、侧向、航向、速度、油门、坡度、过载 */
    private static final double[][][] TRACK = new double[3][TABLE][8];

    private static final double[] BOMB_DRAG = new double[3];

    private static final double[][] BOMB_START = new double[3][];

    static {
        // Every public lookup reads tables that build() fills, so it must run before any query.
        build();
    }

    private static double clamp(double t) {
        return Math.max(0, Math.min(1, t));
    }

    private static double smooth(double t) {
        t = clamp(t);
        // Quintic smoothstep: 0 at or below 0, 1 at or above 1, 0.5 at 0.5, with zero slope at
        // both ends so phases join without jumps.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double bell(double t) {
        t = clamp(t);
        return Math.sin(t * Math.PI);
    }

    private static final double DASH = 5.5;

    private static double dash(double a) {
        // Adds up to 5.5 speed, ramping in over ages 52 to 64 and out over ages 90 to 116; at age
        // 58 it gives 5.5*0.5 = 2.75.
        return DASH * smooth((a - 52.0) / 12)
                * (1 - smooth((a - 90.0) / 26));
    }

    private static double speedAt(double a) {
        // Three phases: cruise plus dash, then a slowdown to 1.54 over twelve ages for the bomb
        // run, then an afterburner climb from 1.54 to 2.60 over ages 161 to 199.
        if (a < RUN_START)
            return 1.72 + 0.10 * bell((a - JETS_SPAWN) / 80.0)
                    + 0.04 * smooth((a - JETS_SPAWN) / 40.0) + dash(a);
        if (a < AFTERBURNER)
            return 1.76 - 0.22 * smooth((a - RUN_START) / 12.0);
        return 1.54 + 1.06 * smooth((a - AFTERBURNER) / 38.0);
    }

    private static double throttleAt(double a) {
        // The bell is centred at age 70, and a quarter of the relative dash is added; min caps
        // throttle at 1.
        if (a < RUN_START)
            return Math.min(1.0, 0.78 + 0.10 * bell((a - SONIC[0] + 14.0) / 40.0)
                    + 0.25 * dash(a) / DASH);
        if (a < AFTERBURNER)
            return 0.78 - 0.18 * smooth((a - RUN_START) / 8.0);
        return 0.60 + 0.40 * smooth((a - AFTERBURNER) / 6.0);
    }

    private static double heightAt(double a) {
        // Height holds at 18 above frame altitude until age 46 and eases to 0 by age 112; at age
        // 79 it is 9.
        if (a < DESCENT_END)
            return ENTRY_HEIGHT * (1 - smooth((a - DESCENT_START) / (DESCENT_END - DESCENT_START)));
        return 0;
    }

    /**
     * Impact points as (forward, up, right): the leader hits the target, jet 1 lands 2.5 ahead and
     * 12 left, and jet 2 lands 3 ahead and 12 right. Any index besides 0 and 1 takes the third
     * case.
     */
    private static double[] bombEndLocal(int jet) {
        return switch (jet) {
            case 0 -> new double[]{0, 0, 0};
            case 1 -> new double[]{2.5, 0, -12};
            default -> new double[]{3, 0, 12};
        };
    }
    private static double climbRate(double a, int jet) {
        double start = AFTERBURNER + 1 + (jet == 0 ? 0 : 3);
        return 0.82 * smooth((a - start) / 24.0);
    }

    private static double turnHeading(double a, int jet) {
        // The leader only drifts 0.06 rad from age 184. Wingmen turn 42 degrees over ages 166 to
        // 200, jet 1 toward negative heading and jet 2 toward positive.
        if (jet == 0) return 0.06 * smooth((a - (AFTERBURNER + 23)) / 40.0);
        double sign = jet == 1 ? -1 : 1;
        return sign * Math.toRadians(42.0) * smooth((a - (AFTERBURNER + 5)) / 34.0);
    }

    private static void build() {
        // Eight substeps per age advance fwd, right and climb after the row is written, so each
        // row holds the position at the start of that age.
        double dt = 1 / 8.0;
        for (int jet = 0; jet < 3; jet++) {
            double fwd = 0, right = SIDE[jet], climb = 0;
            double[][] t = TRACK[jet];
            for (int age = 0; age < TABLE; age++) {
                double a = age;
                double heading = turnHeading(a, jet);
                double v = speedAt(a);
                double turnRate = turnHeading(a + 0.5, jet) - turnHeading(a - 0.5, jet);
                // turnRate is a central difference in radians per age, and bank is
                // atan(v*rate/0.072), so straight flight gives zero bank.
                double bank = Math.atan(v * turnRate / 0.072);
                double phase = jet * 1.7;
                double turbulence = Math.toRadians(1.8) * Math.sin(a * 0.11 + phase)
                        + Math.toRadians(0.9) * Math.sin(a * 0.29 + phase * 2.3);
                double bob = 0.22 * Math.sin(a * 0.083 + phase) + 0.08 * Math.sin(a * 0.21 + phase);
                double pull = climbRate(a + 0.5, jet) - climbRate(a - 0.5, jet);
                t[age][0] = fwd - BEHIND[jet];
                t[age][1] = heightAt(a) + climb + bob;
                t[age][2] = right + tighten(a, jet);
                t[age][3] = heading;
                t[age][4] = v;
                t[age][5] = throttleAt(a);
                t[age][6] = bank + turbulence;
                t[age][7] = Math.min(1.0, Math.abs(turnRate) * 22 + Math.abs(pull) * 9);
                for (double s = 0; s < 1; s += dt) {
                    double as = a + s;
                    double h = turnHeading(as, jet);
                    double vs = speedAt(as);
                    fwd += vs * Math.cos(h) * dt;
                    right += vs * Math.sin(h) * dt;
                    climb += climbRate(as, jet) * dt;
                }
            }
        }
        // One shift for all jets keeps the formation spacing while putting the leader 44 before
        // forward 0 at RELEASE[0].
        double shift = bombEndLocal(0)[0] - RELEASE_DISTANCE - TRACK[0][RELEASE[0]][0];
        for (double[][] jet : TRACK)
            for (double[] s : jet) s[0] += shift;
        // A wingman releases at the age within the next 40 (kept below 288) whose forward position
        // is nearest 44 short of its own impact point. It is never earlier than two ages after the
        // previous release.
        for (int i = 1; i < 3; i++) {
            double want = bombEndLocal(i)[0] - RELEASE_DISTANCE;
            int best = RELEASE[0];
            for (int a = RELEASE[0]; a < Math.min(RELEASE[0] + 40, 288); a++)
                if (Math.abs(TRACK[i][a][0] - want) < Math.abs(TRACK[i][best][0] - want)) best = a;
            RELEASE[i] = Math.max(best, RELEASE[i - 1] + 2);
        }

        for (int i = 0; i < 3; i++) {
            double[] start = localPylon(i, RELEASE[i]);
            BOMB_START[i] = start;
            double u0 = TRACK[i][RELEASE[i]][4];
            double distance = bombEndLocal(i)[0] - start[0];
            // The drag constant makes the bomb, starting at track speed, cover the remaining
            // forward distance in exactly BOMB_FALL ages.
            BOMB_DRAG[i] = solveDrag(u0, distance, BOMB_FALL);
        }
    }

    /**
     * Bisects k, since distance u0(1-e^(-kT))/k falls as k grows: overshooting raises lo and
     * undershooting lowers hi. If the distance needs at least the drag-free u0*T, a near-zero k is
     * returned.
     */
    private static double solveDrag(double u0, double distance, double T) {
        if (distance >= u0 * T * 0.999) return 1e-6;
        double lo = 1e-6, hi = 2.0;
        for (int i = 0; i < 60; i++) {
            double k = (lo + hi) / 2;
            double d = u0 * (1 - Math.exp(-k * T)) / k;
            if (d > distance) lo = k;
            else hi = k;
        }
        return (lo + hi) / 2;
    }

    private static double tighten(double a, int jet) {
        // Moves wingmen 4 inward over ages 100 to 124, so jet 1 goes from -19 to -15 and jet 2
        // from 19 to 15; the leader's SIDE of 0 gives nothing.
        return -SIDE[jet] * (4.0 / 19.0) * smooth((a - 100.0) / 24);
    }

    private static double[] localPylon(int jet, int age) {
        double[] s = TRACK[jet][age];
        Vec3 p = PYLON;
        return new double[]{s[0] + p.f_82479_, s[1] + p.f_82480_, s[2] + p.f_82481_};
    }

    private static double[] sample(int jet, double age) {
        // Clamps age so row i+1 exists, so ages outside the table repeat the end rows. All eight
        // columns, heading included, are blended linearly.
        double a = Math.max(0, Math.min(TABLE - 1.001, age));
        int i = (int) a;
        double f = a - i;
        double[] x = TRACK[jet][i], y = TRACK[jet][i + 1];
        double[] out = new double[8];
        for (int k = 0; k < 8; k++) out[k] = x[k] + (y[k] - x[k]) * f;
        return out;
    }

    public record Frame(Vec3 target, double altitude, double heading) {
        public Vec3 forward() {
            // Heading 0 is +x, and right is forward turned toward +z, matching the atan2(z, x) in
            // jet().
            return new Vec3(Math.cos(heading), 0, Math.sin(heading));
        }

        public Vec3 right() {
            return new Vec3(-Math.sin(heading), 0, Math.cos(heading));
        }

        Vec3 world(double fwd, double y, double right) {
            Vec3 f = forward(), r = right();
            return new Vec3(
                    target.f_82479_ + f.f_82479_ * fwd + r.f_82479_ * right,
                    altitude + y,
                    target.f_82481_ + f.f_82481_ * fwd + r.f_82481_ * right);
        }

        /**
         * Uses the target's height, so impact points lie at target level rather than flight
         * altitude.
         */
        Vec3 worldOnGround(double fwd, double right) {
            Vec3 f = forward(), r = right();
            return new Vec3(
                    target.f_82479_ + f.f_82479_ * fwd + r.f_82479_ * right,
                    target.f_82480_,
                    target.f_82481_ + f.f_82481_ * fwd + r.f_82481_ * right);
        }
    }

    public static Pose jet(Frame frame, int jet, double age) {
        double[] s = sample(jet, age);
        // Velocity is a world-space central difference over one age, so speed, heading and pitch
        // include climb, turns and bob. Roll, throttle and gLoad come straight from the row.
        double[] s0 = sample(jet, age - 0.5), s1 = sample(jet, age + 0.5);
        Vec3 pos = frame.world(s[0], s[1], s[2]);
        Vec3 vel = frame.world(s1[0], s1[1], s1[2]).m_82546_(frame.world(s0[0], s0[1], s0[2]));
        double horizontal = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        double heading = Math.atan2(vel.f_82481_, vel.f_82479_);
        double pitch = Math.atan2(vel.f_82480_, Math.max(1e-4, horizontal));
        Vec3 forward = vel.m_82556_() < 1e-8 ? frame.forward() : vel.m_82541_();
        return new Pose(pos, forward, heading, pitch, s[6], vel.m_82553_(), s[5], s[7]);
    }

    public static Pose leader(Frame frame, double age) {
        return jet(frame, 0, age);
    }

    public static Vec3 impactPoint(Frame frame, int jet) {
        double[] e = bombEndLocal(jet);
        return frame.worldOnGround(e[0], e[2]);
    }

    public static int impactAge(int jet) {
        return RELEASE[jet] + BOMB_FALL;
    }

    public static Bomb bomb(Frame frame, int jet, double age) {
        double t = age - RELEASE[jet];
        // Before release the bomb rides the pylon with the jet's velocity.
        if (t < 0) {
            double[] s = sample(jet, age);
            Vec3 pylon = PYLON;
            Pose p = jet(frame, jet, age);
            return new Bomb(frame.world(s[0] + pylon.f_82479_, s[1] + pylon.f_82480_, s[2] + pylon.f_82481_),
                    p.forward().m_82490_(p.speed()), true, false);
        }
        Vec3 end = impactPoint(frame, jet);
        if (t >= BOMB_FALL) return new Bomb(end, Vec3.f_82478_, false, true);

        double[] st = BOMB_START[jet];
        double k = BOMB_DRAG[jet];
        double u0 = TRACK[jet][RELEASE[jet]][4];
        // Forward speed decays exponentially with the solved drag, so fwd reaches the impact
        // distance at t = BOMB_FALL.
        double fwd = st[0] + u0 * (1 - Math.exp(-k * t)) / k;
        double fwdVel = u0 * Math.exp(-k * t);

        double[] e = bombEndLocal(jet);
        // Sideways and vertical motion are quadratic in lt from zero rate; at t = 20 of 40, a
        // quarter of the drop and sideways shift is done.
        double lt = t / BOMB_FALL;
        double right = st[2] + (e[2] - st[2]) * lt * lt;
        double rightVel = (e[2] - st[2]) * 2 * lt / BOMB_FALL;

        Vec3 startWorld = frame.world(st[0], st[1], st[2]);
        double y = startWorld.f_82480_ + (end.f_82480_ - startWorld.f_82480_) * lt * lt;
        double yVel = (end.f_82480_ - startWorld.f_82480_) * 2 * lt / BOMB_FALL;

        Vec3 horizontal = frame.worldOnGround(fwd, right);
        Vec3 f = frame.forward(), r = frame.right();
        Vec3 vel = f.m_82490_(fwdVel).m_82549_(r.m_82490_(rightVel)).m_82520_(0, yVel, 0);
        return new Bomb(new Vec3(horizontal.f_82479_, y, horizontal.f_82481_), vel, false, false);
    }

    public static double[] trackRange() {
        // Gives the leader's forward coordinate at spawn and at despawn, after build()'s shift.
        return new double[]{TRACK[0][JETS_SPAWN][0], TRACK[0][JETS_DESPAWN][0]};
    }
}
