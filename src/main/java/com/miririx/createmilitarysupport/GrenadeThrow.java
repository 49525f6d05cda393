package com.miririx.createmilitarysupport;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The aimed, bouncing grenade throw: the server simulates the grenade's flight,
 * bounces and roll against the world, so the plan ends where the grenade comes to rest.
 * The throw style (underhand, overhand, power) depends on the horizontal distance.
 */
public final class GrenadeThrow {
    private GrenadeThrow() {}

    /** Ticks between final rest and ignition. */
    public static final int FUSE = 5;

    /**
     * Ticks the animation keeps running after ignition. intro() = release + rest + FUSE + HOLD.
     */
    private static final int HOLD = 12;
    private static final double GRAVITY = 0.09;
    /** Floor impact: fraction of the normal velocity bounced back. */
    private static final double GROUND_RESTITUTION = 0.16;
    /** Floor impact: fraction of the tangential velocity kept. */
    private static final double GROUND_FRICTION = 0.32;
    /** Wall impact: fraction of the normal velocity bounced back. */
    private static final double WALL_RESTITUTION = 0.30;
    /** Wall impact: fraction of the tangential velocity kept. */
    private static final double WALL_FRICTION = 0.70;

    public enum Style {
        UNDERHAND,
        OVERHAND,
        POWER
    }

    /** The whole simulated throw: a dense flight path plus where the grenade is when it stops. */
    public record Plan(Style style, int release, int runTicks, Vec3 runFrom, Vec3 runTo,
            List<Vec3> path, int contact, int rest, int[] bounces) {
        /** Tick the grenade makes first contact with something. */
        public int landing() {
            return release + contact;
        }

        /** Tick the fuse ignites: FUSE ticks after final rest. */
        public int ignition() {
            return release + rest + FUSE;
        }

        /** Animation length: ignition plus the post-ignition hold. */
        public int intro() {
            return ignition() + HOLD;
        }

        public Vec3 from() {
            return path.get(0);
        }

        public Vec3 to() {
            return path.get(path.size() - 1);
        }

        /** Grenade position at a throw-phase tick (null before release). */
        public Vec3 position(double throwTick) {
            // Path sample i is the position i ticks after release; path[0] is the release point.
            // Between samples the position is interpolated. For example, release 9 and throwTick
            // 12.5 give the midpoint of path[3] and path[4].
            if (throwTick < release) {
                return null;
            }
            double f = throwTick - release;
            int i = (int) Math.floor(f);
            if (i >= path.size() - 1) {
                return to();
            }
            return path.get(i).m_165921_(path.get(i + 1), f - i);
        }

        /** Spin angle at a throw-phase tick: fast flight, slower roll spin on the ground. */
        public double spin(double throwTick) {
            double rate = style == Style.UNDERHAND ? 0.45 : style == Style.OVERHAND ? 0.7 : 0.9;
            // Full spin rate from release until contact, then 35% of it until rest, and no spin
            // after that. For example, OVERHAND (0.7) with contact 20 and rest 30 at 25 ticks
            // after release gives 20*0.7 + 5*0.245 = 15.225.
            double f = Math.max(0, Math.min(throwTick - release, contact));
            double after = Math.max(0, Math.min(throwTick - release, rest) - contact);
            return f * rate + after * rate * 0.35;
        }

        /** Feet world position at a throw-phase tick: the eased run-up. */
        public Vec3 feet(double throwTick) {
            if (runTicks <= 0 || throwTick >= runTicks) {
                return runTo;
            }
            if (throwTick <= 0) {
                return runFrom;
            }
            double s = throwTick / runTicks;
            // Smoothstep easing: s=0.25 becomes 0.15625, and 0.5 stays 0.5.
            s = s * s * (3 - 2 * s);
            return runFrom.m_165921_(runTo, s);
        }
    }

    /** Collision queries: first block hit between two points (position, normal), or null. */
    public interface World {
        Vec3[] hit(Vec3 from, Vec3 to);
    }

    /** A plan that sits at the target with no run and no flight. */
    public static Plan point(Vec3 feet, Vec3 target) {
        // The single-sample path with contact and rest 0 gives ignition at 65 + 0 + 5 = 70 and
        // intro 82.
        return new Plan(Style.UNDERHAND, 65, 0, feet, feet, List.of(target), 0, 0, new int[0]);
    }

    /** The throw style for a horizontal distance. */
    public static Style style(double horizontal) {
        return horizontal < 14.0 ? Style.UNDERHAND
                : horizontal < 40.0 ? Style.OVERHAND : Style.POWER;
    }

    /** Phase durations per style. */
    static int release(Style style) {
        return switch (style) {
            case UNDERHAND -> 9;
            case OVERHAND -> 15;
            case POWER -> 22;
        };
    }

    static int runTicks(Style style) {
        return switch (style) {
            case UNDERHAND -> 0;
            case OVERHAND -> 7;
            case POWER -> 12;
        };
    }

    static double runDistance(Style style) {
        return switch (style) {
            case UNDERHAND -> 0.0;
            case OVERHAND -> 0.7;
            case POWER -> 1.7;
        };
    }

    /** Flight length in ticks per style, growing with distance and capped for longer throws. */
    private static int flightTicks(Style style, double horizontal) {
        return switch (style) {
            // For example, UNDERHAND at 10 blocks gives 15 ticks and OVERHAND at 20 gives 21. The
            // OVERHAND cap of 28 is reached at 40 blocks, where POWER takes over. POWER reaches
            // its cap of 45 only past about 128 blocks.
            case UNDERHAND -> (int) Math.round(10 + horizontal * 0.5);
            case OVERHAND -> (int) Math.round(Math.min(28, 14 + horizontal * 0.35));
            case POWER -> (int) Math.round(Math.min(45, 22 + horizontal * 0.18));
        };
    }

    /** Pitch-free release point for a thrower standing at {@code feet} aiming at {@code target}. */
    public static Vec3 releasePoint(Vec3 feet, Vec3 target) {
        Vec3 dir = horizontal(feet, target);
        return feet.m_82549_(dir.m_82490_(0.45)).m_82520_(0, 1.55, 0);
    }

    static Vec3 horizontal(Vec3 from, Vec3 to) {
        Vec3 d = new Vec3(to.f_82479_ - from.f_82479_, 0, to.f_82481_ - from.f_82481_);
        // A target straight above or below the feet falls back to +X, so the direction is never
        // zero.
        return d.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : d.m_82541_();
    }

    /**
     * How far the run-up may go along {@code dir}: the full wanted distance, else half of
     * it, as long as the moved player box is free and there is ground below; else zero.
     */
    private static double allowedRun(Level level, Player player, Vec3 dir, double wanted) {
        // The full distance is tried first, then half. UNDERHAND wants 0, so it stops immediately
        // with no run.
        for (double len : new double[] {wanted, wanted * 0.5}) {
            if (len < 0.05) {
                break;
            }
            AABB box = player.m_20191_().m_82383_(dir.m_82490_(len));
            BlockPos below = BlockPos.m_274561_(
                    player.m_20185_() + dir.f_82479_ * len, player.m_20186_() - 0.4,
                    player.m_20189_() + dir.f_82481_ * len);
            // Ground means a non-empty collision shape 0.4 below the feet at the moved position.
            boolean ground = !level.m_8055_(below).m_60812_(level, below).m_83281_();
            if (level.m_45756_(player, box) && ground) {
                return len;
            }
        }
        return 0.0;
    }

    /** World colliders backed by the level. */
    private static World world(Level level) {
        return (a, b) -> {
            // Only block colliders are hit; fluids are ignored. The normal is the unit vector of
            // the face that was hit, so it is always axis-aligned.
            BlockHitResult hit = level.m_45547_(new ClipContext(a, b, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, (Entity) null));
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                return null;
            }
            return new Vec3[] {hit.m_82450_(),
                    Vec3.m_82528_(hit.m_82434_().m_122436_())};
        };
    }

    /**
     * Simulates a player throw: the run-up is limited by wall and ground checks, then the
     * grenade is simulated against the level down to its resting point.
     */
    public static Plan simulate(Level level, Player player, Vec3 target) {
        Vec3 feet = player.m_20182_();
        Vec3 dir = horizontal(feet, target);
        double horizontal = Math.sqrt(
                Math.pow(target.f_82479_ - feet.f_82479_, 2.0)
                        + Math.pow(target.f_82481_ - feet.f_82481_, 2.0));
        double run = allowedRun(level, player, dir, runDistance(style(horizontal)));
        return simulate(world(level), feet, target, run, level.m_141937_());
    }

    /** Core simulation against an abstract world. */
    public static Plan simulate(World world, Vec3 feet, Vec3 target, double run, double bottom) {
        Vec3 dir = horizontal(feet, target);
        double horizontal = Math.sqrt(
                Math.pow(target.f_82479_ - feet.f_82479_, 2.0)
                        + Math.pow(target.f_82481_ - feet.f_82481_, 2.0));
        Style style = style(horizontal);
        Vec3 runTo = feet.m_82549_(dir.m_82490_(run));
        int runTicks = run > 0 ? runTicks(style) : 0;

        // Release above the feet at the end of the run-up.
        Vec3 from = releasePoint(runTo, target);
        int flight = flightTicks(style, horizontal);
        // Release velocity that reaches the target after the flight ticks, with gravity compensated.
        Vec3 v = target.m_82520_(0, 0.15, 0)
                .m_82546_(from).m_82490_(1.0 / flight)
                .m_82520_(0, GRAVITY * flight / 2.0, 0);
        Vec3 p = from;
        List<Vec3> path = new ArrayList<>();
        List<Integer> bounces = new ArrayList<>();
        path.add(p);
        int contact = -1;
        int rest = -1;
        boolean onGround = false;
        // At most 160 ticks are simulated, with one path sample per tick after path[0]. The path
        // therefore never exceeds 161 samples, under the 400 that read accepts.
        for (int tick = 1; tick <= 160 && rest < 0; tick++) {
            for (int sub = 0; sub < 4; sub++) {
                double dt = 0.25; // four quarter-tick sub-steps
                if (onGround) {
                    // Rolling: planar slide with friction, no gravity.
                    v = new Vec3(v.f_82479_ * 0.86, 0, v.f_82481_ * 0.86);
                    if (world.hit(p, p.m_82520_(0, -0.3, 0)) == null) {
                        onGround = false; // stepped off an edge
                    }
                } else {
                    v = v.m_82520_(0, -GRAVITY * dt, 0);
                }
                Vec3 next = p.m_82549_(v.m_82490_(dt));
                Vec3[] hit = world.hit(p, next);
                if (hit != null) {
                    Vec3 n = hit[1];
                    // The grenade is pushed 0.13 off the surface so the next ray starts outside
                    // the block rather than hitting the same face again.
                    p = hit[0].m_82549_(n.m_82490_(0.13)); // back off the surface
                    double vn = v.m_82526_(n);
                    // Bounce the normal component and damp the tangential one; floors and
                    // walls are told apart by the contact normal.
                    Vec3 normal = n.m_82490_(vn);
                    Vec3 tangent = v.m_82546_(normal);
                    boolean floor = n.f_82480_ > 0.5;
                    v = tangent.m_82490_(floor ? GROUND_FRICTION : WALL_FRICTION)
                            .m_82546_(normal.m_82490_(floor ? GROUND_RESTITUTION : WALL_RESTITUTION));
                    if (contact < 0) {
                        contact = tick;
                    }
                    // A negative vn means the grenade was moving into the surface. Only impacts
                    // harder than 0.08 count as bounces, and at most one is recorded per tick.
                    if (vn < -0.08 && (bounces.isEmpty()
                            || bounces.get(bounces.size() - 1) < tick)) {
                        bounces.add(tick);
                    }
                    // Slow enough on a floor: stop flying and roll.
                    if (n.f_82480_ > 0.7 && Math.abs(v.f_82480_) < 0.12) {
                        onGround = true;
                        v = new Vec3(v.f_82479_, 0, v.f_82481_);
                        p = new Vec3(p.f_82479_, hit[0].f_82480_ + 0.13, p.f_82481_);
                    }
                } else {
                    p = next;
                }
            }
            path.add(p);
            // Rest means rolling at under 0.02 blocks per tick (squared speed below 4e-4).
            if (onGround && v.m_82556_() < 4e-4) {
                rest = tick;
            }
            if (p.f_82480_ < bottom) {
                rest = tick; // fell below the world: stop simulating
            }
        }
        // A throw that never hit anything counts as landing and resting at its last sample.
        if (contact < 0) {
            contact = path.size() - 1;
        }
        if (rest < 0) {
            rest = path.size() - 1;
        }
        int[] bounceArray = bounces.stream().mapToInt(Integer::intValue).toArray();
        return new Plan(style, release(style), runTicks, feet, runTo, path,
                contact, rest, bounceArray);
    }

    // ---------------- packet codec ----------------

    public static void write(FriendlyByteBuf buf, Plan plan) {
        // The field order here must match read exactly.
        buf.writeByte(plan.style().ordinal());
        buf.m_130130_(plan.release());
        buf.m_130130_(plan.runTicks());
        writeVec(buf, plan.runFrom());
        writeVec(buf, plan.runTo());
        // Path points are sent as float offsets from runTo. This keeps precision at large world
        // coordinates, while the two anchors are sent as full doubles.
        Vec3 origin = plan.runTo();
        buf.m_130130_(plan.path().size());
        for (Vec3 p : plan.path()) {
            buf.writeFloat((float) (p.f_82479_ - origin.f_82479_));
            buf.writeFloat((float) (p.f_82480_ - origin.f_82480_));
            buf.writeFloat((float) (p.f_82481_ - origin.f_82481_));
        }
        buf.m_130130_(plan.contact());
        buf.m_130130_(plan.rest());
        buf.m_130089_(plan.bounces());
    }

    public static Plan read(FriendlyByteBuf buf) {
        // An out-of-range style byte is clamped to a valid ordinal.
        Style style = Style.values()[Math.max(0, Math.min(
                Style.values().length - 1, buf.readByte()))];
        int release = buf.m_130242_();
        int runTicks = buf.m_130242_();
        Vec3 runFrom = readVec(buf);
        Vec3 runTo = readVec(buf);
        int n = Math.min(buf.m_130242_(), 400);
        List<Vec3> path = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            path.add(new Vec3(runTo.f_82479_ + buf.readFloat(),
                    runTo.f_82480_ + buf.readFloat(),
                    runTo.f_82481_ + buf.readFloat()));
        }
        // from() and to() need at least one sample, so an empty path becomes just runTo.
        if (path.isEmpty()) {
            path.add(runTo);
        }
        int contact = buf.m_130242_();
        int rest = buf.m_130242_();
        int[] bounces = buf.m_130116_(64);
        // contact and rest are clamped to the last path index so that position, landing and
        // ignition stay consistent with the received path.
        return new Plan(style, release, runTicks, runFrom, runTo, path,
                Math.min(contact, path.size() - 1), Math.min(rest, path.size() - 1), bounces);
    }

    private static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.f_82479_);
        buf.writeDouble(v.f_82480_);
        buf.writeDouble(v.f_82481_);
    }

    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }
}
