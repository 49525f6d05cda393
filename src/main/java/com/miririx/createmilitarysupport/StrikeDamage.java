package com.miririx.createmilitarysupport;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * The effects of an impact: an entity-only explosion, optional fire, a noisy
 * crater carved over a few ticks, and scorched ground around it.
 */
final class StrikeDamage {
    private StrikeDamage() {}

    /** A block to change: where, and whether to scorch it instead of clearing it.
     *  It carries the player who fired (if any) so protection checks still apply
     *  when the job runs later. */
    private record Job(BlockPos pos, boolean scorch, @Nullable UUID caller) {}

    /** One impact's worth of jobs, drained at a fixed per-tick rate. */
    private static final class Burst {
        final ArrayDeque<Job> jobs;
        final int perTick;
        Burst(ArrayDeque<Job> jobs, int perTick) {
            this.jobs = jobs;
            this.perTick = perTick;
        }
    }

    private static final Map<ServerLevel, List<Burst>> BURSTS = new HashMap<>();

    /** A crater is spread over about {@link #BURST_TICKS} ticks, at no more than
     * {@link #BURST_BLOCKS_PER_TICK} blocks per tick (unless the configured rate is higher). */
    private static final int BURST_TICKS = 4;
    private static final int BURST_BLOCKS_PER_TICK = 4_000;

    /** Pending jobs per level, drained at the configured per-tick budget. */
    private static final Map<ServerLevel, ArrayDeque<Job>> QUEUE = new HashMap<>();

    /** The explosion currently being detonated by {@link #blast}, so {@link #detonate} can recognise it. */
    @Nullable
    private static Explosion current;

    /** The player that fired {@link #current}, if any. */
    @Nullable
    private static ServerPlayer currentCaller;

    /**
     * Detonate a strike at {@code p} with the configured power and crater radius.
     */
    static void blast(ServerLevel level, Vec3 p, @Nullable ServerPlayer caller) {
        blast(level, p, caller, ServerConfig.blastPower(), ServerConfig.craterRadius());
    }

    static void blast(ServerLevel level, Vec3 p, @Nullable ServerPlayer caller,
            double blastPower, double craterRadius) {
        if (ServerConfig.entityDamage()) {
            DamageSource source = level.m_269111_().m_269036_(caller, caller);
            float power = (float) blastPower;
            ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
                @Override
                public Optional<Float> m_6617_(Explosion explosion,
                        BlockGetter reader, BlockPos pos, BlockState state, FluidState fluid) {
                    return Optional.of(1_000_000f);
                }

                // The explosion only hurts entities; blocks are handled by the crater.
                @Override
                public boolean m_6714_(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state,
                        float power) {
                    return false;
                }
            };
            // The explosion sits 0.6 above the impact point, while the crater center sits 0.3
            // below it.
            Explosion explosion = new Explosion(level, null, source, calculator, p.f_82479_, p.f_82480_ + 0.6,
                    p.f_82481_, power, false, Explosion.BlockInteraction.KEEP);
            // Post like every explosion, and honor a cancel, for the fire below too.
            boolean cancelled = ForgeEventFactory.onExplosionStart(level, explosion);
            if (!cancelled) {
                // Published only while the explosion runs, so detonate filters this strike's
                // explosion and no other.
                current = explosion;
                currentCaller = caller;
                try {
                    explosion.m_46061_();
                } finally {
                    current = null;
                    currentCaller = null;
                }
            }
            if (!cancelled && ServerConfig.ignite()) {
                // Set nearby entities on fire, longer the closer they are.
                double reach = power * 0.9D;
                for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(p, p).m_82400_(reach))) {
                    double d = e.m_20182_().m_82554_(p);
                    if (d < reach && !e.m_5825_() && !spared(level, e, caller)) {
                        // Longer burning the closer the entity is: at d = 0 the value is 7, at d =
                        // reach / 2 it is round(4.5) = 5, and near the edge it falls toward 2.
                        e.m_20254_((int) Math.round(2.0 + 5.0 * (1.0 - d / reach)));
                    }
                }
            }
        }
        if (ServerConfig.blockDamage()) {
            crater(level, p, caller, craterRadius);
        }
    }

    /** Removes spared entities from the affected list of a strike's own explosion. */
    static void detonate(ExplosionEvent.Detonate event) {
        // Matched by identity: only the explosion built in blast is filtered here.
        if (event.getExplosion() != current || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        event.getAffectedEntities().removeIf(entity -> spared(level, entity, currentCaller));
    }

    /**
     * Does this entity escape the blast? Players are spared when player damage is
     * off, or when they are not the caller on a server that is not singleplayer.
     */
    static boolean spared(ServerLevel level, Entity entity, @Nullable ServerPlayer caller) {
        if (entity instanceof Player player) {
            // && binds tighter than ||, so a player is spared when player damage is off, or when
            // both of the other two conditions hold.
            return !ServerConfig.damagePlayers() || player != caller && !level.m_7654_().m_129799_();
        }
        return false;
    }

    /** Run this tick's share of the pending bursts and of the queue. */
    static void tick(ServerLevel level) {
        List<Burst> bursts = BURSTS.get(level);
        if (bursts != null) {
            // Every burst drains its own perTick share each tick, and the shares do not come out
            // of the queue's budget.
            for (Iterator<Burst> it = bursts.iterator(); it.hasNext(); ) {
                Burst burst = it.next();
                for (int i = 0; i < burst.perTick && !burst.jobs.isEmpty(); i++) {
                    run(level, burst.jobs.poll(), true);
                }
                if (burst.jobs.isEmpty()) it.remove();
            }
            // Emptied lists are dropped so the map keeps no entry for an idle level.
            if (bursts.isEmpty()) BURSTS.remove(level);
        }

        ArrayDeque<Job> queue = QUEUE.get(level);
        if (queue == null) return;
        int budget = ServerConfig.blocksPerTick();
        while (budget-- > 0 && !queue.isEmpty()) {
            run(level, queue.poll(), false);
        }
        if (queue.isEmpty()) QUEUE.remove(level);
    }

    /** Apply one job, subject to the usual protection. */
    private static void run(ServerLevel level, Job job, boolean fast) {
        // A scorch job takes its column's surface as it is now, below the blocks the crater cleared.
        BlockPos pos = !job.scorch() ? job.pos() : new BlockPos(job.pos().m_123341_(), level.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, job.pos().m_123341_(), job.pos().m_123343_()) - 1,
                job.pos().m_123343_());
        if (!level.m_46749_(pos)) return;
        // The player is looked up again by UUID because the job may run ticks after the strike;
        // a caller who has left can't be checked, so the job is dropped.
        ServerPlayer caller = job.caller() == null ? null : level.m_7654_().m_6846_().m_11259_(job.caller());
        if (job.caller() != null && caller == null) return;
        BlockState state = level.m_8055_(pos);
        // Checked again here because the block may have changed since the job was queued.
        if (!breakable(level, pos, state, caller)) return;
        if (job.scorch()) {
            // A scorch job on ground that is not soil does nothing.
            if (isSoil(state)) level.m_7731_(pos, Blocks.f_50546_.m_49966_(), 3);
        } else {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), fast ? 18 : 3);
        }
    }

    /** Blocks a tank flattens when it rolls over them. */
    static final TagKey<Block> CRUSHABLE = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation(CreateMilitarySupport.MODID, "tank_crushable"));

    /** Clear crushable blocks between {@code min} and {@code max} that satisfy
     *  {@code inside}, subject to {@link #breakable}. */
    static void crush(ServerLevel level, BlockPos min, BlockPos max,
            Predicate<BlockPos> inside, @Nullable ServerPlayer caller) {
        BlockState air = Blocks.f_50016_.m_49966_();
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (!level.m_46749_(pos) || !inside.test(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || !state.m_204336_(CRUSHABLE)) continue;
            if (!breakable(level, pos, state, caller)) continue;
            level.m_7731_(pos.m_7949_(), air, 3);
        }
    }

    /** Drop a level's pending blocks. */
    static void clear(ServerLevel level) {
        QUEUE.remove(level);
        BURSTS.remove(level);
    }

    /** Drop everything pending in every level. */
    static void clearAll() {
        QUEUE.clear();
        BURSTS.clear();
    }

    // ---------------------------------------------------------------- internals

    /** Ground that scorching turns into the scorched block. */
    private static boolean isSoil(BlockState state) {
        return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50195_)
                || state.m_204336_(BlockTags.f_144274_) && !state.m_60713_(Blocks.f_50546_)
                && !state.m_60713_(Blocks.f_152549_);
    }

    /** A stateless position hash in [0, 1), so the same position always gets the same noise. */
    private static double hash(int x, int y, int z) {
        // Each axis is multiplied by its own odd constant and mixed, so neighbouring positions get
        // unrelated values.
        long h = x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779A9L;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        // The top 53 bits times 2^-53 give a double in [0, 1).
        return (h >>> 11) * (1D / (1L << 53));
    }

    /** Whether {@code caller} may clear this block. */
    private static boolean breakable(ServerLevel level, BlockPos pos, BlockState state, @Nullable ServerPlayer caller) {
        if (state.m_60795_()) return false;
        // A negative value here marks blocks that cannot be broken.
        if (state.m_60800_(level, pos) < 0) return false;        // bedrock, barriers
        if (state.m_60734_().m_7325_() > 100.0F) return false;
        if (state.m_60734_() instanceof LiquidBlock) return false;
        if (ServerConfig.protectBlockEntities() && state.m_155947_()) return false;
        if (caller != null) {
            // Both the level's check and the Forge break event can veto a player's strike. With no
            // player, only the checks above apply.
            if (!level.m_7966_(caller, pos)) return false;
            // Lets land-protection mods veto the change.
            return !MinecraftForge.EVENT_BUS
                    .post(new BlockEvent.BreakEvent(level, pos, state, caller));
        }
        return true;
    }

    // ------------------------------------------------------------------- terrain

    /**
     * Carve a crater: every non-air block within a noisy ellipsoid (deeper below
     * the impact than above) is queued, closest first, as one burst, together with
     * the scorch jobs if scorching is on.
     */
    private static void crater(ServerLevel level, Vec3 p, @Nullable ServerPlayer caller, double craterRadius) {
        double radius = craterRadius;
        // Depth grows with the radius but is capped: radius 4 gives min(3.12, 4.8) = 3.12, and
        // radius 10 gives min(7.8, 7.5) = 7.5.
        double depth = Math.min(radius * 0.78, 3.0 + radius * 0.45);
        double height = radius * 0.6;

        List<Map.Entry<Double, Job>> dig = new ArrayList<>();
        UUID owner = caller == null ? null : caller.m_20148_();
        BlockPos center = BlockPos.m_274561_(p.f_82479_, p.f_82480_ - 0.3, p.f_82481_);
        // One block of margin beyond the radius, because the noise can pull a cell just outside
        // the ellipsoid back within distance 1.
        int r = (int) Math.ceil(radius) + 1;
        // Also one extra layer below the depth, for the same noise margin.
        for (int dy = (int) Math.ceil(height); dy >= -(int) Math.ceil(depth) - 1; dy--) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(pos)) continue;
                    // Below the center y is scaled by the depth, and at or above it by the height,
                    // which gives the lopsided ellipsoid.
                    double ny = (dy < 0 ? dy / depth : dy / height);
                    // Normalized distance from the center, roughened by the position hash.
                    double distance = Math.sqrt((dx * dx + dz * dz) / (radius * radius) + ny * ny)
                            + (hash(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) - 0.5D) * 0.28;
                    if (distance > 1.0D) continue;
                    if (!level.m_8055_(pos).m_60795_()) {
                        dig.add(Map.entry(distance, new Job(pos.m_7949_(), false, owner)));
                    }
                }
            }
        }
        // Closest to the impact first.
        dig.sort(Map.Entry.comparingByKey());

        ArrayDeque<Job> jobs = new ArrayDeque<>();
        for (Map.Entry<Double, Job> entry : dig) jobs.add(entry.getValue());
        // Counted before the scorch jobs are appended, so the spread is based on carved blocks
        // only.
        int count = jobs.size();

        if (ServerConfig.scorch()) {
            // Scorch jobs go on the end of the same deque, so they run after every carved block of
            // this burst.
            scorch(level, center, radius, owner, jobs);
        }
        if (!jobs.isEmpty()) {
            // Spread the carved blocks over BURST_TICKS ticks, capped per tick but never
            // slower than the configured rate.
            int spread = (count + BURST_TICKS - 1) / BURST_TICKS;
            int rate = Math.max(ServerConfig.blocksPerTick(), Math.min(BURST_BLOCKS_PER_TICK, spread));
            BURSTS.computeIfAbsent(level, k -> new ArrayList<>()).add(new Burst(jobs, rate));
        }
    }

    /** Queue scorch jobs for the surface block of each column within three blocks
     * beyond the crater radius, thinning out past the radius. */
    private static void scorch(ServerLevel level, BlockPos center, double radius, @Nullable UUID owner,
            ArrayDeque<Job> queue) {
        // Columns out to three blocks past the crater radius are scanned, trimmed to a circle
        // below.
        int rim = (int) Math.ceil(radius + 3);
        for (int dx = -rim; dx <= rim; dx++) {
            for (int dz = -rim; dz <= rim; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > radius + 3.0) continue;
                int x = center.m_123341_() + dx;
                int z = center.m_123343_() + dz;
                BlockPos column = new BlockPos(x, center.m_123342_(), z);
                if (!level.m_46749_(column)) continue;
                // Minus one, so the job targets the topmost block of the column rather than the
                // space above it.
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                // Skip surfaces far above or below the impact.
                if (Math.abs(top - center.m_123342_()) > radius + 2) continue;

                // ~85% inside the crater radius, fading beyond it; one hash per column.
                double chance = 0.85D - Math.max(0.0D, dist - radius) * 0.25D;
                // The fixed y of 7 gives one hash per column, so the same column always gets the
                // same decision.
                if (hash(x, 7, z) > chance) continue;

                queue.add(new Job(new BlockPos(x, top, z), true, owner));
            }
        }
    }
}
