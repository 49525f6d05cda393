package com.miririx.createmilitarysupport;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * Pure plan of an armor strike: a tank drives along an analytic route to its
 * firing spot, lays its gun on the target, fires, launches smoke, backs off,
 * turns and drives away. Every position is a pure function of the age in
 * ticks, so server and client derive the identical picture.
 */
public final class TankPlan {

    private TankPlan() {
    }

    /** Geometry in blocks. */
    public static final double FIRE_DISTANCE = 28.0;
    public static final double APPROACH = 60.0;
    /** Model scale and hull half-extents. */
    public static final float SCALE = 4f;
    public static final double HALF_LENGTH = 3.8;
    public static final double HALF_WIDTH = 2.7;

    /** Timeline in ticks:
     *  spawn → drive in → arrive on the firing spot → traverse the turret →
     *  fire → smoke → reverse → turn around → drive off → despawn. */
    public static final int SPAWN = 16;
    public static final int ARRIVE = 128;
    /**
     * Derived ticks: TRAVERSE_START 90, TRAVERSE_END 140, SMOKE_LAUNCH 198, REVERSE 204, TURN_END
     * 272. CINEMATIC_END 278 falls after the half turn completes.
     */
    public static final int TRAVERSE_START = ARRIVE - 38;
    public static final int TRAVERSE_END = ARRIVE + 12;
    public static final int FIRE = 158;
    public static final int IMPACT = 164;
    public static final int VEESS = 196;
    public static final int SMOKE_LAUNCH = FIRE + 40;
    public static final int REVERSE = SMOKE_LAUNCH + 6;
    public static final int TURN_START = 232;
    public static final int TURN_END = TURN_START + 40;
    public static final int DESPAWN = 372;
    /** Where the cinematic hands control back to the player. */
    public static final int CINEMATIC_END = 278;
    /**
     * CLEANUP lands at 470, 98 ticks past DESPAWN.
     */
    public static final int CLEANUP = DESPAWN + 98;

    /** The tank's route: firing spot, chord heading and ground heights
     *  sampled per block along the approach. */
    public record Route(double fx, double fz, float heading, float[] heights) {

        public Vec3 forward() {
            return new Vec3(Math.cos(heading), 0, Math.sin(heading));
        }

        public Vec3 right() {
            return new Vec3(-Math.sin(heading), 0, Math.cos(heading));
        }

        /** Surface height at along-route parameter {@code s} (clamped, linear
         *  between samples). */
        public double height(double s) {
            int n = heights.length;
            // With no samples the surface is height 0; with one sample it is that sample
            // everywhere.
            if (n == 0) return 0;
            // The cap n - 1.0001 keeps i at most n - 2, so the last segment still interpolates.
            // With heights {10, 12}, s = 0.5 gives 11, and any s ≥ 1 gives 11.9998.
            double x = Math.max(0, Math.min(n - 1.0001, s));
            int i = (int) x;
            double f = x - i;
            return heights[i] + (heights[Math.min(n - 1, i + 1)] - heights[i]) * f;
        }

        /** World position at along-route parameter {@code s}: the firing spot
         *  (s = APPROACH) backed off along the chord heading. */
        public Vec3 at(double s) {
            // s = APPROACH is the firing spot; s = 0 lies 60 blocks behind it, against the
            // heading. Height comes from the sampled heights, not the world.
            double back = APPROACH - s;
            return new Vec3(fx - Math.cos(heading) * back,
                    height(s), fz - Math.sin(heading) * back);
        }

        /** The firing point. */
        public Vec3 firing() {
            return at(APPROACH);
        }
    }

    /** Wire form for broadcast scripts. */
    public static void write(FriendlyByteBuf b, Route r) {
        // Field order must match read.
        b.writeDouble(r.fx());
        b.writeDouble(r.fz());
        b.writeFloat(r.heading());
        b.m_130130_(r.heights().length);
        for (float h : r.heights()) b.writeFloat(h);
    }

    public static Route read(FriendlyByteBuf b) {
        double fx = b.readDouble();
        double fz = b.readDouble();
        float heading = b.readFloat();
        // The array is sized from the wire count, but never beyond 512 entries.
        int n = Math.min(512, b.m_130242_());
        float[] h = new float[n];
        for (int i = 0; i < n; i++) h[i] = b.readFloat();
        return new Route(fx, fz, heading, h);
    }

    /** Turret ring above the hull origin. */
    public static final Vec3 RING = new Vec3(0.0, 2.4, 0.0);
    /** Gun trunnion relative to the turret ring. */
    public static final Vec3 TRUNNION = new Vec3(0.6, 0.30, 0.0);
    public static final double BARREL = 6.0;
    /** Exhaust pipes on the rear deck, hull-local. */
    public static final Vec3[] EXHAUSTS = {
            new Vec3(-4.0, 1.6, -1.2), new Vec3(-4.0, 1.6, 1.2)};
    /** Smoke dischargers on both sides of the turret, turret-local. */
    public static final Vec3[] DISCHARGERS = {
            new Vec3(1.2, 0.6, -1.65), new Vec3(1.2, 0.6, 1.65)};
    /** Smoke volley: grenade count and flight time in ticks. */
    public static final int SMOKE_GRENADES = 6;
    public static final int SMOKE_FLIGHT = 18;

    private static double clamp(double t) {
        return Math.max(0, Math.min(1, t));
    }

    /** Quintic ease. */
    static double smooth(double t) {
        t = clamp(t);
        // Goes from 0 to 1 with zero slope and curvature at both ends. Input is clamped first:
        // smooth(0.5) = 0.5 and smooth(2) = 1.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    /** Drive profile: acceleration and braking ticks, back-off distance and
     *  drive-off ramp and speed. */
    private static final int ACCEL = 24;
    private static final int BRAKE = 32;
    private static final int DRIVE_OFF_ACCEL = 20;
    private static final double BACK_OFF = 6.0;
    private static final double DRIVE_OFF_SPEED = 0.6;

    /** Travelled distance along the route at {@code age}: a trapezoidal
     *  speed profile up to the firing spot, then back-off and drive-off. */
    public static double travel(double age) {
        double total = ARRIVE - SPAWN;
        // The ramps cost half their duration, so vmax = 60 / (112 - 12 - 16) ≈ 0.714 blocks per
        // tick. The phases meet: 8.57 blocks after accelerating, 48.57 when braking starts, 60 on
        // arrival.
        double vmax = APPROACH / (total - ACCEL / 2.0 - BRAKE / 2.0);
        double t = age - SPAWN;
        double s;
        if (t <= 0) s = 0;
        else if (t < ACCEL) s = 0.5 * vmax / ACCEL * t * t;
        else if (t < total - BRAKE) s = 0.5 * vmax * ACCEL + vmax * (t - ACCEL);
        else if (t < total) {
            double rem = total - t;
            s = APPROACH - 0.5 * vmax / BRAKE * rem * rem;
        } else s = APPROACH;
        // Back off after the smoke, then drive off once turned around.
        s -= BACK_OFF * smooth((age - REVERSE) / 28.0);
        // The back-off runs from REVERSE to 232 = TURN_START and leaves s at 54. The drive-off's
        // 0.015·d² reaches 6 blocks at speed 0.6 when d = 20, matching the linear part. That then
        // hits 0 at d = 100, age 372 = DESPAWN.
        double d = age - TURN_END;
        if (d > 0) s -= d < DRIVE_OFF_ACCEL ? 0.015 * d * d
                : 6 + DRIVE_OFF_SPEED * (d - DRIVE_OFF_ACCEL);
        // Clamps at the route start, the s = 0 end of the heights.
        return Math.max(0, s);
    }

    /** Blocks per tick along the route. */
    public static double speed(double age) {
        // Central difference over one tick; travel is defined for every age, so this never needs a
        // bounds check.
        return travel(age + 0.5) - travel(age - 0.5);
    }

    /** Heading offset against the route chord: a half turn between
     *  TURN_START and TURN_END. */
    public static double turn(double age) {
        // 0 before TURN_START, π after TURN_END.
        return Math.PI * smooth((age - TURN_START) / (double) (TURN_END - TURN_START));
    }

    /** Distance the hull has covered: after the turn the drive-off counts
     *  forward again instead of back. */
    public static double hullDistance(double age) {
        // After the turn travel falls while the hull drives forward, so the drive-off is mirrored
        // about travel(TURN_END). The result is continuous and keeps growing.
        return age <= TURN_END
                ? travel(age) : 2 * travel(TURN_END) - travel(age);
    }

    /** Track distance of one side: hull distance ± the pivot turn. */
    public static double trackDistance(double age, int side) {
        // side is ±1. Over the half turn each track shifts by π · HALF_WIDTH ≈ 8.5 blocks, in
        // opposite directions.
        return hullDistance(age) - side * turn(age) * HALF_WIDTH;
    }

    /** Ground speed of the tracks, turning in place included. */
    public static double trackSpeed(double age) {
        // The turning rate times HALF_WIDTH is added, so a pivot in place still shows moving
        // tracks.
        return Math.abs(hullSpeed(age))
                + Math.abs(turn(age + 0.5) - turn(age - 0.5)) * HALF_WIDTH;
    }

    /** Signed hull speed along its own axis. */
    public static double hullSpeed(double age) {
        // cos(turn) flips the sign after the half turn, when shrinking travel means forward
        // motion. Reversing before the turn gives a negative value.
        return speed(age) * Math.cos(turn(age));
    }

    /** Suspension pitch: hull speed changes convolved with a damped
     *  oscillation. */
    private static double suspension(double age) {
        double sum = 0;
        // Looks back 36 ticks with weight e^(-k/6), so the oldest changes keep under 0.3% weight.
        // Each call evaluates hullSpeed 72 times.
        for (int k = 0; k < 36; k++) {
            double a = hullSpeed(age - k) - hullSpeed(age - k - 1.0);
            if (a != 0) sum += a * Math.exp(-k / 6.0) * Math.sin((k + 1) * 0.36);
        }
        return sum * 0.55;
    }

    /** Damped hull rock after the shot. */
    static double rock(double age) {
        double t = age - FIRE;
        if (t < 0) return 0;
        // Decays by a factor e every 6.5 ticks and swings with a period of about 10 ticks (2π /
        // 0.62).
        return Math.exp(-t / 6.5) * Math.sin(t * 0.62);
    }

    /** Barrel recoil in blocks: quick linear push back, then exponential
     *  return; 0 before the shot. */
    public static double recoil(double age) {
        double t = age - FIRE;
        if (t < 0) return 0;
        // Peaks at 0.55 blocks 1.2 ticks after FIRE, where both branches meet.
        if (t < 1.2) return 0.55 * (t / 1.2);
        return 0.55 * Math.exp(-(t - 1.2) / 5.5);
    }

    /** Whether the tank exists at {@code age}. */
    public static boolean present(double age) {
        // Spawn tick included, despawn tick excluded.
        return age >= SPAWN && age < DESPAWN;
    }

    /** The tank's full pose at one moment: hull, turret and gun orientation
     *  plus helpers to place points on each part. */
    public record Pose(Vec3 pos, double heading, double pitch, double roll,
                       double speed,
                       double turretYaw, double gunPitch, double recoil,
                       org.joml.Quaternionf hull, org.joml.Quaternionf turret,
                       org.joml.Quaternionf gun) {

        private static Vec3 rotate(org.joml.Quaternionf q, Vec3 v) {
            org.joml.Vector3f r = q.transform(
                    new org.joml.Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_));
            return new Vec3(r.x, r.y, r.z);
        }

        /** A hull-local point in world space. */
        public Vec3 local(Vec3 off) {
            return pos.m_82549_(rotate(hull, off));
        }

        /** The turret ring in world space. */
        public Vec3 ring() {
            return local(RING);
        }

        /** A turret-local point in world space. */
        public Vec3 turretLocal(Vec3 off) {
            return ring().m_82549_(rotate(turret, off));
        }

        /** The gun trunnion in world space. */
        public Vec3 trunnion() {
            return turretLocal(TRUNNION);
        }

        /** A point carried by the barrel, recoil included. */
        public Vec3 gunLocal(Vec3 off) {
            // Recoil moves the point back along the gun's own x axis before rotation, so it
            // follows the barrel's elevation.
            return trunnion().m_82549_(
                    rotate(gun, off.m_82520_(-recoil, 0, 0)));
        }

        /** The muzzle at the end of the barrel. */
        public Vec3 muzzle() {
            return gunLocal(new Vec3(BARREL, 0, 0));
        }

        public Vec3 gunDirection() {
            return rotate(gun, new Vec3(1, 0, 0));
        }

        /** World-space turret forward direction. */
        public Vec3 turretDirection() {
            return rotate(turret, new Vec3(1, 0, 0));
        }
    }

    /** Body transform: yaw about world-up, pitch about the lateral axis,
     *  roll about the forward axis. */
    private static org.joml.Quaternionf orientation(double yaw, double pitch, double roll) {
        // rotateY(-yaw) takes local +x to (cos yaw, 0, sin yaw), matching Route.forward(), so +x
        // is the hull front. Positive pitch raises the front.
        return new org.joml.Quaternionf()
                .rotateY((float) -yaw)
                .rotateZ((float) pitch)
                .rotateX((float) roll);
    }

    private static Vec3 rotateInverse(org.joml.Quaternionf q, Vec3 v) {
        org.joml.Vector3f r = new org.joml.Quaternionf(q).conjugate()
                .transform(new org.joml.Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_));
        return new Vec3(r.x, r.y, r.z);
    }

    /** The tank's pose at {@code age}: ground slope, suspension and
     *  post-shot rock on the hull, turret and gun laid on the target. */
    public static Pose pose(Route route, Vec3 target, double age) {
        double s = travel(age);
        Vec3 pos = route.at(s);
        // Ground slope along the hull; the turn swaps front and back.
        double flip = Math.cos(turn(age));
        // Slope is measured over the heights 3.2 blocks either side of s. flip reverses it once
        // the hull faces back along the route.
        double ground = Math.atan2(
                (route.height(s + 3.2) - route.height(s - 3.2)) * flip,
                6.4);
        double rock = rock(age) * 0.07;
        double yaw = route.heading() + turn(age);
        double restPitch = ground + suspension(age);
        org.joml.Quaternionf restHull = orientation(yaw, restPitch, 0);
        // Aim is taken from the rest hull, without rock, because the rock split below depends on
        // the aimed yaw.
        Vec3 ringWorld = pos.m_82549_(rotateVec(restHull, RING));
        // Aim yaw is read in the hull's frame.
        Vec3 toTarget = rotateInverse(restHull, target.m_82520_(0, 0.4, 0).m_82546_(ringWorld));
        double aimYaw = Math.atan2(toTarget.f_82481_, toTarget.f_82479_);
        // Traverse onto the target, stow again after the back-off starts.
        double traverse = smooth((age - TRAVERSE_START) / (double) (TRAVERSE_END - TRAVERSE_START))
                * (1 - smooth((age - REVERSE) / 38.0));
        // traverse rises 0 to 1 from tick 90 to 140 and falls back to 0 between 204 and 242.
        // Turret yaw and gun pitch therefore start and end stowed.
        double turretYaw = aimYaw * traverse;
        // The rock acts along the gun axis: split into pitch and roll.
        double pitch = restPitch + rock * Math.cos(turretYaw);
        double roll = -rock * Math.sin(turretYaw);
        org.joml.Quaternionf hull = orientation(yaw, pitch, roll);
        org.joml.Quaternionf turret = new org.joml.Quaternionf(hull).rotateY((float) -turretYaw);
        Vec3 ring = pos.m_82549_(rotateVec(hull, RING));
        Vec3 trunnion = ring.m_82549_(rotateVec(turret, TRUNNION));
        Vec3 local = rotateInverse(turret, target.m_82520_(0, 0.4, 0).m_82546_(trunnion));
        // Gun elevation limits.
        double aimPitch = Math.max(-0.17, Math.min(0.35, Math.atan2(local.f_82480_,
                Math.sqrt(local.f_82479_ * local.f_82479_ + local.f_82481_ * local.f_82481_))));
        // Elevation is held to -0.17..0.35 radians, about -10° to 20°, before traverse scales it.
        double gunPitch = aimPitch * traverse;
        org.joml.Quaternionf gun = new org.joml.Quaternionf(turret).rotateZ((float) gunPitch);
        return new Pose(pos, yaw, pitch, roll, hullSpeed(age), turretYaw, gunPitch, recoil(age),
                hull, turret, gun);
    }

    /** Rotate an offset by a quaternion (local helper). */
    private static Vec3 rotateVec(org.joml.Quaternionf q, Vec3 v) {
        org.joml.Vector3f r = q.transform(new org.joml.Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_));
        return new Vec3(r.x, r.y, r.z);
    }

    /** The shell flies from the muzzle to the target between FIRE and
     *  IMPACT; {@code null} outside that window. */
    public static Vec3 shell(Route route, Vec3 target, double age) {
        if (age < FIRE || age > IMPACT) return null;
        // The start is the muzzle at FIRE, so later recoil and rock leave the shell path
        // unchanged. t runs 0 to 1 over the six ticks to IMPACT.
        Vec3 from = pose(route, target, FIRE).muzzle();
        double t = (age - FIRE) / 6.0;
        return from.m_165921_(target.m_82520_(0, 0.3, 0), t);
    }

    /** Launch tube of one smoke grenade, alternating left and right. */
    private static Vec3 discharger(int i) {
        Vec3 base = DISCHARGERS[i % 2];
        // Even i uses the left tube, odd i the right. i = 2 and 3 sit 0.12 back and 0.10 up; i = 4
        // and 5 sit 0.24 back at base height.
        return base.m_82520_(-0.12 * (i / 2), 0.10 * ((i / 2) % 2), 0);
    }

    /** Fan angle of one smoke grenade around the turret direction. */
    private static double fan(int i) {
        int side = i % 2 == 0 ? -1 : 1;
        // Angles are ±0.12, ±0.29 and ±0.46 radians for pairs 0, 1 and 2.
        return side * (0.12 + 0.17 * (i / 2));
    }

    /** Position of smoke grenade {@code i}: launched from the turret, fanned
     *  around its direction, arcing up and down. {@code null} before its
     *  launch. */
    public static Vec3 smokeGrenade(Route route, Vec3 target, int i, double age) {
        // Launches are 1.4 ticks apart: 198 for i = 0, 205 for i = 5. The pose is taken at launch,
        // so the path is fixed from then on.
        double launch = SMOKE_LAUNCH + 1.4 * i;
        if (age < launch) return null;
        Pose p = pose(route, target, launch);
        Vec3 from = p.turretLocal(discharger(i));
        Vec3 dir = p.turretDirection();
        double a = Math.atan2(dir.f_82481_, dir.f_82479_) + fan(i);
        // Range is 14 + (7i mod 4): 14, 17, 16, 15, 14, 17 blocks for i = 0..5.
        double range = 14 + 3 * ((i * 7) % 4) / 3.0;
        // Landing height is the ground at the firing spot plus 2.2, whatever lies under the
        // landing point.
        Vec3 end = new Vec3(from.f_82479_ + Math.cos(a) * range, route.height(APPROACH) + 2.2,
                from.f_82481_ + Math.sin(a) * range);
        double t = Math.min(1, (age - launch) / SMOKE_FLIGHT);
        Vec3 flat = from.m_165921_(end, t);
        // The arc peaks 7.5 blocks above the straight line at t = 0.5. After the flight the
        // grenade stays at its end point.
        return flat.m_82520_(0, 30 * t * (1 - t), 0);
    }

    /** Burst tick of one smoke grenade. */
    public static double smokeBurst(int i) {
        // The tick at which smokeGrenade reaches t = 1.
        return SMOKE_LAUNCH + 1.4 * i + SMOKE_FLIGHT;
    }
}
