/*
 * Runs server-side air, tank and naval strikes over game time and pins players to a grenade-throw
 * path. Callers queue strikes with add, addTank or addSub into per-level lists capped at two
 * entries each, and lockPlayer records one lock per player UUID. On each END-phase tick of a
 * server level, tick runs StrikeDamage.tick, re-anchors that level's locked players, then advances
 * tanks, subs and air strikes by their age since start. Each round fires its visuals,
 * StrikeDamage.blast and advancements once, then aftermath effects. Level unload and server stop
 * clear the shared static maps and StrikeDamage state.
 */
package com.miririx.createmilitarysupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = CreateMilitarySupport.MODID)
public final class TargetMarkers {

    // === Grenade throw lock ================================================

    /** Pins a player to the feet path of a grenade throw until {@code end}. */
    private record Lock(ServerLevel level, GrenadeThrow.Plan plan, long throwStart, long end) {
        /** Feet position for the given game time. */
        Vec3 anchor(long now) {
            // Plan.feet takes the ticks elapsed since the throw began, e.g. throwStart 1000 and
            // now 1012 ask for feet(12).
            return plan.feet(now - throwStart);
        }
    }

    /**
     * Keyed by player UUID, so a second lockPlayer for the same player replaces the earlier lock.
     * Entries leave only through tick, releasePlayer, level unload or server stop.
     */
    private static final Map<UUID, Lock> LOCKS = new HashMap<>();

    public static void lockPlayer(ServerPlayer player, GrenadeThrow.Plan plan, long throwStart, long end) {
        // The level stored is the player's level at lock time; tick anchors the lock only while
        // ticking that level and drops it if the player has moved elsewhere.
        LOCKS.put(player.m_20148_(), new Lock(player.m_284548_(), plan, throwStart, end));
    }

    public static boolean isLocked(ServerPlayer player) {
        // Stays true until tick removes the entry, so it can remain true briefly past end, until
        // the next tick of the lock's level.
        return LOCKS.containsKey(player.m_20148_());
    }

    /** Frees a player before the lock runs out. */
    public static void releasePlayer(ServerPlayer player) {
        LOCKS.remove(player.m_20148_());
    }

    /**
     * State of one queued air strike. The impacted and ground arrays are indexed by round 0 to 2,
     * and each index is set once, when that round lands.
     */
    private static final class Strike {
        final StrikePlan.Frame frame;
        final long start;
        final UUID caller;
        final boolean[] impacted = new boolean[3];
        /**
         * Set when the caller stands within craterRadius + 6 of any round; survivalChecked makes
         * the later survival test run once.
         */
        boolean dangerClose;
        boolean survivalChecked;
        final BlockState[] ground = new BlockState[3];

        Strike(Vec3 target, float heading, double altitude, long start, UUID caller) {
            frame = new StrikePlan.Frame(target, altitude, heading);
            this.start = start;
            this.caller = caller;
        }
    }

    /**
     * One list per level; tick removes the level's key as soon as its list empties.
     */
    private static final Map<ServerLevel, List<Strike>> ACTIVE = new HashMap<>();

    /** Tag of old strike visuals, swept when they join a level. */
    private static final String LEGACY_TAG = "cms_visual_strike";

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateMilitarySupport.MODID);

    /** Scorch mark under a detonation - ash grey fading to dark char. */
    private static final DustColorTransitionOptions SCORCH =
        new DustColorTransitionOptions(new Vector3f(0.35f, 0.30f, 0.27f),
            new Vector3f(0.12f, 0.11f, 0.10f), 2.4f);

    /**
     * Registers an air strike. FIFO cap of two per level keeps the list
     * bounded when strikes are called repeatedly.
     */
    public static void add(ServerLevel level, Vec3 target, float heading,
        double altitude, long start, UUID caller) {
        List<Strike> strikes = ACTIVE.computeIfAbsent(level, __ -> new ArrayList<>());
        // With two strikes already queued, a third evicts the oldest at index 0 even if it has not
        // landed yet.
        if (strikes.size() >= 2) {
            strikes.remove(0);
        }
        strikes.add(new Strike(target, heading, altitude, start, caller));
    }

    /** Sends forced particles to every player within 512 blocks. */
    private static <T extends ParticleOptions> void particles(
        ServerLevel level, T type, Vec3 p, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer sp : level.m_6907_()) {
            // Compares squared distance with 512 squared (262144), which avoids a square root per
            // player.
            if (sp.m_20275_(p.f_82479_, p.f_82480_, p.f_82481_) < 512.0 * 512.0) {
                // The true flag forces the particles to show at long range, so the 512-block
                // filter above is what bounds who receives them.
                level.m_8624_(sp, type, true, p.f_82479_, p.f_82480_, p.f_82481_, count, dx, dy, dz, speed);
            }
        }
    }

    /** The ground the round hits: first model-shaped block up to three below the point. */
    private static BlockState groundAt(ServerLevel level, Vec3 p) {
        // Starts 0.3 below the point, so a point resting on a block's top face tests that block
        // first.
        BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_ - 0.3, p.f_82481_);
        // Tests the start block and the two below it and returns the first that passes both
        // checks.
        for (int i = 0; i < 3; i++) {
            BlockState s = level.m_8055_(bp.m_6625_(i));
            if (!s.m_60795_() && s.m_60799_() == RenderShape.MODEL) {
                return s;
            }
        }
        // Fallback state, so the debris particles built from the result always have a block state,
        // even over empty space.
        return Blocks.f_50493_.m_49966_();
    }

    /** One detonation: both cue sounds plus the full particle stack. */
    private static void impact(ServerLevel level, Vec3 p, BlockState ground, double scale,
        float loudness) {
        // Base pitch is random in 0.9 to 1.05; quieter callers get it raised by 1.12, e.g. a tank
        // at loudness 0.6 plays at about 1.01 to 1.18.
        float pitch = (0.9f + level.f_46441_.m_188501_() * 0.15f)
            * (loudness < 1.0f ? 1.12f : 1.0f);
        // Volumes scale with loudness: air 7 and 18, tank 4.2 and 10.8, naval 11.2 and 28.8.
        level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, ModSounds.EXPLOSION_NEAR.get(), SoundSource.BLOCKS,
            7.0f * loudness, pitch);
        level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, ModSounds.EXPLOSION_FAR.get(), SoundSource.BLOCKS,
            18.0f * loudness, pitch * 0.95f);

        // Whole-number count multiplier, capped at 4, so bursts scale in
        // jumps rather than ramp.
        int m = (int) Math.round(Math.min(scale, 4.0));
        Vec3 b = p.m_82520_(0, 1, 0);
        // Debris particles take the texture of the ground state passed in, so the churned earth
        // matches the block that was hit.
        BlockParticleOption debris = new BlockParticleOption(ParticleTypes.f_123794_, ground);

        // Emitters: one on the axis, the rest spread around it.
        int fireballs = Math.min(9, 1 + (int) Math.round((scale - 1.0) * 1.4));
        particles(level, ParticleTypes.f_123812_, b, 1, 0, 0, 0, 0);
        for (int k = 1; k < fireballs; k++) {
            double ang = k * 2.39996; // golden-angle spiral around the axis
            // Radius cycles through 0.9, 1.45 and 2.0 times scale as k mod 3 runs 0, 1, 2; odd k
            // are also lifted by 0.35 times scale.
            double r = scale * (0.9 + 0.55 * (k % 3));
            particles(level, ParticleTypes.f_123812_, b.m_82520_(Math.cos(ang) * r, scale * 0.35 * (k % 2),
                Math.sin(ang) * r), 1, 0, 0, 0, 0);
        }

        // From here on, counts scale by the whole-number m while spreads and speeds scale by the
        // raw scale.
        particles(level, ParticleTypes.f_123747_, b, m, scale, scale * 0.5, scale, 0);
        particles(level, ParticleTypes.f_123813_, b.m_82520_(0, 0.8 * scale, 0), 5 * m,
            1.8 * scale, 1.2 * scale, 1.8 * scale, 0);
        particles(level, ParticleTypes.f_123744_, b, 28 * m, 1.6 * scale, 1.1 * scale,
            1.6 * scale, 0.14 * scale);
        particles(level, ParticleTypes.f_123756_, b, 14 * m, scale, 0.4 * scale, scale, 0);

        // Churned earth thrown up from the ground block, plus the scorch
        // mark spread low.
        particles(level, debris, b.m_82520_(0, 0.5, 0), 50 * m, 1.4 * scale, 0.9 * scale,
            1.4 * scale, 0.6 * Math.sqrt(scale));
        particles(level, SCORCH, p.m_82520_(0, 0.15, 0), 16 * m,
            2.4 * scale, 0.05, 2.4 * scale, 0);
        particles(level, ParticleTypes.f_123778_, b.m_82520_(0, scale, 0), 4 * m,
            1.5 * scale, 0.9 * scale, 1.5 * scale, 0.05);
        particles(level, ParticleTypes.f_123755_, b.m_82520_(0, 0.5 * scale, 0), 20 * m,
            2.0 * scale, 1.2 * scale, 2.0 * scale, 0.1 * Math.sqrt(scale));
        // Ring of outward-flung debris at the rim; count 0 makes the
        // offsets a direction.
        for (int i = 0; i < 28; i++) {
            // 28 evenly spaced directions about 12.9 degrees apart, each nudged by up to 0.1
            // radian of random jitter.
            double ang = i * Math.PI * 2 / 28 + level.f_46441_.m_188500_() * 0.1;
            Vec3 ringRim = p.m_82520_(Math.cos(ang) * 1.8 * scale, 0.3,
                Math.sin(ang) * 1.8 * scale);
            // Even indices throw ground debris and odd ones a second particle type, at speeds of
            // 0.9 and 0.75 times the square root of scale.
            particles(level, i % 2 == 0 ? debris : ParticleTypes.f_123796_, ringRim, 0,
                Math.cos(ang), 0.06, Math.sin(ang), (i % 2 == 0 ? 0.9 : 0.75) * Math.sqrt(scale));
        }
    }

    /** Post-detonation aftermath, shared by air, tank and naval strikes.
     *  {@code since} is the age past impact; callers bound their own tails. */
    private static void aftermath(ServerLevel level, Vec3 p, int since, double scale) {
        // Two late bursts rising above the impact point.
        if (since == 3 || since == 6) {
            // Puff count: scale 1 gives 1 + round(0.5) = 2, scale 4 gives 3, and the cap of 4
            // holds from scale 5.
            int puffs = Math.min(4, 1 + (int) Math.round(scale * 0.5));
            for (int j = 0; j < puffs; j++) {
                // Adding since rotates the spiral, so the burst at tick 6 does not repeat the
                // angles used at tick 3.
                double a = j * 2.39996 + since;
                double r = scale * 0.6;
                // The burst at tick 3 stacks puffs from 1.5 times scale upward in steps of 0.4;
                // the one at tick 6 sits higher, from 3.2 times scale.
                double y = since == 3 ? scale * (1.5 + j * 0.4) : scale * (3.2 + 0.3 * j);
                double spread = since == 3 ? r : scale * 1.6;
                particles(level, ParticleTypes.f_123812_,
                    p.m_82520_(Math.cos(a) * spread, y, Math.sin(a) * spread), 1, 0, 0, 0, 0);
            }
        }
        // Lingering smoke over the impact point.
        if (since % 4 == 0 && since < 70) {
            // Runs on since 0, 4, … 68, which is 18 emissions counting the impact tick itself.
            particles(level, ParticleTypes.f_175834_, p.m_82520_(0, 0.3, 0), 4,
                1.2, 0.15, 1.2, 0.01);
            particles(level, ParticleTypes.f_123755_, p.m_82520_(0, 1.2, 0), 2,
                0.9, 0.4, 0.9, 0.02);
        }
        if (since % 7 == 0 && since < 75) {
            // Runs on since 0, 7, … 70, which is 11 emissions.
            particles(level, ParticleTypes.f_123777_, p.m_82520_(0, 0.8, 0), 2, 0.7, 0.2, 0.7, 0.01);
        }
        if (since % 9 == 0 && since < 60) {
            // Runs on since 0, 9, … 54, which is 7 emissions.
            particles(level, ParticleTypes.f_123756_, p.m_82520_(0, 0.4, 0), 1, 0.8, 0.1, 0.8, 0);
        }
        // Settling debris sound shortly after the report.
        if (since == 7) {
            level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, ModSounds.DEBRIS.get(), SoundSource.BLOCKS,
                2.5f, 0.9f + level.f_46441_.m_188501_() * 0.2f);
        }
    }

    // === Frame tick ========================================================

    public static void tick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, at END, and only for server levels.
        if (event.phase != TickEvent.Phase.END
            || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Damage bookkeeping advances on every server level tick, whether or not strikes are
        // queued.
        StrikeDamage.tick(level);

        // Lock anchoring first - it must hold even with zero active strikes.
        Iterator<Map.Entry<UUID, Lock>> lockIt = LOCKS.entrySet().iterator();
        while (lockIt.hasNext()) {
            Map.Entry<UUID, Lock> entry = lockIt.next();
            Lock lock = entry.getValue();
            // LOCKS is shared by all levels, so each level tick touches only its own locks.
            if (lock.level() != level) continue;
            ServerPlayer sp = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            Vec3 anchor = lock.anchor(level.m_46467_());
            // A lock is dropped once the player is gone, not alive, in another level, passes the
            // m_20159_ test, has reached end, or sits more than 4 blocks (16 squared) from the
            // anchor.
            if (sp == null || !sp.m_6084_() || sp.m_284548_() != level || sp.m_20159_()
                || level.m_46467_() >= lock.end() || sp.m_20182_().m_82557_(anchor) > 16.0) {
                lockIt.remove(); // finished, logged out, or knocked out of anchor range
            } else {
                // Motion is zeroed before the position is set so that no leftover velocity carries
                // the player off the path before the next tick.
                sp.m_20256_(Vec3.f_82478_);
                sp.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
                sp.f_19789_ = 0; // no fall damage builds up while pinned
            }
        }

        // Strikes are timed in game time and dropped once no player is online.
        tickTanks(level);
        tickSubs(level);
        List<Strike> strikes = ACTIVE.get(level);
        if (strikes == null) return;
        Iterator<Strike> it = strikes.iterator();
        while (it.hasNext()) {
            Strike strike = it.next();
            // Ticks since the scheduled start; a negative value means the strike was queued for
            // later.
            int age = (int) (level.m_46467_() - strike.start);
            // With no players in the level, every queued strike is discarded rather than paused.
            if (age > StrikePlan.CLEANUP || level.m_6907_().isEmpty()) {
                it.remove(); // long logouts sweep the backlog instead of replaying
                continue;
            }
            if (age < 0) continue; // start not reached yet

            // Because age comes from game time, a jump past several impact ages fires every due
            // round within the same tick.
            for (int i = 0; i < 3; i++) {
                int impactAge = StrikePlan.impactAge(i);
                Vec3 p = StrikePlan.impactPoint(strike.frame, i);

                if (!strike.impacted[i] && age >= impactAge) {
                    // Marked before any effects run, so each round fires once even if a later step
                    // throws.
                    strike.impacted[i] = true;
                    if (i == 0) {
                        // The config values are logged once per strike, on its first round only.
                        LOGGER.info(
                            "Strike impact: blastPower={} craterRadius={} blockDamage={} "
                                + "entityDamage={} (serverconfig/createmilitarysupport-server.toml)",
                            ServerConfig.blastPower(), ServerConfig.craterRadius(),
                            ServerConfig.blockDamage(), ServerConfig.entityDamage());
                    }
                    strike.ground[i] = groundAt(level, p);
                    // Visuals first, then the blast damage.
                    impact(level, p, strike.ground[i], ServerConfig.blastScale(), 1.0f);
                    // Resolved per round from the server's player list, so it is null if the
                    // caller is offline or has no UUID; a caller in another level gets no award
                    // and no danger-close mark.
                    ServerPlayer caller = strike.caller == null ? null
                        : level.m_7654_().m_6846_().m_11259_(strike.caller);
                    if (caller != null && caller.m_284548_() == level) {
                        if (i == 0) {
                            ModAdvancements.award(caller, ModAdvancements.BOMBS_AWAY);
                        }
                        // e.g. with a crater radius of 5, standing within 11 blocks of any round
                        // marks the strike.
                        if (caller.m_20182_().m_82554_(p)
                            < ServerConfig.craterRadius() + 6.0) {
                            strike.dangerClose = true;
                        }
                    }
                    StrikeDamage.blast(level, p, caller);
                }

                if (strike.impacted[i]) {
                    // Aftermath runs from since 0 on the impact tick through every later tick
                    // until the strike ages past CLEANUP.
                    aftermath(level, p, age - impactAge, ServerConfig.blastScale());
                }
            }

            // A caller who stood near an impact and is still alive 40 ticks
            // after the last round earns danger_close.
            if (strike.dangerClose && !strike.survivalChecked
                && age >= StrikePlan.impactAge(2) + 40) {
                strike.survivalChecked = true;
                ServerPlayer caller = strike.caller == null ? null
                    : level.m_7654_().m_6846_().m_11259_(strike.caller);
                // The caller must be online and alive at that tick; survivalChecked is already
                // set, so an absent caller never gets a retry.
                if (caller != null && caller.m_6084_()) {
                    ModAdvancements.award(caller, ModAdvancements.DANGER_CLOSE);
                }
            }
        }
        // Dropping the empty list keeps ACTIVE from holding levels that have nothing queued.
        if (strikes.isEmpty()) {
            ACTIVE.remove(level);
        }
    }

    // === Tank strike =======================================================

    private static final class TankStrike {
        final TankPlan.Route route;
        final Vec3 target;
        final long start;
        final UUID caller;
        boolean impacted;
        BlockState ground;

        TankStrike(TankPlan.Route route, Vec3 target, long start, UUID caller) {
            this.route = route;
            this.target = target;
            this.start = start;
            this.caller = caller;
        }
    }

    /**
     * Per-level tank queues, removed by tickTanks once empty.
     */
    private static final Map<ServerLevel, List<TankStrike>> TANKS = new HashMap<>();

    /** FIFO cap of two, like air strikes. */
    public static void addTank(ServerLevel level, Vec3 target, TankPlan.Route route, long start,
        UUID caller) {
        List<TankStrike> list = TANKS.computeIfAbsent(level, __ -> new ArrayList<>());
        if (list.size() >= 2) {
            list.remove(0);
        }
        list.add(new TankStrike(route, target, start, caller));
    }

    private static void tickTanks(ServerLevel level) {
        List<TankStrike> list = TANKS.get(level);
        if (list == null) return;
        Iterator<TankStrike> it = list.iterator();
        while (it.hasNext()) {
            TankStrike s = it.next();
            int age = (int) (level.m_46467_() - s.start);
            // Tank strikes have a fixed lifetime of 382 ticks after start.
            if (age > 382 || level.m_6907_().isEmpty()) {
                it.remove();
                continue;
            }
            if (age < 0) continue;
            ServerPlayer caller = s.caller == null ? null
                : level.m_7654_().m_6846_().m_11259_(s.caller);
            // A caller in another level counts as no caller, so crush and blast get null and no
            // ARMOR award is given.
            if (caller != null && caller.m_284548_() != level) caller = null;
            // Crushing runs on even ages only, and only while the tank is present and its track
            // speed exceeds 0.01.
            if (ServerConfig.tankCrush() && TankPlan.present(age) && age % 2 == 0
                && TankPlan.trackSpeed(age) > 0.01) {
                crush(level, s, age, caller);
            }
            if (!s.impacted && age >= TankPlan.IMPACT) {
                s.impacted = true;
                double scale = ServerConfig.tankBlastScale();
                s.ground = groundAt(level, s.target);
                // Loudness 0.6 makes the tank round quieter and raises its pitch in impact.
                impact(level, s.target, s.ground, scale, 0.6f);
                StrikeDamage.blast(level, s.target, caller,
                    ServerConfig.tankBlastPower(),
                    ServerConfig.tankCraterRadius());
                if (caller != null) {
                    ModAdvancements.award(caller, ModAdvancements.ARMOR);
                }
            }
            if (s.impacted) {
                aftermath(level, s.target, age - TankPlan.IMPACT, ServerConfig.tankBlastScale());
            }
        }
        if (list.isEmpty()) {
            TANKS.remove(level);
        }
    }

    /** Crushes blocks inside the tank's oriented footprint at this age. */
    private static void crush(ServerLevel level, TankStrike s, int age, ServerPlayer caller) {
        TankPlan.Pose pose = TankPlan.pose(s.route, s.target, age);
        // Heading is taken as radians in the XZ plane; right is fwd turned 90 degrees, (-z, 0, x).
        Vec3 fwd = new Vec3(Math.cos(pose.heading()), 0, Math.sin(pose.heading()));
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        // Axis-aligned bounds of the oriented hull box.
        double len = 4.1;
        double wid = 2.7;
        // Half-extents of the box that encloses the rotated hull, e.g. heading 0 gives ex 4.1 and
        // ez 2.7, while 45 degrees gives both about 4.81.
        double ex = Math.abs(fwd.f_82479_) * len + Math.abs(right.f_82479_) * wid;
        double ez = Math.abs(fwd.f_82481_) * len + Math.abs(right.f_82481_) * wid;
        Vec3 c = pose.pos();
        // Vertically the box spans from 0.5 below the pose to 3.2 above it.
        BlockPos min = BlockPos.m_274561_(c.f_82479_ - ex, c.f_82480_ - 0.5, c.f_82481_ - ez);
        BlockPos max = BlockPos.m_274561_(c.f_82479_ + ex, c.f_82480_ + 3.2, c.f_82481_ + ez);
        // The box is coarse, so this test keeps only cells whose centre, projected onto fwd and
        // right, lies within 4.1 and 2.7, i.e. an 8.2 by 5.4 hull.
        StrikeDamage.crush(level, min, max, pos -> {
            double dx = pos.m_123341_() + 0.5 - c.f_82479_;
            double dz = pos.m_123343_() + 0.5 - c.f_82481_;
            return Math.abs(dx * fwd.f_82479_ + dz * fwd.f_82481_) <= len
                && Math.abs(dx * right.f_82479_ + dz * right.f_82481_) <= wid;
        }, caller);
    }

    // === Naval strike ======================================================

    private static final class SubStrike {
        final SubPlan.Site site;
        final Vec3 target;
        final long start;
        final UUID caller;
        boolean launched;
        boolean impacted;
        boolean water;
        BlockState ground;

        SubStrike(SubPlan.Site site, Vec3 target, long start, UUID caller) {
            this.site = site;
            this.target = target;
            this.start = start;
            this.caller = caller;
        }
    }

    /**
     * Per-level naval queues, removed by tickSubs once empty.
     */
    private static final Map<ServerLevel, List<SubStrike>> SUBS = new HashMap<>();

    /** FIFO cap of two: the backlog can't grow under repeated calls. */
    public static void addSub(ServerLevel level, Vec3 target, SubPlan.Site site, long start, UUID caller) {
        List<SubStrike> list = SUBS.computeIfAbsent(level, __ -> new ArrayList<>());
        if (list.size() >= 2) {
            list.remove(0);
        }
        list.add(new SubStrike(site, target, start, caller));
    }

    private static void tickSubs(ServerLevel level) {
        List<SubStrike> list = SUBS.get(level);
        if (list == null) return;
        Iterator<SubStrike> it = list.iterator();
        while (it.hasNext()) {
            SubStrike s = it.next();
            int age = (int) (level.m_46467_() - s.start);
            // Each naval strike lives until 90 ticks past its site's impact age.
            if (age > SubPlan.impact(s.site) + 90 || level.m_6907_().isEmpty()) {
                it.remove();
                continue;
            }
            if (age < 0) continue;
            ServerPlayer caller = s.caller == null ? null
                : level.m_7654_().m_6846_().m_11259_(s.caller);
            if (caller != null && caller.m_284548_() != level) caller = null;
            // Launch effect at the tube, unless the site is remote.
            if (!s.launched && age >= SubPlan.LAUNCH && !s.site.remote()) {
                s.launched = true;
                Vec3 tube = SubPlan.tube(s.site);
                particles(level, ParticleTypes.f_123796_, tube, 40, 1.2, 1.5, 1.2, 0.15);
                particles(level, ParticleTypes.f_123769_, tube, 120, 2.5, 0.5, 2.5, 0.3);
            }
            if (!s.impacted && age >= SubPlan.impact(s.site)) {
                s.impacted = true;
                double scale = ServerConfig.navalBlastScale();
                BlockPos bp = BlockPos.m_274446_(s.target);
                // Water counts at the target block or the block directly below it.
                s.water = level.m_6425_(bp).m_205070_(FluidTags.f_13131_)
                    || level.m_6425_(bp.m_7495_()).m_205070_(FluidTags.f_13131_);
                // On water, the stored ground and the debris state passed to impact are two
                // different block states.
                s.ground = s.water ? Blocks.f_49990_.m_49966_()
                    : groundAt(level, s.target);
                // Loudness 1.6 makes naval rounds the loudest, and impact leaves their pitch
                // unraised.
                impact(level, s.target, s.water ? Blocks.f_49992_.m_49966_() : s.ground,
                    scale, 1.6f);
                if (s.water) {
                    // The splash at since 0 is drawn here, on the impact tick, and the later ticks
                    // are drawn below.
                    waterColumn(level, s.target, scale, 0);
                }
                StrikeDamage.blast(level, s.target, caller,
                    ServerConfig.navalBlastPower(),
                    ServerConfig.navalCraterRadius());
                if (caller != null) {
                    ModAdvancements.award(caller, ModAdvancements.NAVAL);
                }
            }
            if (s.impacted) {
                int since = age - SubPlan.impact(s.site);
                aftermath(level, s.target, since, ServerConfig.navalBlastScale());
                // Continues the splash for since 1 to 39, after the since-0 call made at impact.
                if (s.water && since > 0 && since < 40) {
                    waterColumn(level, s.target, ServerConfig.navalBlastScale(), since);
                }
            }
        }
        if (list.isEmpty()) {
            SUBS.remove(level);
        }
    }

    /** The splash: a rising column for the first ticks plus a spreading ring. */
    private static void waterColumn(ServerLevel level, Vec3 p, double scale, int since) {
        // Column height grows with since: since 0 gives 0.8 times scale, and it caps at 4 times
        // scale from since 8.
        double top = scale * 4.0 * Math.min(1.0, since / 10.0 + 0.2);
        // The rising column shows only for the first 14 ticks, as six emitters stacked evenly up
        // to top.
        if (since < 14) {
            for (int i = 0; i < 6; i++) {
                particles(level, ParticleTypes.f_123796_, p.m_82520_(0, top * i / 6.0, 0),
                    4, 0.7 * scale, 0.6, 0.7 * scale, 0.05);
            }
            particles(level, ParticleTypes.f_123769_, p.m_82520_(0, top * 0.5, 0), 140,
                1.4 * scale, top * 0.4, 1.4 * scale, 0.4);
        }
        if (since % 3 == 0) {
            // The ring redraws every third tick and widens by 0.18 times scale per tick, e.g. 1.2
            // times scale at since 0 and 6.6 times scale at since 30.
            double r = scale * (1.2 + since * 0.18);
            for (int i = 0; i < 24; i++) {
                // 24 points spaced pi/12 apart.
                double a = i * Math.PI / 12;
                particles(level, ParticleTypes.f_123804_,
                    p.m_82520_(Math.cos(a) * r, Math.max(1, top * (1.0 - since / 40.0)), Math.sin(a) * r),
                    3, 0.6, 0.6, 0.6, 0);
            }
            particles(level, ParticleTypes.f_123772_, p.m_82520_(0, 0.2, 0), 20, r, 0.1, r, 0.05);
        }
    }

    /** Item displays carrying the legacy strike tag are cancelled as they
     *  join a server level. */
    @SubscribeEvent
    public static void legacy(EntityJoinLevelEvent event) {
        // Other entity types, and displays without the tag, join as normal.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof Display.ItemDisplay d
            && d.m_19880_().contains(LEGACY_TAG)) {
            // Cancelling the join keeps the tagged display out of the level.
            event.setCanceled(true);
        }
    }

    // === Lifecycle ==========================================================

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Drops every strike, lock and damage record tied to the unloading level, since the maps
        // hold the level object as key.
        if (event.getLevel() instanceof ServerLevel level) {
            ACTIVE.remove(level);
            TANKS.remove(level);
            SUBS.remove(level);
            StrikeDamage.clear(level);
            LOCKS.entrySet().removeIf(e -> e.getValue().level() == level);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        // Clears all static state so that nothing carries over to the next server start in the
        // same process.
        ACTIVE.clear();
        TANKS.clear();
        SUBS.clear();
        LOCKS.clear();
        StrikeDamage.clearAll();
    }

}
