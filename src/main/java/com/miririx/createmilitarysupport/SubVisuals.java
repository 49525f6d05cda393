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
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client-side visuals and sounds of a submarine shot: the sub, hatch, propeller and missile as
 *  item models, the staged ocean, sprite effects ({@link FxRender}) and following sounds. Every
 *  pose and timing is taken from {@link SubPlan}. */
public final class SubVisuals {
    private SubVisuals() {}

    /** Client-side flight: the server's {@link SupportNetwork.ShotStart} plus the level it lives in. */
    static final class ClientSub {
        final SubPlan.Site site;
        final Vec3 target;
        final long start;
        final ClientLevel level;
        /** The staged submarine shown to the cinematic camera. */
        final boolean stage;
        // one-shot sound checkpoints so each cue fires exactly once
        boolean surface, hatch, launch, incoming, dive;
        Boolean water;

        ClientSub(SupportNetwork.ShotStart payload, ClientLevel level) {
            this(payload.site(), payload.target(), payload.start(), level, false);
        }

        ClientSub(SubPlan.Site site, Vec3 target, long start, ClientLevel level, boolean stage) {
            this.site = site;
            this.target = target;
            this.start = start;
            this.level = level;
            this.stage = stage;
            // The staged submarine plays no incoming or dive cue and always strikes water.
            if (stage) {
                incoming = true;
                dive = true;
                // Preset so the staged shot never looks up fluid at its target.
                water = true;
            }
        }

        /** @return false for the staged submarine while the cinematic camera is not in the stage. */
        boolean visible() { return !stage || CinematicCamera.inStage(); }

        /**
         * Ticks since start, fractional with partial; negative before the shot begins.
         */
        double age(float partial) { return level.m_46467_() - start + partial; }

        SubPlan.Pose pose(double age) { return SubPlan.pose(site, age); }

        SubPlan.Flight missile(double age) { return SubPlan.missile(site, target, age); }

        boolean remote() { return site.remote(); }

        int launch() { return SubPlan.launch(site); }

        int ignition() { return SubPlan.ignition(site); }

        int impact() { return SubPlan.impact(site); }

        /**
         * Looked up once and cached: water at the target block or the block below it counts.
         */
        boolean water() {
            if (water == null) {
                BlockPos p = BlockPos.m_274446_(target);
                water = level.m_6425_(p).m_205070_(FluidTags.f_13131_)
                        || level.m_6425_(p.m_7495_()).m_205070_(FluidTags.f_13131_);
            }
            return water;
        }
    }

    private static final List<ClientSub> SUBS = new ArrayList<>();
    private static ItemStack hull = ItemStack.f_41583_;
    private static ItemStack hatch = ItemStack.f_41583_;
    private static ItemStack propeller = ItemStack.f_41583_;
    private static ItemStack missile = ItemStack.f_41583_;

    public static void start(SupportNetwork.ShotStart payload) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || !payload.naval()) return;
        // Ignore shots that have not begun yet or are long finished.
        long age = mc.f_91073_.m_46467_() - payload.start();
        // The 520-tick cutoff matches the pruning in tick(), so a shot accepted here is not
        // removed on the next tick.
        if (mc.f_91073_.m_46467_() < payload.throwStart() || age > SubPlan.CLEANUP) return;
        // Drops an earlier copy of the same shot (same start tick, target within one block,
        // compared as squared distance), staged copy included, so a repeated payload replaces it
        // rather than doubling it.
        SubPlan.Site stage = SubPlan.stage(payload.target(), mc.f_91073_.m_151558_());
        Vec3 staged = SubPlan.stageTarget(stage);
        SUBS.removeIf(s -> s.start == payload.start()
                && s.target.m_82557_(s.stage ? staged : payload.target()) < 1);
        while (SUBS.size() >= 3) SUBS.remove(0);
        SUBS.add(new ClientSub(payload, mc.f_91073_));
        // A remote cinematic shot gets a staged submarine for the camera to watch.
        if (payload.cinematic() && payload.site().remote()) {
            // The staged flight shares the real shot's start so both timelines line up.
            SUBS.add(new ClientSub(stage, staged, payload.start(), mc.f_91073_, true));
        }
    }

    public static boolean any() { return !SUBS.isEmpty(); }

    // ---- sound ----

    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            SUBS.clear();
            return;
        }
        // A flight is dropped when the level changes, more than 520 ticks after its start, or more
        // than 200 ticks before it (start far ahead of the clock).
        SUBS.removeIf(sub -> sub.level != mc.f_91073_
                || sub.age(0) > SubPlan.CLEANUP || sub.age(0) < -200);
        // Pruning above still runs while paused; only the sound cues wait.
        if (mc.m_91104_()) return;  // paused
        for (ClientSub s : SUBS) sounds(mc, s);
    }

    private static void sounds(Minecraft mc, ClientSub s) {
        double age = s.age(0);
        SoundManager manager = mc.m_91106_();
        // Reads the live age, so a following sound keeps tracking the flight after it starts.
        DoubleSupplier clock = () -> s.age(0);
        if (s.remote()) {
            // Remote sites skip the local surfacing, hatch, launch and dive cues.
            s.dive = s.launch = s.hatch = s.surface = true;
        }
        // Surfacing.
        if (!s.surface && age >= 50 && age < SubPlan.SURFACE_END) {
            s.surface = true;
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.SUB_SURFACE.get(), SoundSource.NEUTRAL,
                    clock, moment -> s.pose(moment).pos().m_82520_(0, 1, 0), 45, 1, 1, age + 140));
        }
        // Hatch.
        if (!s.hatch && age >= SubPlan.HATCH_OPEN && age < SubPlan.HATCH_DONE) {
            s.hatch = true;
            // The tube position depends only on the site, so the hatch sound stays fixed there.
            Vec3 at = SubPlan.tube(s.site);
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.HATCH_OPEN.get(), SoundSource.NEUTRAL,
                    clock, moment -> at, 18, 0.8, 1.0, age + 80));
        }
        // Launch, following the missile once it flies.
        if (!s.launch && age >= s.launch() && age < s.launch() + 40) {
            s.launch = true;
            Vec3 tube = SubPlan.tube(s.site);
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.MISSILE_LAUNCH.get(), SoundSource.NEUTRAL,
                    clock, moment -> {
                        SubPlan.Flight f = s.missile(moment);
                        // Until the missile flies the launch sound sits at the tube.
                        return f == null ? tube : f.pos();
                    }, 110, 1, 1, age + 280));
        }
        // Incoming, in the last ticks before impact.
        if (!s.incoming && age >= s.impact() - 84 && age < s.impact()) {
            s.incoming = true;
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.MISSILE_INCOMING.get(), SoundSource.NEUTRAL,
                    clock, moment -> {
                        SubPlan.Flight f = s.missile(moment);
                        return f == null ? s.target : f.pos();   // falls back to the target
                    }, 70, 1, 1, s.impact() + 2));
        }
        // Diving.
        if (!s.dive && age >= 240 && age < SubPlan.DIVE_END) {
            s.dive = true;
            // The dive reuses the surfacing sound with different settings.
            manager.m_120367_(new StrikeSounds.Follow(ModSounds.SUB_SURFACE.get(), SoundSource.NEUTRAL,
                    clock, moment -> s.pose(moment).pos(), 30, 0.6, 0.75, age + 140));
        }
    }

    // ---- ocean ----

    public static void render(RenderLevelStageEvent event) {
        if (SUBS.isEmpty()) return;
        RenderLevelStageEvent.Stage stage = event.getStage();
        if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            // The staged ocean's deep layer is drawn before the models, its surface after them.
            ClientSub staged = staged();
            if (staged != null) ocean(event, staged, false);
            models(event);
            if (staged != null) ocean(event, staged, true);
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            effects(event);
        }
    }

    private static ClientSub staged() {
        for (ClientSub s : SUBS) if (s.stage && s.visible()) return s;
        return null;
    }

    /** Textures of the staged ocean's deep and surface layers. */
    private static final ResourceLocation OCEAN = new ResourceLocation(CreateMilitarySupport.MODID, "textures/effect/ocean.png");
    private static final ResourceLocation OCEAN_SURFACE = new ResourceLocation(CreateMilitarySupport.MODID, "textures/effect/ocean_surface.png");
    private static final RenderType OCEAN_TYPE = CmsRenderTypes.ocean(OCEAN, false);
    private static final RenderType OCEAN_SURFACE_TYPE = CmsRenderTypes.ocean(OCEAN_SURFACE, true);

    /**
     * Radii widen outward so distant quads are larger; 15 rings of 48 quads reach 2600 blocks from
     * the camera.
     */
    private static final double[] RINGS = {0, 6, 12, 20, 32, 48, 72, 104, 150, 220, 320, 480, 720, 1100, 1700, 2600};

    private static void ocean(RenderLevelStageEvent event, ClientSub s, boolean surface) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        double time = s.level.m_46467_() + event.getPartialTick();
        // The surface layer sits just above the site's surface, the deep layer 13 blocks below it.
        double y = s.site.surface() + (surface ? 0.02 : -13);

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RenderType type = surface ? OCEAN_SURFACE_TYPE : OCEAN_TYPE;
        VertexConsumer vc = buffers.m_6299_(type);
        PoseStack pose = event.getPoseStack();
        PoseStack.Pose last = pose.m_85850_();
        int light = 0xF000F0;  // full bright
        // Colour scales with the level's sky brightness, never below 0.35 of the base colour.
        float day = 0.35f + 0.65f * s.level.m_104805_(event.getPartialTick());
        int seg = 48;
        double repeat = surface ? 7 : 11;
        double du = surface ? time * 0.006 : time * 0.002, dv = surface ? time * 0.004 : -time * 0.0015;
        // UV scrolls with the level clock.
        int alpha = surface ? 175 : 255;
        int r = (int) ((surface ? 150 : 46) * day), g = (int) ((surface ? 190 : 92) * day), b = (int) ((surface ? 215 : 130) * day);

        // Concentric rings around the camera, each split into seg quads.
        for (int i = 0; i < RINGS.length - 1; i++) {
            double r0 = RINGS[i], r1 = RINGS[i + 1];
            for (int k = 0; k < seg; k++) {
                double a0 = k * Math.PI * 2 / seg, a1 = (k + 1) * Math.PI * 2 / seg;
                double[][] p = {{r0, a0}, {r0, a1}, {r1, a1}, {r1, a0}};
                for (double[] q : p) {
                    // UVs come from world x/z, so the texture stays anchored to the world while
                    // the rings follow the camera.
                    double wx = cam.f_82479_ + Math.cos(q[1]) * q[0], wz = cam.f_82481_ + Math.sin(q[1]) * q[0];
                    vc.m_252986_(last.m_252922_(), (float) (wx - cam.f_82479_), (float) (y - cam.f_82480_), (float) (wz - cam.f_82481_))
                            .m_6122_(r, g, b, alpha).m_7421_((float) (wx / repeat + du), (float) (wz / repeat + dv))
                            .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                            .m_252939_(last.m_252943_(), 0, 1, 0).m_5752_();
                }
            }
        }
        // Ended here so this layer is drawn before whatever follows in render().
        buffers.m_109912_(type);
    }

    /** The packed light at a point; outside the build height or loaded area, full sky light. */
    private static int light(ClientLevel level, Vec3 p) {
        BlockPos pos = BlockPos.m_274446_(p);
        // Inside the build height and loaded area only; anything else takes the full-sky fallback.
        if (pos.m_123342_() < level.m_151558_() && pos.m_123342_() >= level.m_141937_() && level.m_46805_(pos)) {
            return LevelRenderer.m_109541_(level, pos);
        }
        return LightTexture.m_109885_(0, 15);
    }

    /** Draws the hull, hatch and propeller of each present submarine and each flying missile as
     *  item models. */
    private static void models(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        PoseStack pose = event.getPoseStack();
        ItemRenderer items = mc.m_91291_();
        // Stacks are made on first render; one empty check stands for all four since they are set
        // together.
        if (hull.m_41619_()) {
            hull = new ItemStack(CreateMilitarySupport.SUB_HULL_VISUAL.get());
            hatch = new ItemStack(CreateMilitarySupport.SUB_HATCH_VISUAL.get());
            propeller = new ItemStack(CreateMilitarySupport.SUB_PROPELLER_VISUAL.get());
            missile = new ItemStack(CreateMilitarySupport.MISSILE_VISUAL.get());
        }
        for (ClientSub s : SUBS) {
            if (!s.visible()) continue;
            double age = s.age(partial);
            if (SubPlan.present(s.site, age)) {
                SubPlan.Pose p = s.pose(age);
                // Culled against a box reaching 42 blocks horizontally and 12 vertically from the
                // hull's position.
                if (event.getFrustum().m_113029_(new AABB(p.pos(), p.pos()).m_82377_(42, 12, 42))) {
                    // Light is sampled 1.5 above the surface at the hull's x/z, not at the hull
                    // itself, which may be below water.
                    int light = light(s.level, new Vec3(p.pos().f_82479_, s.site.surface() + 1.5, p.pos().f_82481_));
                    float alpha = SubPlan.alpha(age);
                    float h = SubPlan.HULL_SCALE;
                    part(pose, buffers, items, s.level, cam, p.pos(), p.rotation(), hull, h, h, h, light, 0, alpha);
                    // The hatch lid turns about its hinge.
                    Quaternionf lid = new Quaternionf(p.rotation()).rotateZ((float) -SubPlan.hatch(age));
                    part(pose, buffers, items, s.level, cam, p.local(SubPlan.HATCH_HINGE), lid, hatch, 2, 2, 2, light, 1, alpha);
                    // The propeller spins with age.
                    Quaternionf spin = new Quaternionf(p.rotation()).rotateX((float) (age * 0.12));
                    part(pose, buffers, items, s.level, cam, p.local(SubPlan.PROPELLER), spin, propeller, 2, 2, 2, light, 2, alpha);
                }
            }
            SubPlan.Flight f = s.missile(age);
            if (f != null) {
                // The missile model is centred ahead of the flight position, its long axis along the direction.
                Vec3 center = f.pos().m_82549_(f.direction().m_82490_(SubPlan.MISSILE_CENTER));
                // The model's long axis is +Y, turned onto the flight direction.
                Quaternionf q = new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                        new Vector3f((float) f.direction().f_82479_, (float) f.direction().f_82480_, (float) f.direction().f_82481_));
                // Full bright while the engine burns.
                int light = f.burning() ? LightTexture.m_109885_(15, 15) : light(s.level, center);
                float w = SubPlan.MISSILE_WIDTH;  // 20px in a 16px block
                // Stretched 4 along its long axis and always drawn at full alpha.
                part(pose, buffers, items, s.level, cam, center, q, missile, w, 4, w, light, 3, 1);
            }
        }
        buffers.m_109911_();
    }

    /** Draws one item model at a world position, rotated and scaled; below full alpha its quads are
     *  drawn translucent. */
    private static void part(PoseStack pose, MultiBufferSource buffers, ItemRenderer items, ClientLevel level,
                             Vec3 cam, Vec3 at, Quaternionf rotation, ItemStack stack, float sx, float sy, float sz,
                             int light, int seed, float alpha) {
        // Nearly invisible parts are skipped.
        if (alpha <= 0.01f) return;
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(rotation);
        pose.m_85841_(sx, sy, sz);
        // Near-opaque parts use the normal item path; only fading ones are drawn quad by quad.
        if (alpha >= 0.999f) {
            items.m_269128_(stack, ItemDisplayContext.NONE, light, OverlayTexture.f_118083_, pose, buffers, level, 400 + seed);
        } else {
            BakedModel model = items.m_174264_(stack, level, null, 400 + seed);
            // Moves the model's 0–1 block span to be centred on the position, as the item path
            // does.
            pose.m_252880_(-0.5f, -0.5f, -0.5f);
            VertexConsumer vc = buffers.m_6299_(Sheets.m_110791_());
            RandomSource random = RandomSource.m_216327_();
            for (Direction d : Direction.values()) {
                // Reseeded for every face so the same quads are picked each frame.
                random.m_188584_(42);
                for (BakedQuad quad : model.m_213637_(null, d, random)) {
                    vc.putBulkData(pose.m_85850_(), quad, 1, 1, 1, alpha, light, OverlayTexture.f_118083_, false);
                }
            }
            random.m_188584_(42);
            // Quads with no cull face are drawn last.
            for (BakedQuad quad : model.m_213637_(null, null, random)) {
                vc.putBulkData(pose.m_85850_(), quad, 1, 1, 1, alpha, light, OverlayTexture.f_118083_, false);
            }
        }
        pose.m_85849_();
    }

    private static final Vec3 UP = new Vec3(0, 1, 0);


    /** Deterministic pseudo-random value in [0, 1) for an index and a salt. */
    private static double hash(int k, int salt) {
        // int k is widened to long before the multiply, so the product does not wrap at 32 bits.
        long h = k * 0x9E3779B97F4A7C15L + (long) salt * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        // The top 53 bits times 2^-53 give a value in [0, 1); the same index and salt always give
        // the same value, so sprites stay stable without stored state.
        return (h >>> 11) * 0x1p-53;
    }

    private static void effects(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        Camera cam = event.getCamera();
        FxRender.Ctx c = new FxRender.Ctx(cam.m_90583_(),
                new Vec3(cam.m_252775_()), new Vec3(cam.m_253028_()), event.getPoseStack().m_85850_().m_252922_());
        float partial = event.getPartialTick();
        double detail = Config.detail();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        List<ClientSub> visible = new ArrayList<>();
        for (ClientSub s : SUBS) if (s.visible()) visible.add(s);

        // One batch per render type, drawn in this order.
        VertexConsumer trail = buffers.m_6299_(FxRender.mist(FxRender.TRAIL));
        for (ClientSub s : visible) smokeTrail(trail, c, s, s.age(partial), detail);
        buffers.m_109912_(FxRender.mist(FxRender.TRAIL));

        VertexConsumer rings = buffers.m_6299_(FxRender.mist(FxRender.SHOCK));
        for (ClientSub s : visible) shockRings(rings, c, s, s.age(partial));
        buffers.m_109912_(FxRender.mist(FxRender.SHOCK));

        VertexConsumer puffs = buffers.m_6299_(FxRender.mist(FxRender.PUFF));
        for (ClientSub s : visible) {
            double age = s.age(partial);
            foam(puffs, c, s, age, detail);
            launchCloud(puffs, c, s, age, detail);
            plumeSmoke(puffs, c, s, age, detail);
            impactCloud(puffs, c, s, age, detail);
        }
        buffers.m_109912_(FxRender.mist(FxRender.PUFF));

        VertexConsumer flame = buffers.m_6299_(FxRender.glow(FxRender.FLAME));
        for (ClientSub s : visible) plume(flame, c, s, s.age(partial));
        buffers.m_109912_(FxRender.glow(FxRender.FLAME));

        VertexConsumer glow = buffers.m_6299_(FxRender.glow(FxRender.GLOW));
        for (ClientSub s : visible) glows(glow, c, s, s.age(partial));
        buffers.m_109912_(FxRender.glow(FxRender.GLOW));
    }

    /** Foam along both sides of the hull while it surfaces and while it dives: sprites born at the
     *  hull's edge that drift outward and fade. */
    private static void foam(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age, double detail) {
        if (s.remote()) return;

        double from = 45, to = 140, spacing = detail > 0.8 ? 0.5 : 1.0, life = 36;
        double surface = s.site.surface();
        for (int phase = 0; phase < 2; phase++) {
            // Surfacing first, then the dive.
            double a0 = phase == 0 ? from : 250, a1 = phase == 0 ? to : 330;
            if (age < a0 || age > a1 + life) continue;
            // Only sprites born in the last life ticks and no later than a1 are visited. Example:
            // age 100, a0 45, life 36, spacing 0.5 gives k from ceil(19 / 0.5) = 38 to floor(55 /
            // 0.5) = 110.
            int first = (int) Math.max(0, Math.ceil((age - a0 - life) / spacing));
            int last = (int) Math.floor((Math.min(age, a1) - a0) / spacing);
            for (int k = first; k <= last; k++) {
                double born = a0 + k * spacing, a = age - born;       // age since birth
                if (a < 0 || a > life) continue;
                // The phase offset gives dive foam different hashes from surfacing foam with the
                // same k.
                int id = k * 7 + phase * 100003;
                // The pose at birth, not now, so a sprite stays where it was dropped while the
                // hull moves on.
                SubPlan.Pose p = s.pose(born);
                // Seeded along the hull, the width tapering towards the ends.
                double along = -32.725 + hash(id, 1) * 65.125;
                int side = hash(id, 2) < 0.5 ? -1 : 1;
                // Half-width 3.8 amidships, shrinking to about 0.55 of that at the hull's ends
                // (along about 32.7), and reaching zero at 40.
                double taper = 1 - Math.pow(Math.abs(along) / 40, 4);
                // At the waterline, drifting outward; while surfacing it starts a little higher and falls.
                Vec3 edge = p.local(new Vec3(along, 0, side * (3.5 * taper + 0.3)));
                Vec3 out = s.site.right().m_82490_(side);
                // Surfacing foam weakens over the last 30 ticks: born at 110 it has full strength,
                // born at 125 half.
                double strength = phase == 0 ? Math.min(1, (to - born) / 30) : 0.7;
                // Starts 2.2 blocks up and reaches the waterline after about 13.5 ticks (2.2 /
                // 0.012 = a²).
                double fall = phase == 0 ? Math.max(0, 2.2 - a * a * 0.012) : 0;
                Vec3 q = new Vec3(edge.f_82479_, surface + 0.25 + fall, edge.f_82481_)
                        .m_82549_(out.m_82490_(a * 0.07 * (0.6 + hash(id, 3))));
                double size = 0.7 + a * 0.06 + hash(id, 4) * 0.6;
                // Fades in over the first 2 ticks and out to zero at life.
                int alpha = (int) (170 * strength * Math.min(1, a / 2) * Math.pow(1 - a / life, 1.3));
                int w = (int) (225 + 25 * hash(id, 5));
                FxRender.sprite(b, c, q, size, hash(id, 6) * 6, w - 6, w, w, alpha, false);
            }
        }
    }

    /** Spray thrown up and out around the tube at launch. */
    private static void launchCloud(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age, double detail) {
        if (s.remote()) return;

        double since = age - s.launch();
        // Sprites are born over the first 18 ticks and live 80 to 130 ticks.
        if (since < 0 || since > 140) return;
        Vec3 tube = SubPlan.tube(s.site);
        int n = detail > 0.8 ? 40 : 22;
        for (int i = 0; i < n; i++) {
            double born = hash(i, 10) * 18;
            double a = since - born;
            if (a < 0) continue;
            double life = 80 + hash(i, 11) * 50;
            if (a > life) continue;
            double ang = hash(i, 12) * Math.PI * 2;
            // Thrown up and out, slowing as it goes.
            double r = (1 - Math.exp(-a / 12)) * (2 + hash(i, 13) * 6);
            double rise = (1 - Math.exp(-a / 20)) * (2 + hash(i, 14) * 14);
            Vec3 q = tube.m_82520_(Math.cos(ang) * r, rise, Math.sin(ang) * r);
            double size = 1.2 + (1 - Math.exp(-a / 30)) * 4 + hash(i, 15);
            int alpha = (int) (190 * Math.min(1, a / 2) * Math.pow(1 - a / life, 1.4));
            int w = (int) (232 + 18 * hash(i, 16));
            FxRender.sprite(b, c, q, size, hash(i, 17) * 6, w, w, w, alpha, false);
        }
    }

    /** The smoke ribbon along the missile's path from ignition, fading out after impact. */
    private static void smokeTrail(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age, double detail) {
        if (age < s.ignition() || age > s.impact() + 260) return;
        // The trail head stops just short of impact; ticks after impact drive fading and widening.
        double now = Math.min(age, s.impact() - 0.01), after = Math.max(0, age - s.impact());
        // Remote shots get a wider ribbon.
        double fade = Math.pow(1 - after / 260, 1.5);
        double girth = s.remote() ? 2.0 : 1.0, span = s.remote() ? 2.5 : 1.0;
        // From 20 samples at detail 0 to 80 at detail 1.
        int samples = (int) Math.round(60 * detail) + 20;
        // The 0.01 keeps the step positive when now equals the ignition tick.
        double step = (now - s.ignition()) / samples + 0.01;
        FxRender.ribbon(b, c, moment -> {
            SubPlan.Flight f = s.missile(moment);
            return f == null || moment < s.ignition() ? null : f.pos();
        }, now, s.ignition(), samples, step,
                (0.6 + after * 0.01) * girth, (5.5 + after * 0.03) * span,
                236, 236, 232, 210 * fade, 0.35, false);
    }

    /** Smoke puffs left behind the burning missile, plus the low cloud spreading from the tube
     *  after ignition at a local site. */
    private static void plumeSmoke(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age, double detail) {
        if (age < s.ignition()) return;

        double spacing = detail > 0.8 ? 1.5 : 2.5, life = 70;
        // No puffs are born after impact.
        double end = Math.min(age, s.impact());
        int first = (int) Math.max(0, Math.ceil((age - s.ignition() - life) / spacing));
        int last = (int) Math.floor((end - s.ignition()) / spacing);
        for (int k = first; k <= last; k++) {
            double born = s.ignition() + k * spacing, a = age - born;
            if (a < 0 || a > life) continue;
            SubPlan.Flight f = s.missile(born);
            if (f == null) continue;
            // Lags behind the missile, plus a little drift.
            Vec3 q = f.pos().m_82546_(f.direction().m_82490_(1.5 + a * 0.4 * Math.min(1, f.speed())))
                    .m_82520_((hash(k, 20) - 0.5) * a * 0.12, a * 0.02, (hash(k, 21) - 0.5) * a * 0.12);
            double size = 1.0 + a * 0.09 + hash(k, 22) * 0.6;
            int alpha = (int) (170 * Math.min(1, a / 1.5) * Math.pow(1 - a / life, 1.5));
            int w = (int) (215 + 30 * hash(k, 23));
            FxRender.sprite(b, c, q, size, hash(k, 24) * 6, w, w, w - 4, alpha, false);
        }

        // The cloud around the tube, low over the surface.
        double since = age - s.ignition();
        // The tube cloud is local-only and lasts 180 ticks from ignition.
        if (since >= 180 || s.remote()) return;
        Vec3 at = SubPlan.tube(s.site).m_82520_(0, 4, 0);
        int n = detail > 0.8 ? 30 : 16;
        for (int i = 0; i < n; i++) {
            double born = hash(i, 30) * 14, a = since - born;
            if (a < 0) continue;
            double cloudLife = 120 + hash(i, 31) * 60;
            if (a > cloudLife) continue;
            double ang = hash(i, 32) * Math.PI * 2;
            double r = (1 - Math.exp(-a / 10)) * (3 + hash(i, 33) * 10);   // billows outward, slowly
            Vec3 q = new Vec3(at.f_82479_ + Math.cos(ang) * r, s.site.surface() + 0.8 + hash(i, 34) * 4 + a * 0.02,
                    at.f_82481_ + Math.sin(ang) * r);
            double size = 1.5 + (1 - Math.exp(-a / 25)) * 4.5;
            int alpha = (int) (170 * Math.min(1, a / 2) * Math.pow(1 - a / cloudLife, 1.3));
            FxRender.sprite(b, c, q, size, hash(i, 35) * 6, 228, 228, 224, alpha, false);
        }
    }

    /** The impact cloud: a column of spray on water or a dome of dark earth on land, plus a base
     *  surge spreading along the ground; all scaled by the naval blast scale. */
    private static void impactCloud(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age, double detail) {
        double since = age - s.impact();
        if (since < 0 || since > 260) return;
        double k = ServerConfig.navalBlastScale();
        boolean water = s.water();

        int n = detail > 0.8 ? 60 : 32;
        double life = 260;
        for (int i = 0; i < n; i++) {
            double t = hash(i, 40), ang = hash(i, 41) * Math.PI * 2;
            // Water rises in a column and falls back; land throws earth up in a cap and a stem.
            Vec3 q;
            double size;
            if (water) {
                double height = (5 + 7 * t) * k;
                double up = height * (1 - Math.exp(-since / 6));
                // Falling starts 25 ticks after impact and grows quadratically: 60 ticks after,
                // 35² × 0.004 = 4.9 blocks times the scale.
                double back = Math.max(0, since - 25) * Math.max(0, since - 25) * 0.004 * k;  // gravity takes over
                double r = (0.5 + hash(i, 42) * 1.2) * k + Math.max(0, since - 20) * 0.05 * k;
                // Never below 0.5 above the target.
                q = s.target.m_82520_(Math.cos(ang) * r, Math.max(0.5, up - back), Math.sin(ang) * r);
                // Size grows with the square root of the scale, slower than the spread.
                size = (1.2 + since * 0.02 + hash(i, 43)) * Math.sqrt(k);
            } else {
                // Two of every three puffs form the cap, the rest a narrow stem.
                boolean cap = i % 3 != 0;
                double rise = (1 - Math.exp(-since / 28)) * (cap ? 9 + 2 * t : 2 + 7 * t) * k;
                double r = cap ? (1.2 + 1.6 * hash(i, 42)) * k * (0.6 + 0.4 * (1 - Math.exp(-since / 30)))
                               : 0.6 * k * hash(i, 42);
                q = s.target.m_82520_(Math.cos(ang) * r, 0.5 + rise, Math.sin(ang) * r);
                size = (1.0 + since * 0.025 + hash(i, 43) * 0.8) * Math.sqrt(k) * (cap ? 1.3 : 1.0);
            }
            int alpha = (int) ((water ? 200 : 215) * Math.min(1, since / 2) * Math.pow(1 - since / life, 1.2));
            // Spray is white; earth starts dark and lightens over time.
            int grey = water ? (int) (235 + 15 * hash(i, 44)) : (int) (55 + since * 0.35 + 20 * hash(i, 44));
            FxRender.sprite(b, c, q, size, hash(i, 45) * 6, grey, grey, water ? 255 : grey - 6, alpha, false);
        }

        // The base surge, spreading outward in a ring.
        int m = detail > 0.8 ? 36 : 20;
        for (int i = 0; i < m; i++) {
            // Even spacing plus up to 0.2 rad of jitter.
            double ang = i * Math.PI * 2 / m + hash(i, 46) * 0.2;
            double r = (1 - Math.exp(-since / 12)) * (4 + hash(i, 47) * 3) * k;
            Vec3 q = s.target.m_82520_(Math.cos(ang) * r, 0.6 + hash(i, 48), Math.sin(ang) * r);
            // The max keeps the base at zero after 120 ticks; a negative base with a fractional
            // power would give NaN.
            int alpha = (int) (160 * Math.min(1, since / 2) * Math.pow(Math.max(0, 1 - since / 120), 1.4));
            int col = water ? 240 : 168;
            FxRender.sprite(b, c, q, (1.5 + since * 0.04) * Math.sqrt(k), hash(i, 49) * 6,
                    col, water ? col : col - 16, water ? 255 : col - 40, alpha, false);
        }
    }

    /** Expanding discs at launch and ignition by the tube, and the shockwave at impact scaled by
     *  the naval blast scale. */
    private static void shockRings(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age) {
        double launch = age - s.launch();
        if (launch >= 0 && launch < 24 && !s.remote()) {
            Vec3 t = SubPlan.tube(s.site);
            FxRender.disc(b, c, new Vec3(t.f_82479_, s.site.surface() + 0.2, t.f_82481_), UP,
                    3 + launch * 1.2, 0.2, 235, 240, 245, (int) (170 * Math.pow(1 - launch / 24, 1.4)), false);
        }
        double ign = age - s.ignition();
        if (ign >= 0 && ign < 20 && !s.remote()) {
            Vec3 t = SubPlan.tube(s.site);
            FxRender.disc(b, c, new Vec3(t.f_82479_, s.site.surface() + 0.25, t.f_82481_), UP,
                    4 + ign * 1.8, 0.4, 230, 230, 225, (int) (200 * Math.pow(1 - ign / 20, 1.3)), false);
        }
        double hit = age - s.impact();
        if (hit >= 0 && hit < 26) {
            double k = ServerConfig.navalBlastScale();
            int[] col = s.water() ? new int[] {235, 240, 250} : new int[] {205, 190, 165};
            FxRender.disc(b, c, s.target.m_82520_(0, 0.3, 0), UP,
                    (3 + hit * 1.5) * k, 1.1, col[0], col[1], col[2], (int) (220 * Math.pow(1 - hit / 26, 1.2)), false);
            // A brief bright flash above the impact point.
            if (hit < 10) {
                FxRender.sprite(b, c, s.target.m_82520_(0, 1.5 * k, 0), (2 + hit * 2.2) * k, 0,
                        240, 240, 240, (int) (130 * Math.pow(1 - hit / 10, 1.5)), false);
            }
        }
    }

    /** The engine flame: two flickering cones pointing back from the missile while it burns. */
    private static void plume(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age) {
        SubPlan.Flight f = s.missile(age);
        if (f == null || !f.burning()) return;
        // Larger right after ignition, then steady.
        double since = age - s.ignition();
        double flicker = 0.85 + 0.15 * FxRender.noise(age * 3.1, 1.7);
        // 1.6 at ignition, easing to 1 at 6 ticks with no jump.
        double flare = since < 6 ? 1.6 - since * 0.1 : 1;
        Vec3 back = f.direction().m_82490_(-1);
        FxRender.cone(b, c, f.pos(), back, 9 * flicker * flare, 0.45, 1.6 * flare, 2,
                age * 0.4, 255, 200, 120, 255, 0, 12, true);
        FxRender.cone(b, c, f.pos(), back, 4 * flicker, 0.3, 0.7, 1,
                age * 0.6, 255, 245, 215, 255, 0, 10, true);
    }

    /** Glow sprites: the exhaust while the missile burns and the impact flash. */
    private static void glows(VertexConsumer b, FxRender.Ctx c, ClientSub s, double age) {
        SubPlan.Flight f = s.missile(age);
        if (f != null && f.burning()) {
            double since = age - s.ignition();
            // 2.2 at ignition, easing to 1 at 8 ticks with no jump.
            double flare = since < 8 ? 2.2 - since * 0.15 : 1;
            Vec3 tail = f.pos().m_82546_(f.direction().m_82490_(1.5));
            // Remote shots grow with distance from the camera so they stay visible.
            double far = s.remote() ? Math.max(1, f.pos().m_82554_(c.cam) / 70) : 1;
            FxRender.sprite(b, c, tail, 5 * flare * far, 0, 255, 180, 100, 230, true);
            FxRender.sprite(b, c, f.pos(), 1.8 * far, 0, 255, 245, 220, 255, true);
        }
        double hit = age - s.impact();
        if (hit >= 0 && hit < 18) {
            // Quadratic fade to zero at 18 ticks.
            double k = Math.pow(1 - hit / 18, 2);
            // The flash scales with the naval blast scale.
            double sc = ServerConfig.navalBlastScale();
            Vec3 center = s.target.m_82520_(0, 1.5 + hit * 0.4, 0);
            FxRender.sprite(b, c, center, (7 + hit * 1.6) * sc, 0, 255, s.water() ? 200 : 150, s.water() ? 160 : 70,
                    (int) (245 * k), true);
            FxRender.sprite(b, c, center, (3 + hit * 0.6) * sc, 0, 255, 240, 210, (int) (255 * k), true);
        }
    }

    // ---- camera shake ----

    /** Camera shake at a point: a mild one from ignition near the tube and a strong one from the
     *  impact, each arriving after a delay that grows with distance and fading with it. */
    static double shakeAt(Vec3 p, float partial) {
        double total = 0;
        for (ClientSub s : SUBS) {
            if (!s.visible()) continue;
            double age = s.age(partial);
            double ign = age - s.ignition();
            if (ign >= 0 && ign < 60 && !s.remote()) {
                double d = p.m_82554_(SubPlan.tube(s.site));
                // 17.15 blocks per tick is 343 per second at 20 ticks, the speed of sound; 34.3
                // blocks away the shake arrives 2 ticks late.
                double local = ign - d / StrikeSounds.SOUND_SPEED;       // lag the wave's travel
                // Mild shake, reaching no further than 90 blocks from the tube.
                if (local >= 0) total += 0.5 * Math.exp(-local / 20) * Math.max(0, 1 - d / 90);
            }
            double hit = age - s.impact();
            if (hit >= 0 && hit < 40) {
                double d = p.m_82554_(s.target);
                double local = hit - d / StrikeSounds.SOUND_SPEED;
                // Strong shake, its reach 40 blocks times the naval blast scale; shakes from all
                // flights add up.
                if (local >= 0) total += 1.4 * Math.exp(-local / 7) * Math.max(0, 1 - d / (40 * ServerConfig.navalBlastScale()));
            }
        }
        return total;
    }
}
