/*
 * Drives the client-side picture and sound of tank runs from a shared list of up to two ClientTank
 * entries, each built from a start payload. Nothing is stepped per frame: every consumer turns the
 * level's tick count into an age and asks TankPlan for the pose, shell or grenade at that age, so
 * all outputs stay in step. tick prunes stale entries and starts one-shot sounds that then read
 * their own age through a clock supplier. render draws models at the after-entities stage and
 * effects at the after-particles stage. shakeAt sums camera shake from the same list.
 */
package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Quaternionf;

/**
 * Static-only holder; the private constructor keeps it from being instantiated, and all state
 * lives in static fields shared by tick, render and shakeAt.
 */
public final class TankVisuals {
    private TankVisuals() {
    }

    // One tank run on the client. Everything is derived from the start tick and the plan;
    // nothing here advances the route except the clock.
    static final class ClientTank {
        /**
         * Route and target from the payload; every pose, shell and grenade position is computed
         * from these two plus an age.
         */
        final TankPlan.Route route;
        final Vec3 target;
        /**
         * Tick on the level clock at which the run began; ages are measured from it, and it is
         * also half of the duplicate check in start.
         */
        final long start;
        /**
         * Level the tank was created in; tick drops the tank once the client's level is a
         * different object.
         */
        final ClientLevel level;

        // One-shot sound guards, tripped by tick.
        boolean engine, tracks, turret, fired, smoke, reverse, impact;

        /**
         * Copies the payload's route, target and start tick; the guards all begin false, so every
         * one-shot sound is still pending.
         */
        ClientTank(SupportNetwork.ShotStart shot, ClientLevel level) {
            this.route = shot.route();
            this.target = shot.target();
            this.start = shot.start();
            this.level = level;
        }

        /**
         * Ticks since start plus the frame fraction; with a clock of 1000, start 850 and partial
         * 0.25 this gives 150.25. It is negative while start lies in the future.
         */
        double age(float partial) {
            return level.m_46467_() - start + partial;
        }

        /**
         * Pure delegation, so two calls with the same age always give the same pose.
         */
        TankPlan.Pose pose(double age) {
            return TankPlan.pose(route, target, age);
        }
    }

    /**
     * Shared run list in insertion order; index 0 is the oldest and is evicted first when a third
     * run arrives.
     */
    private static final List<ClientTank> TANKS = new ArrayList<>();
    // Item stacks whose models draw the hull, turret and gun; created on first render.
    private static ItemStack hull = ItemStack.f_41583_;
    /**
     * The three stacks start empty; models treats an empty hull as the signal to build all three
     * together.
     */
    private static ItemStack turret = ItemStack.f_41583_;
    private static ItemStack gun = ItemStack.f_41583_;

    // ---- Lifecycle --------------------------------------------------------------------------

    public static void start(SupportNetwork.ShotStart payload) {
        // Gate for a new run: needs a loaded level and an armored payload, must not arrive before
        // throwStart, and must not be older than CLEANUP.
        Minecraft mc = Minecraft.m_91087_();
        // Only armored payloads spawn a tank.
        if (mc.f_91073_ == null || !payload.armor()) return;
        // Elapsed ticks since the run began; a payload received after age has passed CLEANUP is
        // ignored rather than drawn mid-run.
        long age = mc.f_91073_.m_46467_() - payload.start();
        if (mc.f_91073_.m_46467_() < payload.throwStart() || age > TankPlan.CLEANUP) return;
        // Dedupe: the same run sent twice shouldn't draw two tanks.
        TANKS.removeIf(t -> t.start == payload.start() && t.target.m_82557_(payload.target()) < 1.0);
        // At most two tanks at once.
        while (TANKS.size() >= 2) TANKS.remove(0);
        // The new tank goes to the end of the list, so the earlier eviction always removes the
        // oldest surviving run.
        TANKS.add(new ClientTank(payload, mc.f_91073_));
    }

    /**
     * Lets other code see whether any run is still tracked.
     */
    public static boolean any() {
        return !TANKS.isEmpty();
    }

    /**
     * Runs once per client tick; pruning happens here so render and shakeAt only ever see live
     * runs.
     */
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is used, so the body runs once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level there is nothing to draw into, so every run is dropped at once.
        if (mc.f_91073_ == null) {
            TANKS.clear();
            return;
        }
        // Age is taken at partial 0. A run is dropped if it belongs to an older level, is past
        // CLEANUP, or has a start more than 200 ticks in the future.
        TANKS.removeIf(t -> t.level != mc.f_91073_ || t.age(0) > TankPlan.CLEANUP || t.age(0) < -200);
        // When this check holds, no new sounds start this tick, though pruning above has already
        // run.
        if (mc.m_91104_()) return;
        // Sounds are started from the tick, not the render path, so each guard flips at most once
        // per tank.
        for (ClientTank t : TANKS) sounds(mc, t);
    }

    /**
     * Each sound has a one-shot flag and an age window. The flag is set before the sound is
     * queued, so it never plays twice. If the tick passes the whole window unseen, for example on
     * a late join, that sound is skipped for good.
     */
    private static void sounds(Minecraft mc, ClientTank t) {
        double age = t.age(0);
        SoundManager manager = mc.m_91106_();
        // The sound objects keep this supplier and read the current age themselves each time it is
        // evaluated, so the tank does not push updates to them.
        java.util.function.DoubleSupplier clock = () -> t.age(0);

        // Engine and tread loops for the drive.
        if (!t.engine && age >= 14 && age < TankPlan.DESPAWN) {
            // Engine and tracks share the same start age of 14, so both loops begin together.
            t.engine = true;
            manager.m_120367_(new Engine(t, clock));
        }
        if (!t.tracks && age >= 14 && age < TankPlan.DESPAWN) {
            t.tracks = true;
            manager.m_120367_(new Tracks(t, clock));
        }
        // Turret traverse, following the turret ring.
        if (!t.turret && age >= TankPlan.TRAVERSE_START && age < TankPlan.TRAVERSE_END) {
            // The position callback follows the ring pose at whatever age the sound asks for, so
            // the traverse sound moves with the turret.
            t.turret = true;
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.TANK_TURRET.get(), SoundSource.NEUTRAL, clock,
                    a -> t.pose(a).ring(), 10, 0.55, 1.0, age + 60));
        }
        // The cannon shot, heard from where the muzzle was when it fired.
        if (!t.fired && age >= TankPlan.FIRE && age < 178) {
            t.fired = true;
            // The shot is placed at the muzzle pose of tick 158, the same fixed fire tick used by
            // smoke, flash, rings, glow and shake.
            Vec3 muzzle = t.pose(TankPlan.FIRE).muzzle();
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.TANK_CANNON.get(), SoundSource.NEUTRAL, clock,
                    a -> muzzle, 70, 1.0, 1.0, age + 150));
        }
        // The smoke launcher.
        if (!t.smoke && age >= TankPlan.SMOKE_LAUNCH && age < 228) {
            t.smoke = true;
            // Like the shot, the launcher sound is pinned to the ring position at SMOKE_LAUNCH,
            // not to the moving turret.
            Vec3 at = t.pose(TankPlan.SMOKE_LAUNCH).ring();
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.SMOKE_LAUNCHER.get(), SoundSource.NEUTRAL, clock,
                    a -> at, 14, 0.45, 1.0, age + 90));
        }
    }

    // Engine loop: pitch follows track speed and throttle changes.
    static final class Engine extends StrikeSounds.Moving {
        /**
         * Pose source for position and the reason prime can only run once this is set.
         */
        private final ClientTank tank;

        /**
         * prime() is called only after the tank field is assigned, so anything it reaches through
         * the overridden methods sees a non-null tank.
         */
        Engine(ClientTank tank, java.util.function.DoubleSupplier age) {
            super(ModSounds.TANK_ENGINE.get(), SoundSource.NEUTRAL, age, 18, 0.95, true, true);
            this.tank = tank;
            prime();
        }

        @Override
        protected Vec3 position(double a) {
            // Three blocks behind the pivot on the hull's local x axis and 1.2 up; returns null
            // while TankPlan reports the tank absent.
            return TankPlan.present(a) ? tank.pose(a).local(new Vec3(-3.0, 1.2, 0)) : null;
        }

        @Override
        protected double basePitch(double a) {
            // Pitch sums a speed term, a throttle term and a decaying sigh term. With track speed
            // 0.36 the speed term is 0.42 × 0.5 = 0.21. If hull speed goes from 0.30 to 0.34
            // across the ±2 tick span, throttle is 0.04 × 6 = 0.24, under the 0.25 cap. That gives
            // 0.72 + 0.21 + 0.24 = 1.17.
            double v = TankPlan.trackSpeed(a);
            // Speeding up or slowing down raises the pitch, and it rises briefly from age 196.
            double throttle = Math.abs(TankPlan.hullSpeed(a + 2) - TankPlan.hullSpeed(a - 2));
            // Adds 0.12 from VEESS onward, decaying with a 30 tick time constant; 30 ticks later
            // it is about 0.044.
            double sigh = Math.exp(-Math.max(0.0, a - TankPlan.VEESS) / 30.0) * (a >= TankPlan.VEESS ? 0.12 : 0.0);
            return 0.72 + 0.42 * Math.min(1.0, v / 0.72) + Math.min(0.25, throttle * 6) + sigh;
        }

        @Override
        protected double gain(double a) {
            // Fades in over 12 ticks starting two ticks before SPAWN and fades out over the last
            // 20 ticks before DESPAWN. At SPAWN + 4 the fade is 6/12 = 0.5. Negative values
            // outside the run are clamped to zero.
            double fade = Math.min(1.0, Math.min((a - TankPlan.SPAWN + 2) / 12.0, (TankPlan.DESPAWN - a) / 20.0));
            // A standing tank still idles at 0.6 of the fade; the gain reaches full once track
            // speed is 0.5.
            return Math.max(0.0, fade) * (0.6 + 0.4 * Math.min(1.0, TankPlan.trackSpeed(a) / 0.5));
        }

        @Override
        protected boolean finished(double a) {
            // Hard stop at age 377, independent of the gain.
            return a > 377;
        }
    }

    // Treads grinding under the hull, pitched with speed.
    static final class Tracks extends StrikeSounds.Moving {
        /**
         * Pose source for the tread sound position.
         */
        private final ClientTank tank;

        /**
         * Same construction order as Engine: tank first, then prime.
         */
        Tracks(ClientTank tank, java.util.function.DoubleSupplier age) {
            super(ModSounds.TANK_TRACKS.get(), SoundSource.NEUTRAL, age, 14, 0.85, true, true);
            this.tank = tank;
            prime();
        }

        @Override
        protected Vec3 position(double a) {
            // Centered under the hull, 0.5 up, and silent (null) while the tank is absent.
            return TankPlan.present(a) ? tank.pose(a).local(new Vec3(0, 0.5, 0)) : null;
        }

        @Override
        protected double basePitch(double a) {
            // Ranges from 0.7 at rest to 1.15 once track speed reaches 0.72.
            return 0.7 + 0.45 * Math.min(1.0, TankPlan.trackSpeed(a) / 0.72);
        }

        @Override
        protected double gain(double a) {
            // Fades out towards the end of the run and with low track speed.
            double taper = Math.min(1.0, (TankPlan.DESPAWN - a) / 20.0);
            // With no fade-in term, gain is zero at rest and full at track speed 0.25; at 0.1 it
            // is 0.4 before the end taper.
            return Math.max(0.0, taper) * Math.min(1.0, TankPlan.trackSpeed(a) / 0.25);
        }

        @Override
        protected boolean finished(double a) {
            return a > 377;
        }
    }

    // ---- Models -----------------------------------------------------------------------------

    public static void render(RenderLevelStageEvent event) {
        // Cheap early exit; without tanks neither stage does any buffer work.
        if (TANKS.isEmpty()) return;
        RenderLevelStageEvent.Stage stage = event.getStage();
        // Models are drawn after entities and effects after particles; other stages are ignored.
        if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) models(event);
        else if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) effects(event);
    }

    /**
     * Reads block light at the sample point only when the block is below the level's upper bound
     * and the second level check passes. Otherwise it returns a constant packed value, so a tank
     * sampled above the limit or at an unavailable position still gets lit.
     */
    private static int light(ClientLevel level, Vec3 p) {
        BlockPos pos = BlockPos.m_274446_(p);
        if (pos.m_123342_() < level.m_151558_() && level.m_46805_(pos)) {
            return LevelRenderer.m_109541_(level, pos);
        }
        return LightTexture.m_109885_(0, 15);
    }

    private static void models(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        // One buffer source for all parts and tracks of every tank, flushed once after the loop.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        PoseStack pose = event.getPoseStack();
        net.minecraft.client.renderer.entity.ItemRenderer items = mc.m_91291_();

        // Lazy build: an empty hull means the three model stacks have not been made yet, and all
        // three are created together.
        if (hull.m_41619_()) {
            hull = new ItemStack(CreateMilitarySupport.TANK_HULL_VISUAL.get());
            turret = new ItemStack(CreateMilitarySupport.TANK_TURRET_VISUAL.get());
            gun = new ItemStack(CreateMilitarySupport.TANK_GUN_VISUAL.get());
        }

        for (ClientTank t : TANKS) {
            double age = t.age(partial);
            // Absent tanks are skipped before any pose work.
            if (!TankPlan.present(age)) continue;
            TankPlan.Pose p = t.pose(age);
            // Culls on an 8 block box around the hull pivot, not the full model bounds.
            if (!event.getFrustum().m_113029_(new AABB(p.pos(), p.pos()).m_82400_(8))) continue;
            // Light sampled above the hull; the whole tank fades out at the end of the run.
            int light = light(t.level, p.pos().m_82520_(0, 2.2, 0));
            // Alpha stays 1 until 30 ticks before DESPAWN, then falls linearly; with 15 ticks left
            // it is 0.5. It is clamped to 0 at and after DESPAWN.
            float alpha = (float) Math.max(0, Math.min(1, (TankPlan.DESPAWN - age) / 30.0));
            // The last int separates the three parts' render seeds: hull 300, turret 301, gun 302.
            part(pose, buffers, items, t.level, cam, p.pos(), p.hull(), hull, light, 0, alpha);
            part(pose, buffers, items, t.level, cam, p.ring(), p.turret(), turret, light, 1, alpha);
            // The gun is placed at its local origin, that is, its pivot.
            part(pose, buffers, items, t.level, cam, p.gunLocal(Vec3.f_82478_), p.gun(), gun, light, 2, alpha);
            tracks(pose, buffers, cam, p, age, light, alpha);
        }
        // Ends the whole buffer source so everything queued above is drawn at this stage.
        buffers.m_109911_();
    }

    /**
     * Places one model part: translate to its world position relative to the camera, apply its
     * rotation, scale by TankPlan.SCALE, then draw opaque or faded. At alpha 0.01 or below nothing
     * is emitted, but the push and pop still pair.
     */
    private static void part(PoseStack pose, MultiBufferSource buffers,
                             net.minecraft.client.renderer.entity.ItemRenderer items, ClientLevel level,
                             Vec3 cam, Vec3 at, Quaternionf rotation, ItemStack stack, int light,
                             int seed, float alpha) {
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(rotation);
        pose.m_85841_(TankPlan.SCALE, TankPlan.SCALE, TankPlan.SCALE);
        // Near-full alpha takes the normal item render path.
        if (alpha >= 0.999f) {
            items.m_269128_(stack, ItemDisplayContext.NONE, light, OverlayTexture.f_118083_,
                    pose, buffers, level, 300 + seed);
        } else if (alpha > 0.01f) {
            // Partial-alpha ghost: the static item render can't fade, so walk the baked quads
            // ourselves and emit them at the given alpha.
            BakedModel model = items.m_174264_(stack, level, null, 300 + seed);
            // Applies the half-unit centering shift the item renderer normally applies itself, so
            // the faded model lines up with the opaque one.
            pose.m_252880_(-0.5f, -0.5f, -0.5f);
            // A translucent sheet buffer, so the per-vertex alpha is honoured.
            VertexConsumer vc = buffers.m_6299_(Sheets.m_110791_());
            net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216327_();
            for (Direction d : Direction.values()) {
                // The random is reseeded to 42 before each face query, so quad selection is
                // identical every frame and matches the unculled pass below.
                random.m_188584_(42);
                for (BakedQuad quad : model.m_213637_(null, d, random)) {
                    vc.putBulkData(pose.m_85850_(), quad, 1f, 1f, 1f, alpha, light, OverlayTexture.f_118083_, false);
                }
            }
            random.m_188584_(42);
            // Quads with no cull face are queried with a null direction; without this pass the
            // model would be missing them.
            for (BakedQuad quad : model.m_213637_(null, null, random)) {
                vc.putBulkData(pose.m_85850_(), quad, 1f, 1f, 1f, alpha, light, OverlayTexture.f_118083_, false);
            }
        }
        // Pops the pose pushed at the start, so later parts start from the camera-relative base.
        pose.m_85849_();
    }

    // The tread texture is scrolled along U by the distance each side's track has travelled,
    // measured in tiles of LINK_REPEAT.
    private static final net.minecraft.resources.ResourceLocation TRACK_TEXTURE =
            new net.minecraft.resources.ResourceLocation(CreateMilitarySupport.MODID,
                    "textures/item/tank/track.png");
    // Hull-local bounds of the tread box.
    private static final double TRACK_BACK = -3.36;
    /**
     * Along local x the tread runs from -3.36 to 3.48, a length of 6.84.
     */
    private static final double TRACK_FRONT = 3.48;
    /**
     * Top of the tread; the bottom face sits just above y = 0.
     */
    private static final double TRACK_TOP = 0.63;
    /**
     * Each tread spans z 0.84 to 2.34 and is mirrored to the other side by the sign s.
     */
    private static final double TRACK_IN = 0.84;
    private static final double TRACK_OUT = 2.34;
    // Per-frame alpha from the end-of-run fade.
    private static int trackAlpha = 255;
    // Length of one texture tile along the tread.
    private static final double LINK_REPEAT = 0.6;

    /**
     * Draws the two treads as hand-built quads in hull space: a top face, a bottom face and an
     * outer side split at mid height. The texture U is offset by how far that side's track has
     * travelled, so the belt appears to move.
     */
    private static void tracks(PoseStack pose, MultiBufferSource buffers, Vec3 cam, TankPlan.Pose p,
                               double age, int light, float alpha) {
        // Same cutoff as part, so the treads vanish exactly when the hull does.
        if (alpha <= 0.01f) return;
        // Stored statically because vertex reads it; it must be set before any quad of this tank
        // is emitted.
        trackAlpha = (int) (alpha * 255);
        // Opaque runs use one render type and fading runs another, matching the hull's two paths.
        VertexConsumer vc = buffers.m_6299_(alpha >= 0.999f
                ? RenderType.m_110458_(TRACK_TEXTURE) : RenderType.m_110473_(TRACK_TEXTURE));
        pose.m_85836_();
        pose.m_85837_(p.pos().f_82479_ - cam.f_82479_, p.pos().f_82480_ - cam.f_82480_, p.pos().f_82481_ - cam.f_82481_);
        pose.m_252781_(p.hull());
        PoseStack.Pose last = pose.m_85850_();
        double e = 0.004;  // z-fighting offset
        final double mid = 0.315;  // where the upper and lower side faces meet
        // Two passes: s = -1 for one side and s = 1 for the other. Each side has its own travelled
        // distance, so the two treads can scroll at different rates.
        for (int s = -1; s <= 1; s += 2) {
            // Distance in tiles; a side that has travelled 3.0 blocks gives 3.0 / 0.6 = 5 tiles of
            // scroll.
            double run = TankPlan.trackDistance(age, s) / LINK_REPEAT;
            double zin = s * TRACK_IN, zout = s * (TRACK_OUT + e);
            // The U span of 11.4 tiles is stretched over the 6.84 length of the tread.
            double x0 = -5.6, x1 = 5.8;
            // Top face: scrolls one way
            quad(vc, last, light, TRACK_BACK, TRACK_TOP + e, zin, TRACK_FRONT, TRACK_TOP + e,
                    s * TRACK_OUT, 0, 1, 0, x0 - run, x1 - run, 0, 1);
            // Bottom face: ground contact, scrolls the other way
            quad(vc, last, light, TRACK_BACK, e, zin, TRACK_FRONT, e, s * TRACK_OUT,
                    0, -1, 0, x0 + run, x1 + run, 0, 1);
            // Outer side, upper half
            sideQuad(vc, last, light, zout, mid, TRACK_TOP, s, x0 - run, x1 - run);
            // Outer side, lower half
            sideQuad(vc, last, light, zout, 0, mid, s, x0 + run, x1 + run);
        }
        pose.m_85849_();
    }

    // One horizontal textured face spanning xa..xb and za..zb.
    private static void quad(VertexConsumer vc, PoseStack.Pose last, int light, double xa, double ya,
                              double za, double xb, double yb, double zb, float nx, float ny, float nz,
                              double u0, double u1, double v0, double v1) {
        // Corners run (xa,za), (xa,zb), (xb,zb), (xb,za); U follows x and V follows z.
        vertex(vc, last, xa, ya, za, u0, v0, light, nx, ny, nz);
        vertex(vc, last, xa, ya, zb, u0, v1, light, nx, ny, nz);
        vertex(vc, last, xb, yb, zb, u1, v1, light, nx, ny, nz);
        vertex(vc, last, xb, yb, za, u1, v0, light, nx, ny, nz);
    }

    // A side face between heights y0 and y1; V follows the height, with the full tread height
    // mapping to a quarter of the texture.
    private static void sideQuad(VertexConsumer vc, PoseStack.Pose last, int light, double z,
                                  double y0, double y1, int side, double u0, double u1) {
        // Height maps to V as a fraction of a quarter texture. The split height 0.315 is half of
        // 0.63, so it gets V 0.125, and the top gets 0.25.
        float v0 = (float) (y0 / TRACK_TOP * 0.25), v1 = (float) (y1 / TRACK_TOP * 0.25);
        // The normal points along ±z by side, so each outer face is lit as facing away from the
        // hull.
        vertex(vc, last, TRACK_BACK, y0, z, u0, v1, light, 0, 0, side);
        vertex(vc, last, TRACK_FRONT, y0, z, u1, v1, light, 0, 0, side);
        vertex(vc, last, TRACK_FRONT, y1, z, u1, v0, light, 0, 0, side);
        vertex(vc, last, TRACK_BACK, y1, z, u0, v0, light, 0, 0, side);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose last, double x, double y, double z,
                                double u, double v, int light, float nx, float ny, float nz) {
        // Position goes through the pose matrix and the normal through its normal matrix. Colour
        // is white with the shared trackAlpha.
        vc.m_252986_(last.m_252922_(), (float) x, (float) y, (float) z)
                .m_6122_(255, 255, 255, trackAlpha)
                .m_7421_((float) u, (float) v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(last.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    // ---- Effects ----------------------------------------------------------------------------

    // Deterministic pseudo-random value in [0, 1) for a particle index and salt.
    private static double hash(int k, int salt) {
        // Mixes the index and salt into 64 bits. Different salts give independent values for the
        // same particle, for example offset, size and spin.
        long h = k * -7046029254386353131L + salt * -4417276706812531889L;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        // Keeps the top 53 bits and scales by 2^-53, which yields a double in [0, 1).
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    /**
     * Draws every tank's effects in five render-type batches. Each batch is opened, filled for all
     * tanks, then ended for that type before the next opens, so the batches draw in this order.
     */
    private static void effects(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.Camera cam = event.getCamera();
        // The shared camera context: position, two camera vectors and the current pose matrix,
        // passed to every FxRender call.
        FxRender.Ctx c = new FxRender.Ctx(cam.m_90583_(), new Vec3(cam.m_252775_()),
                new Vec3(cam.m_253028_()), event.getPoseStack().m_85850_().m_252922_());
        float partial = event.getPartialTick();
        // Detail above 0.8 selects the denser particle counts and tighter spacings in the emitters
        // below.
        double detail = Config.detail();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // 1. Shock rings.
        VertexConsumer rings = buffers.m_6299_(FxRender.mist(FxRender.SHOCK));
        for (ClientTank t : TANKS) shockRings(rings, c, t, t.age(partial));
        buffers.m_109912_(FxRender.mist(FxRender.SHOCK));

        // 2. Smoke: exhaust, track dust, muzzle and impact smoke, smoke screen.
        VertexConsumer puffs = buffers.m_6299_(FxRender.mist(FxRender.PUFF));
        for (ClientTank t : TANKS) {
            double age = t.age(partial);
            exhaust(puffs, c, t, age, detail);
            trackDust(puffs, c, t, age, detail);
            muzzleSmoke(puffs, c, t, age, detail);
            impactSmoke(puffs, c, t, age, detail);
            smokeScreen(puffs, c, t, age, detail);
        }
        buffers.m_109912_(FxRender.mist(FxRender.PUFF));

        // 3. Muzzle flash.
        VertexConsumer flame = buffers.m_6299_(FxRender.glow(FxRender.FLAME));
        for (ClientTank t : TANKS) muzzleFlash(flame, c, t, t.age(partial));
        buffers.m_109912_(FxRender.glow(FxRender.FLAME));

        // 4. Additive glows: muzzle bloom, impact fireball, grenade lamps.
        VertexConsumer glow = buffers.m_6299_(FxRender.glow(FxRender.GLOW));
        for (ClientTank t : TANKS) glows(glow, c, t, t.age(partial));
        buffers.m_109912_(FxRender.glow(FxRender.GLOW));

        // 5. The tracer streak.
        VertexConsumer streak = buffers.m_6299_(FxRender.glow(FxRender.STREAK));
        for (ClientTank t : TANKS) tracer(streak, c, t, t.age(partial));
        buffers.m_109912_(FxRender.glow(FxRender.STREAK));
    }

    /**
     * World up; used as the normal for flat ground rings.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    // Exhaust puffs behind the hull during the drive, emitted at a fixed spacing so every
    // frame replays the same puffs. Paused while the smoke launcher fires.
    private static void exhaust(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age, double detail) {
        // Puff k is born at SPAWN + k × spacing, so the set alive at an age is a fixed index
        // range. With age SPAWN + 50, spacing 1.5 and life 34, first = ceil(16 / 1.5) = 11 and
        // last = floor(50 / 1.5) = 33. The last index is clamped at DESPAWN, so emission stops
        // then and the trail dies out.
        if (age < TankPlan.SPAWN || age > 432) return;
        double spacing = detail > 0.8 ? 1.5 : 2.5;
        double life = 34;
        int first = (int) Math.max(0, Math.ceil((age - TankPlan.SPAWN - life) / spacing));
        int last = (int) Math.floor((Math.min(age, TankPlan.DESPAWN) - TankPlan.SPAWN) / spacing);
        for (int k = first; k <= last; k++) {
            double born = TankPlan.SPAWN + k * spacing;
            double puffAge = age - born;
            // Puffs born from VEESS up to 226 are dropped; that window is covered by the launcher
            // exhaust in smokeScreen.
            if (puffAge < 0 || puffAge > life || (born >= TankPlan.VEESS && born < 226)) continue;
            int side = k % 2;
            // The pose is taken at the puff's birth, so a puff stays where it left the pipe
            // instead of following the hull.
            TankPlan.Pose p = t.pose(born);
            Vec3 back = new Vec3(-Math.cos(p.heading()), 0, -Math.sin(p.heading()));
            Vec3 o = p.local(TankPlan.EXHAUSTS[side]);
            // Throttle changes and the start-up thicken the puffs.
            double rev = Math.min(1.0, Math.abs(TankPlan.hullSpeed(born + 2) - TankPlan.hullSpeed(born - 2)) * 25)
                    + (born < 24 ? 1 : 0);
            Vec3 q = o.m_82549_(back.m_82490_(puffAge * 0.06))
                    .m_82520_(0, puffAge * 0.07 + puffAge * puffAge * 0.0015, 0)
                    .m_82520_((hash(k, 1) - 0.5) * puffAge * 0.05, 0, (hash(k, 2) - 0.5) * puffAge * 0.05);
            double size = 0.25 + puffAge * 0.05 + rev * 0.2;
            int grey = (int) (52 + puffAge * 2);
            // Fades in over 2 ticks and out with a 1.4 power. At puff age 17 with rev 0 that is 90
            // × 0.5^1.4, about 34.
            int alpha = (int) ((90 + 70 * rev) * Math.min(1, puffAge / 2)
                    * Math.pow(1 - puffAge / life, 1.4));
            FxRender.sprite(b, c, q, size, hash(k, 3) * 6, grey, grey, grey - 4, alpha, false);
        }
    }

    // Dust thrown up behind the treads while they move fast enough, alternating sides.
    private static void trackDust(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age, double detail) {
        // Same birth-index scheme as exhaust, with a longer life of 46 ticks.
        if (age < TankPlan.SPAWN || age > 422) return;
        double spacing = detail > 0.8 ? 1.0 : 1.8;
        double life = 46;
        int first = (int) Math.max(0, Math.ceil((age - TankPlan.SPAWN - life) / spacing));
        int last = (int) Math.floor((Math.min(age, TankPlan.DESPAWN) - TankPlan.SPAWN) / spacing);
        for (int k = first; k <= last; k++) {
            double born = TankPlan.SPAWN + k * spacing;
            double puffAge = age - born;
            if (puffAge < 0 || puffAge > life) continue;
            double v = TankPlan.trackSpeed(born);
            // Slow moments emit no dust, leaving gaps in the index range.
            if (v < 0.08) continue;
            TankPlan.Pose p = t.pose(born);
            // Dust comes from the rear end relative to the direction of travel, which flips when
            // hull speed is negative.
            double end = TankPlan.hullSpeed(born) >= 0 ? -TankPlan.HALF_LENGTH : TankPlan.HALF_LENGTH;
            // Even indices use one tread and odd indices the other.
            Vec3 o = p.local(new Vec3(end, 0.25, k % 2 == 0 ? -2.0 : 2.0));
            Vec3 q = o.m_82520_((hash(k, 4) - 0.5) * (0.6 + puffAge * 0.08), puffAge * 0.045,
                    (hash(k, 5) - 0.5) * (0.6 + puffAge * 0.08));
            double size = 0.5 + puffAge * 0.06 + Math.abs(v) * 0.6;
            int alpha = (int) (120 * Math.min(1, v / 0.5) * Math.min(1, puffAge / 3)
                    * Math.pow(1 - puffAge / life, 1.6));
            FxRender.sprite(b, c, q, size, hash(k, 6) * 6, 166, 148, 120, alpha, false);
        }
    }

    // The shot's smoke: a muzzle cloud pushed out along the barrel that spreads and fades.
    private static void muzzleSmoke(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age, double detail) {
        // Lasts 80 ticks after firing, always anchored at the firing pose.
        double since = age - TankPlan.FIRE;
        if (since < 0 || since > 80) return;
        TankPlan.Pose p = t.pose(TankPlan.FIRE);
        Vec3 muzzle = p.muzzle();
        Vec3 dir = p.gunDirection();
        Vec3[] basis = FxRender.basis(dir);
        int n = detail > 0.8 ? 26 : 14;
        for (int k = 0; k < n; k++) {
            double ang = k * Math.PI * 2 / n + hash(k, 7) * 0.4;
            double speed = 0.6 + hash(k, 8) * 0.7;
            // Eases toward speed × 8 with a 5 tick time constant; after 5 ticks it has covered
            // about 63% of that.
            double out = speed * 8 * (1 - Math.exp(-since / 5));
            // The radial part lies in the plane across the barrel, and the barrel part pushes the
            // cloud forward.
            Vec3 radial = basis[0].m_82490_(Math.cos(ang)).m_82549_(basis[1].m_82490_(Math.sin(ang)));
            Vec3 q = muzzle.m_82549_(radial.m_82490_(out * 0.55))
                    .m_82549_(dir.m_82490_(out * (0.3 + hash(k, 9) * 0.9)))
                    .m_82520_(0, since * 0.02, 0);
            double size = 0.6 + since * 0.06 + hash(k, 10) * 0.5;
            int alpha = (int) (170 * Math.min(1, since / 1.5) * Math.pow(1 - since / 80, 1.5));
            int grey = (int) (150 + 40 * hash(k, 11));
            FxRender.sprite(b, c, q, size, hash(k, 12) * 6, grey, grey - 4, grey - 10, alpha, false);
        }
        // Low dust rolling outward along the ground.
        for (int k = 0; k < (detail > 0.8 ? 20 : 10); k++) {
            // Dust angles spread ±1.3 radians around the barrel's horizontal heading. Height is
            // taken from the hull pivot, not the muzzle.
            double ang = (hash(k, 13) - 0.5) * 2.6 + Math.atan2(dir.f_82481_, dir.f_82479_);
            double r = 2 + hash(k, 14) * 6 + since * 0.12;
            Vec3 q = new Vec3(muzzle.f_82479_ + Math.cos(ang) * r * 0.8, p.pos().f_82480_ + 0.3 + since * 0.02,
                    muzzle.f_82481_ + Math.sin(ang) * r * 0.8);
            int alpha = (int) (130 * Math.min(1, since / 2) * Math.pow(1 - since / 80, 1.8));
            FxRender.sprite(b, c, q, 1.0 + since * 0.05, hash(k, 15) * 6, 176, 158, 128, alpha, false);
        }
    }

    // The impact: a rising smoke column, sized by the configured blast scale.
    private static void impactSmoke(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age, double detail) {
        // Lasts 120 ticks. The blast scale multiplies radius and rise, but size only by its square
        // root; scale 4 gives twice the size.
        double since = age - TankPlan.IMPACT;
        if (since < 0 || since > 120) return;
        double k = ServerConfig.tankBlastScale();
        int n = detail > 0.8 ? 30 : 16;
        for (int i = 0; i < n; i++) {
            double ang = hash(i, 20) * Math.PI * 2;
            double r = hash(i, 21) * 2.2 * k + since * 0.03;
            double rise = (1 - Math.exp(-since / 16)) * (3 + hash(i, 22) * 7) * k;
            Vec3 q = t.target.m_82520_(Math.cos(ang) * r, 0.5 + rise, Math.sin(ang) * r);
            double size = (0.8 + since * 0.05 + hash(i, 23) * 0.8) * Math.sqrt(k);
            int grey = (int) (60 + since * 0.5);
            int alpha = (int) (200 * Math.min(1, since / 2) * Math.pow(1 - since / 120, 1.3));
            FxRender.sprite(b, c, q, size, hash(i, 24) * 6, grey, grey - 4, grey - 8, alpha, false);
        }
    }

    // The smoke screen: a white cloud where each grenade bursts, plus white smoke pushed out
    // sideways from the exhausts while the launcher fires.
    private static void smokeScreen(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age, double detail) {
        // Nothing is drawn before VEESS; each grenade then has its own 150 tick cloud from its
        // burst age.
        if (age < TankPlan.VEESS) return;
        final double life = 150;
        for (int i = 0; i < TankPlan.SMOKE_GRENADES; i++) {
            double burst = TankPlan.smokeBurst(i);
            double since = age - burst;
            if (since < 0 || since > life) continue;
            // Placed at the grenade's position at burst, so the cloud stays put.
            Vec3 at = TankPlan.smokeGrenade(t.route, t.target, i, burst);
            int n = detail > 0.8 ? 6 : 4;
            for (int k = 0; k < n; k++) {
                // i × 31 + k gives each grenade's particles their own hash inputs.
                double ang = hash(i * 31 + k, 30) * Math.PI * 2;
                double r = (1 - Math.exp(-since / 10)) * (1.5 + hash(i * 31 + k, 31) * 3.5);
                // The cloud sinks at most 2 blocks.
                double sink = Math.min(2.0, since * 0.03);
                Vec3 q = at.m_82520_(Math.cos(ang) * r, -sink + hash(i * 31 + k, 32) * 1.5 + since * 0.004, Math.sin(ang) * r);
                double size = 0.9 + (1 - Math.exp(-since / 25)) * 2.4 + hash(i * 31 + k, 33) * 0.7;
                int alpha = (int) (150 * Math.min(1, since / 3) * Math.pow(1 - since / life, 1.3));
                int w = (int) (222 + 18 * hash(i * 31 + k, 34));
                FxRender.sprite(b, c, q, size, hash(i * 31 + k, 35) * 6, w, w, w - 6, alpha, false);
            }
        }
        // Exhaust smoke, alternating sides.
        double spacing = detail > 0.8 ? 2.0 : 3.0, veesLife = 110;
        // Launcher exhaust uses the birth-index scheme from VEESS to 226 with a 110 tick life.
        int first = (int) Math.max(0, Math.ceil((age - TankPlan.VEESS - veesLife) / spacing));
        int last = (int) Math.floor((Math.min(age, 226) - TankPlan.VEESS) / spacing);
        for (int k = first; k <= last; k++) {
            double born = TankPlan.VEESS + k * spacing;
            double puffAge = age - born;
            if (puffAge < 0 || puffAge > veesLife) continue;
            TankPlan.Pose p = t.pose(born);
            Vec3 o = p.local(TankPlan.EXHAUSTS[k % 2]);
            // Perpendicular to the heading. Even puffs are pushed to one side and odd to the
            // other, paired with EXHAUSTS[k % 2].
            Vec3 side = new Vec3(-Math.sin(p.heading()), 0, Math.cos(p.heading())).m_82490_(k % 2 == 0 ? -1 : 1);
            Vec3 q = o.m_82549_(side.m_82490_((1 - Math.exp(-puffAge / 12)) * 2.8))
                    .m_82520_((hash(k, 40) - 0.5) * puffAge * 0.04, 0.4 + (1 - Math.exp(-puffAge / 30)) * 2.2,
                            (hash(k, 41) - 0.5) * puffAge * 0.04);
            double size = 0.8 + (1 - Math.exp(-puffAge / 20)) * 2.2 + hash(k, 42) * 0.5;
            int alpha = (int) (130 * Math.min(1, puffAge / 3) * Math.pow(1 - puffAge / veesLife, 1.2));
            FxRender.sprite(b, c, q, size, hash(k, 43) * 6, 230, 230, 226, alpha, false);
        }
    }

    /**
     * Two effects: rings in the 14 ticks after FIRE and a ground ring at the impact.
     */
    private static void shockRings(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age) {
        // Ground ring under the muzzle when the gun fires.
        double since = age - TankPlan.FIRE;
        if (since >= 0 && since < 14) {
            TankPlan.Pose p = t.pose(TankPlan.FIRE);
            Vec3 m = p.muzzle();
            // The ground ring is centered under the muzzle but at hull height plus 0.15.
            FxRender.disc(b, c, new Vec3(m.f_82479_, p.pos().f_82480_ + 0.15, m.f_82481_), UP, 2.0 + since * 1.4, 0.3,
                    205, 190, 165, (int) (190 * Math.pow(1 - since / 14, 1.4)), false);
            // Ring around the barrel axis at the muzzle.
            FxRender.disc(b, c, m, p.gunDirection(), 0.8 + since * 0.9, since * 0.1,
                    235, 230, 220, (int) (150 * Math.pow(1 - since / 10, 1.5)), false);
        }
        // Ground ring at the impact.
        double hit = age - TankPlan.IMPACT;
        // The impact ring lasts 20 ticks and its radius scales with the blast scale.
        if (hit >= 0 && hit < 20) {
            double k = ServerConfig.tankBlastScale();
            FxRender.disc(b, c, t.target.m_82520_(0, 0.3, 0), UP, (2.0 + hit * 1.2) * k, 1.1,
                    205, 190, 165, (int) (200 * Math.pow(1 - hit / 20, 1.3)), false);
        }
    }

    /**
     * The flash lasts 4 ticks; at 2 ticks the fade factor is 0.5^1.6, about 0.33.
     */
    private static void muzzleFlash(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age) {
        double since = age - TankPlan.FIRE;
        if (since < 0 || since > 4) return;
        TankPlan.Pose p = t.pose(TankPlan.FIRE);
        Vec3 m = p.muzzle();
        Vec3 d = p.gunDirection();
        double k = Math.pow(1 - since / 4, 1.6);
        // Main flame cone along the barrel.
        FxRender.cone(b, c, m, d, 4.5 * (0.6 + 0.4 * k), 0.6, 1.6, 2.0, since * 0.3,
                255, 190, 110, (int) (255 * k), 0, 10, true);
        // Two smaller side flares.
        Vec3[] basis = FxRender.basis(d);
        for (int s = -1; s <= 1; s += 2) {
            Vec3 side = basis[0].m_82490_(s);
            // The flares start 0.2 behind the muzzle and point sideways with a 0.25 forward tilt,
            // normalised.
            FxRender.cone(b, c, m.m_82549_(d.m_82490_(-0.2)), side.m_82549_(d.m_82490_(0.25)).m_82541_(),
                    1.8 * k + 0.4, 0.25, 0.8, 1.0, 0.0, 255, 170, 90, (int) (220 * k),
                    0, 8, true);
        }
    }

    /**
     * Additive sprites: muzzle bloom, impact fireball and grenade lamps.
     */
    private static void glows(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age) {
        // Muzzle bloom.
        double since = age - TankPlan.FIRE;
        if (since >= 0 && since < 6) {
            TankPlan.Pose p = t.pose(TankPlan.FIRE);
            // A square fade over 6 ticks; at 3 ticks it is 0.25.
            double k = Math.pow(1 - since / 6, 2);
            FxRender.sprite(b, c, p.muzzle().m_82549_(p.gunDirection().m_82490_(1.2)), 3.5 + since * 0.8, 0,
                    255, 200, 130, (int) (255 * k), true);
            FxRender.sprite(b, c, p.muzzle(), 1.4, 0, 255, 245, 220, (int) (255 * k), true);
        }
        // Impact fireball.
        double hit = age - TankPlan.IMPACT;
        // The fireball rises 0.25 per tick for 12 ticks, both sprites sized by the blast scale.
        if (hit >= 0 && hit < 12) {
            double k = Math.pow(1 - hit / 12, 2);
            double s = ServerConfig.tankBlastScale();
            Vec3 center = t.target.m_82520_(0, 1.2 + hit * 0.25, 0);
            FxRender.sprite(b, c, center, (5.0 + hit * 1.1) * s, 0, 255, 160, 80, (int) (235 * k), true);
            FxRender.sprite(b, c, center, (2.0 + hit * 0.4) * s, 0, 255, 238, 200, (int) (255 * k), true);
        }
        // Smoke grenades: a small glow until each one bursts.
        for (int i = 0; i < TankPlan.SMOKE_GRENADES; i++) {
            Vec3 g = TankPlan.smokeGrenade(t.route, t.target, i, age);
            // A lamp is skipped when there is no grenade position at this age, and after its
            // burst.
            if (g == null || age > TankPlan.smokeBurst(i)) continue;
            FxRender.sprite(b, c, g, 0.35, 0, 255, 210, 160, 200, true);
        }
    }

    private static void tracer(VertexConsumer b, FxRender.Ctx c, ClientTank t, double age) {
        // A short streak from the shell's position 1.4 ticks ago (never before firing) to now.
        Vec3 head = TankPlan.shell(t.route, t.target, age);
        if (head == null) return;
        // The tail is clamped to FIRE, so the first frames draw a shorter streak from the shot's
        // start.
        Vec3 tail = TankPlan.shell(t.route, t.target, Math.max(TankPlan.FIRE, age - 1.4));
        if (tail == null) return;
        Vec3 d = head.m_82546_(tail);
        double len = d.m_82553_();
        // A near-zero length is skipped before dividing by it to get the direction.
        if (len < 1e-3) return;
        FxRender.beam(b, c, tail, d.m_82490_(1.0 / len), len, 0.05, 0.16, 0, 1,
                255, 160, 80, 0, 255, 2, true);
    }

    // Camera shake from the tanks at a point. Per tank: the cannon shot and the impact, each
    // arriving after a sound-speed delay, plus a light rumble near a moving tank.
    static double shakeAt(Vec3 p, float partial) {
        // Sums every tank's contributions with no cap.
        double total = 0;
        for (ClientTank t : TANKS) {
            double age = t.age(partial);
            double since = age - TankPlan.FIRE;
            if (since >= 0 && since < 24) {
                double d = p.m_82554_(t.pose(TankPlan.FIRE).muzzle());
                // Shake starts only once the delay of distance divided by sound speed has passed.
                // At 30 blocks the distance falloff is 1 - 30/60 = 0.5, so the peak is 0.45.
                double local = since - d / StrikeSounds.SOUND_SPEED;
                if (local >= 0) total += 0.9 * Math.exp(-local / 4.0) * Math.max(0, 1 - d / 60);
            }
            double hit = age - TankPlan.IMPACT;
            if (hit >= 0 && hit < 24) {
                double d = p.m_82554_(t.target);
                double local = hit - d / StrikeSounds.SOUND_SPEED;  // the shockwave arrives at the speed of sound
                // The impact falloff radius is 45 times the blast scale.
                if (local >= 0) total += 0.8 * Math.exp(-local / 4.5) * Math.max(0, 1 - d / (45 * ServerConfig.tankBlastScale()));
            }
            if (TankPlan.present(age)) {
                double d = p.m_82554_(t.pose(age).pos());
                // Rumble applies within 14 blocks; at 7 blocks with track speed 0.4 or more it
                // adds 0.06.
                if (d < 14) total += 0.12 * (1 - d / 14) * Math.min(1.0, TankPlan.trackSpeed(age) / 0.4);
            }
        }
        return total;
    }
}
