package com.miririx.createmilitarysupport;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Finds a route for the incoming tank by sampling candidate approaches around
 * the target and scoring each one. Routes crossing water or lava are skipped.
 * The rest are penalised for large swings from the caller's bearing, steep
 * terrain, unloaded columns, a firing position far from the target's height,
 * a blocked line of fire, and an approach passing close to the caller.
 */
public final class TankRoute {
    private TankRoute() {}

    /**
     * Candidate angles in radians, added to the bearing from the target towards
     * the caller.
     */
    private static final double[] OFFSETS = {
        0.45, -0.45, 0.90, -0.90, 0.0, 1.35, -1.35, 1.80, -1.80, 2.40, -2.40, Math.PI
    };

    /** Height difference between neighbouring samples tolerated without penalty. */
    private static final double STEEP_RISE = 1.0;
    /** Largest single height step tolerated without the extra step penalty. */
    private static final double MAX_STEP = 2.0;

    public static TankPlan.Route choose(ServerLevel level, Vec3 target, Vec3 caller) {
        double inboundAngle = Math.atan2(caller.f_82481_ - target.f_82481_, caller.f_82479_ - target.f_82479_);
        if (caller.m_82557_(target) < 1.0) inboundAngle = 0.0;

        TankPlan.Route best = null;
        double bestScore = Double.MAX_VALUE;
        for (double offset : OFFSETS) {
            double angle = inboundAngle + offset;
            double finalStartX = target.f_82479_ + Math.cos(angle) * TankPlan.FIRE_DISTANCE;
            double finalStartZ = target.f_82481_ + Math.sin(angle) * TankPlan.FIRE_DISTANCE;
            // Yaw in radians pointing from the final start point towards the target; the samples
            // are laid out along this line.
            float targetYaw = (float) Math.atan2(target.f_82481_ - finalStartZ, target.f_82479_ - finalStartX);
            // Samples are one block apart: index 0 is 60 blocks behind the start point, index 60
            // is the start point itself.
            int samples = 61;
            float[] raw = new float[samples];
            double score = Math.abs(offset) * 0.6;
            int fluidColumns = 0;
            int unloaded = 0;
            // Starts at the target's height, so if no column is loaded at all, every sample stays
            // at that height.
            float lastSeen = (float) target.f_82480_;
            boolean backfilled = false;
            for (int index = 0; index < samples; index++) {
                double traveled = TankPlan.APPROACH - index;
                int sampleX = (int) Math.floor(finalStartX - Math.cos(targetYaw) * traveled);
                int sampleZ = (int) Math.floor(finalStartZ - Math.sin(targetYaw) * traveled);

                // Unloaded columns reuse the last known height and are penalised later.
                if (!level.m_46805_(new BlockPos(sampleX, 0, sampleZ))) {
                    unloaded++;
                    raw[index] = lastSeen;
                    continue;
                }
                int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sampleX, sampleZ);
                if (level.m_6425_(new BlockPos(sampleX, groundY - 1, sampleZ)).m_205070_(FluidTags.f_13131_)
                        || level.m_6425_(new BlockPos(sampleX, groundY - 1, sampleZ)).m_205070_(FluidTags.f_13132_)) {
                    fluidColumns++;
                }
                raw[index] = groundY;
                if (!backfilled) {
                    // Earlier unloaded samples take the first loaded height.
                    double seed = groundY;
                    // Only runs on the first loaded sample, replacing the target-height
                    // placeholders of any leading unloaded samples.
                    for (int fill = 0; fill < index; fill++) raw[fill] = (float) seed;
                    backfilled = true;
                }
                lastSeen = groundY;
            }
            float[] height = smooth(raw);

            // Penalise height jumps between consecutive raw samples beyond a gentle
            // slope, and track the largest single step.
            double climbDeficit = 0.0;
            double largestRawStep = 0.0;
            for (int index = 1; index < samples; index++) {
                double rise = Math.abs(raw[index] - raw[index - 1]);
                if (rise > STEEP_RISE) climbDeficit += rise - STEEP_RISE;
                largestRawStep = Math.max(largestRawStep, rise);
            }
            // Checked only after the step loop; if every candidate crosses fluid, best stays null
            // and null is returned.
            if (fluidColumns > 0) continue;
            // Example: a single 3-block rise adds (3 - 1) * 1.5 = 3 plus (3 - 2) * 4 = 4; each
            // unloaded column adds 2.
            score += climbDeficit * 1.5
                    + Math.max(0.0, largestRawStep - MAX_STEP) * 4.0
                    + unloaded * 2;
            // Prefer a firing position close to the target's elevation.
            double finalY = height[height.length - 1];
            // Example: a 7-block height difference adds (7 - 3) * 1.2 = 4.8.
            score += Math.max(0.0, Math.abs(finalY - target.f_82480_) - 3.0) * 1.2;
            Vec3 turretProbe = new Vec3(finalStartX, finalY + 2.4, finalStartZ);
            Vec3 turretTarget = target.m_82520_(0.0, 0.8, 0.0);
            if (blocked(level, turretProbe, turretTarget)) score += 25.0;
            // Penalise routes whose approach path passes close to the caller.
            Vec3 rearPoint = new Vec3(
                    finalStartX - Math.cos(targetYaw) * TankPlan.APPROACH,
                    target.f_82480_, finalStartZ - Math.sin(targetYaw) * TankPlan.APPROACH);
            // Flattened to the target's height so only horizontal distance to the path counts.
            Vec3 flat = new Vec3(caller.f_82479_, target.f_82480_, caller.f_82481_);
            double clearance = distanceToSegment(flat, rearPoint, new Vec3(finalStartX, target.f_82480_, finalStartZ));
            // Example: clearance 2 adds 40 + 4 * 10 = 80.
            if (clearance < 6.0) score += 40.0 + (6.0 - clearance) * 10.0;
            // Strict comparison keeps the earlier offset on ties, so the order of OFFSETS sets the
            // preference.
            if (score < bestScore) {
                bestScore = score;
                best = new TankPlan.Route(finalStartX, finalStartZ, targetYaw, height);
            }
        }
        return best;
    }

    /**
     * Averages each height over a five-sample window, never dropping more than
     * half a block below the raw height.
     */
    private static float[] smooth(float[] raw) {
        int samples = raw.length;
        float[] smoothed = new float[samples];
        for (int index = 0; index < samples; index++) {
            double sum = 0.0;
            int count = 0;
            for (int offset = -2; offset <= 2; offset++) {
                // Edge indices repeat the end values, so every window still averages five samples.
                int sampleIndex = Math.max(0, Math.min(samples - 1, index + offset));
                sum += raw[sampleIndex];
                count++;
            }
            float blended = (float) (sum / count);
            // Smoothing can raise a height freely but never lowers it by more than 0.5.
            smoothed[index] = (float) Math.max(blended, raw[index] - 0.5);
        }
        return smoothed;
    }

    private static boolean blocked(ServerLevel level, Vec3 from, Vec3 to) {
        // An unloaded firing position counts as blocked.
        if (!level.m_46805_(BlockPos.m_274446_(from))) return true;
        BlockHitResult hit = level.m_45547_(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, (Entity) null));
        // Hits within 1.5 blocks of the aim point count as reaching the target.
        return hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82450_().m_82554_(to) > 1.5;
    }

    private static double distanceToSegment(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        // The floor avoids division by zero for a zero-length segment.
        double projection = point.m_82546_(start).m_82526_(segment) / Math.max(1e-6, segment.m_82556_());
        double clamped = Math.max(0.0, Math.min(1.0, projection));
        return point.m_82554_(start.m_82549_(segment.m_82490_(clamped)));
    }
}
