package com.miririx.createmilitarysupport;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Finds open water where the submarine can surface near the target, or returns {@code null} when
 * no suitable stretch of sea exists.
 */
public final class SubSite {

    /** Scan this far under open water, so shallow reefs are not mistaken for sea. */
    private static final int DEPTH = 12;

    private SubSite() {}

    /**
     * Returns null when neither set of rings yields a site. On equal scores the earlier candidate
     * is kept.
     */
    public static SubPlan.Site find(ServerLevel level, Vec3 target, Vec3 caller) {
        SubPlan.Site best = null;
        double bestScore = Double.MAX_VALUE;

        // Prefer sites about 90 blocks from the target, penalize rings around the caller and sites
        // more than 110 blocks from the caller, and reject sites more than 220 blocks from the caller.
        for (Vec3 observer : new Vec3[]{ target, caller }) {
        // Seven radii times 16 bearings 22.5 degrees apart gives 112 probes per observer.
        for (double radius : new double[]{ 30, 50, 75, 100, 130, 165, 200 }) {
            for (int k = 0; k < 16; k++) {
                double angle = k * Math.PI / 8;
                double x = observer.f_82479_ + Math.cos(angle) * radius;
                double z = observer.f_82481_ + Math.sin(angle) * radius;
                // Adding 90 degrees turns the bow across the line to the target, so the hull lies
                // broadside to it.
                float heading = (float) (Math.atan2(target.f_82481_ - z, target.f_82479_ - x) + Math.PI / 2);
                Double surface = strip(level, x, z, heading);
                if (surface == null) continue;
                double distance = Math.sqrt(Math.pow(target.f_82479_ - x, 2) + Math.pow(target.f_82481_ - z, 2));
                double callerDistance = Math.sqrt(Math.pow(caller.f_82479_ - x, 2) + Math.pow(caller.f_82481_ - z, 2));
                double score = Math.abs(distance - 90) + (observer == caller ? 25 : 0)
                        + Math.max(0, callerDistance - 110) * 0.8;
                // Written as !(score < bestScore) so that a NaN score is skipped as well.
                if (callerDistance > 220 || !(score < bestScore)) continue;
                bestScore = score;
                best = new SubPlan.Site(x, surface, z, heading);
            }
        }
        // Rings around the caller are only searched when none around the target fits.
        if (best != null) return best;
        }
        return best;
    }

    /**
     * Returns the shared water surface height over the hull's footprint, or {@code null} when a column
     * is unloaded, is not water for {@link #DEPTH} blocks down, or differs by more than half a block.
     */
    private static Double strip(ServerLevel level, double x, double z, float heading) {
        // (fx, fz) points out the bow and (rx, rz) to starboard, as in Site.forward() and
        // Site.right().
        double fx = Math.cos(heading), fz = Math.sin(heading), rx = -fz, rz = fx;
        Double plane = null;
        // There are 14 samples along the hull, from -39.5 to 38.5, and 3 across it: 42 columns.
        for (double b = -39.5; b <= 41.5; b += 6)
        for (double s = -4.5; s <= 4.5; s += 4.5) {
            int px = (int) Math.floor(x + fx * b + rx * s), pz = (int) Math.floor(z + fz * b + rz * s);
            if (!level.m_46805_(new BlockPos(px, 0, pz))) return null;
            // MOTION_BLOCKING counts fluids, so one below it is the topmost water or solid block.
            int firstWater = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, px, pz) - 1;
            if (!level.m_6425_(new BlockPos(px, firstWater, pz)).m_205070_(FluidTags.f_13131_)) return null;
            // Together with the top block, each column needs 12 blocks of water.
            for (int depth = 1; depth < DEPTH; depth++)
                if (!level.m_6425_(new BlockPos(px, firstWater - depth, pz)).m_205070_(FluidTags.f_13131_)) return null;
            // firstWater is an integer, so any two different levels differ by at least 1. The 0.5
            // test therefore requires every column to share one top water level.
            double candidate = firstWater + 0.9;
            if (plane == null) plane = candidate;
            else if (Math.abs(plane - candidate) > 0.5) return null;
        }
        return plane;
    }
}
