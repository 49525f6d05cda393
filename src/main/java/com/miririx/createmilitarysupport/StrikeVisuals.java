/*
 * Keeps up to three strike shots on the client and turns each one's network cue into timed sounds,
 * 3D models and layered render effects. start adds a ClientStrike, the client tick prunes stale
 * entries and queues sounds through one-shot flags, and the render hook draws jet, bomb and
 * grenade models after entities and all effects after particles. Each ClientStrike carries two
 * clocks: strike age counted from start, and throw age counted from throwStart. Visuals are
 * recomputed every frame from those ages and the strike's frame rather than kept as state. The
 * shared STRIKES list also feeds shakeAt, which angles uses to add camera shake.
 */
package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Client-side lifecycle and rendering of air-strike shots: sound timing,
 * jet and bomb models, engine plumes, condensation cones, sonic booms, fire
 * and the rolling camera shake felt near impacts.
 */
public final class StrikeVisuals {
    private StrikeVisuals() {}

    /** Everything the client knows about one shot, derived from its cue. */
    static final class ClientStrike {
        /**
         * Flight plan that every StrikePlan.jet, bomb and impactPoint call in this class samples
         * for this shot.
         */
        final StrikePlan.Frame frame;
        /**
         * Both values are readings of the level's m_46467_ clock; age and throwAge subtract them,
         * so the two clocks differ by the constant start - throwStart.
         */
        final long start;
        final long throwStart;
        final boolean cinematic;
        final ClientLevel level;
        final GrenadeThrow.Plan grenade;
        /**
         * Horizontal unit vector 1.2 radians off the cue heading; redSmoke pushes its puffs along
         * it.
         */
        final Vec3 wind;
        /**
         * Measured on the throw clock, not the strike clock; hiss, red smoke and the grenade model
         * all end relative to it.
         */
        final double smokeEnd;
        final boolean air;
        final double markEnd;
        /**
         * Per-jet one-shot flags, indexed 0..2, so each jet's sound is queued at most once even
         * though sounds() runs every tick inside the window.
         */
        final boolean[] boom = new boolean[3];
        final boolean[] release = new boolean[3];
        final boolean[] afterburner = new boolean[3];
        final boolean[] flyby = new boolean[3];
        /**
         * Single one-shot flags for the engine loop and the grenade and marker sounds; bounce is
         * the index of the next grenade bounce not yet handled.
         */
        boolean engines, pin, thrown, hiss, beam;
        int bounce;

        ClientStrike(SupportNetwork.ShotStart p, ClientLevel level) {
            this.frame = p.frame();
            this.start = p.start();
            this.cinematic = p.cinematic();
            this.level = level;
            this.throwStart = p.throwStart();
            this.grenade = p.grenade();
            // Heading plus 1.2 radians, projected onto the XZ plane through cos and sin, which
            // makes the vector length 1.
            double w = p.heading() + 1.2;
            this.wind = new Vec3(Math.cos(w), 0, Math.sin(w));
            this.air = p.mission() == 0;
            // markEnd is a strike age: the third bomb's impact age for air missions, a fixed 164
            // otherwise.
            this.markEnd = air ? StrikePlan.impactAge(2) : 164.0;
            // Shifts the strike-age end onto the throw clock. For example, with throwStart 1000,
            // start 1100 and markEnd 150, an air shot ends its smoke at throw age 100 + 150 + 70 =
            // 320.
            this.smokeEnd = start - throwStart + markEnd + (air ? 70 : 50);
        }

        /** Strike animation age in ticks. */
        double age(float partial) {
            // partial adds the sub-tick fraction for smooth rendering; the tick and sound code
            // passes 0.
            return level.m_46467_() - start + partial;
        }

        double throwAge(float partial) {
            return level.m_46467_() - throwStart + partial;
        }
    }

    private static final List<ClientStrike> STRIKES = new ArrayList<>();

    /**
     * Entry point for a cue. It returns early when there is no client level or when the mission is
     * not 0, so every stored entry has air set to true.
     */
    public static void start(SupportNetwork.ShotStart p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || p.mission() != 0) return;
        // Age on the strike clock at arrival, used only to reject cues that are already past
        // StrikePlan.CLEANUP.
        long age = mc.f_91073_.m_46467_() - p.start();
        // Only accept shots whose throw has begun and that are still running.
        if (mc.f_91073_.m_46467_() < p.throwStart() || age > StrikePlan.CLEANUP) return;
        // A repeated cue with the same start and a target within m_82557_ distance 1 replaces the
        // older entry instead of stacking beside it.
        STRIKES.removeIf(s -> s.start == p.start()
                && s.frame.target().m_82557_(p.target()) < 1); // supersede an earlier copy
        while (STRIKES.size() >= 3) STRIKES.remove(0);
        STRIKES.add(new ClientStrike(p, mc.f_91073_));
    }

    /**
     * Runs once per client tick on the END phase. It drops everything when the level is gone, then
     * prunes and queues sounds.
     */
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            STRIKES.clear();
            return;
        }
        // An entry is removed when it belongs to another level object, when its age passes
        // CLEANUP, or when the level clock reads more than 20 ticks before its throwStart.
        STRIKES.removeIf(s -> s.level != mc.f_91073_ || s.age(0) > StrikePlan.CLEANUP
                || s.throwAge(0) < -20);
        // While m_91104_ is true, pruning still happens but no sounds are queued; the one-shot
        // flags stay unset, so windows that are still open fire later.
        if (mc.m_91104_()) return;
        for (ClientStrike s : STRIKES) sounds(mc, s);
    }

    private static void sounds(Minecraft mc, ClientStrike s) {
        // Age is sampled once per tick to decide what starts. The clock lambda lets each queued
        // sound read the live age afterwards.
        double age = s.age(0);
        SoundManager m = mc.m_91106_();
        StrikePlan.Frame f = s.frame;
        java.util.function.DoubleSupplier clock = () -> s.age(0);

        // Grenade sounds are handled for every entry before the air check, so non-air shots still
        // get them.
        grenadeSounds(mc, s);
        if (!s.air) return;

        // Engine loops start once at age 37, one per jet, all sharing this strike's clock.
        if (!s.engines && age >= 37) {
            s.engines = true;
            for (int i = 0; i < 3; i++) m.m_120367_(new StrikeSounds.Engine(f, i, clock));
        }
        for (int i = 0; i < 3; i++) {
            int jet = i;
            // Each window has an upper bound, so a cue joined late does not replay a boom that is
            // long over: the crack is allowed from SONIC+5 to just before SONIC+30.
            if (!s.boom[i] && age >= StrikePlan.SONIC[i] + 5
                    && age < StrikePlan.SONIC[i] + 30) {
                s.boom[i] = true;
                // Position is fixed at the jet's pose at SONIC+5, so the crack stays where the jet
                // crossed instead of following it. The lead passes 1.0 and 1.0; wingmen pass 0.42
                // and 0.94 + i*0.04, which is 0.98 and 1.02.
                Vec3 at = StrikePlan.jet(f, jet, StrikePlan.SONIC[i] + 5).pos();
                m.m_120367_(new StrikeSounds.Follow(ModSounds.SONIC_BREAK.get(),
                        SoundSource.NEUTRAL, clock, a -> at, 110, i == 0 ? 1.0 : 0.42,
                        i == 0 ? 1.0 : 0.94 + i * 0.04, age + 150));
                if (i == 0) { // second, slightly detuned crack for the lead jet
                    m.m_120367_(new StrikeSounds.Follow(ModSounds.SONIC_BREAK.get(),
                            SoundSource.NEUTRAL, clock, a -> at, 110, 1.0, 0.985, age + 150));
                }
            }
            // Release sounds start between the jet's RELEASE age and its bomb's impact age.
            if (!s.release[i] && age >= StrikePlan.RELEASE[i]
                    && age < StrikePlan.impactAge(i)) {
                s.release[i] = true;
                int bomb = i;
                m.m_120367_(new StrikeSounds.Follow(ModSounds.BOMB_RELEASE.get(),
                        SoundSource.NEUTRAL, clock,
                        a -> StrikePlan.jet(f, bomb, a).local(StrikePlan.PYLON),
                        24, 0.85, 0.95 + bomb * 0.06, age + 30));
                // The whistle follows the falling bomb and its position function returns null once
                // the age reaches impact.
                m.m_120367_(new StrikeSounds.Follow(ModSounds.BOMB_WHISTLE.get(),
                        SoundSource.NEUTRAL, clock,
                        a -> a < StrikePlan.impactAge(bomb)
                                ? StrikePlan.bomb(f, bomb, a).pos() : null,
                        30, 0.8, 0.96 + bomb * 0.04,
                        StrikePlan.impactAge(bomb) + 2));
            }
            // Wingmen light their afterburners 4 ticks after the lead; plumeGlow uses the same
            // offset for its ignition pop, so sound and flash line up.
            int burnerAt = StrikePlan.AFTERBURNER + (i == 0 ? 0 : 4);
            if (!s.afterburner[i] && age >= burnerAt && age < burnerAt + 40) {
                s.afterburner[i] = true;
                m.m_120367_(new StrikeSounds.Follow(ModSounds.JET_AFTERBURNER.get(),
                        SoundSource.NEUTRAL, clock,
                        a -> StrikePlan.jet(f, jet, a).pos(), 45,
                        i == 0 ? 1.0 : 0.7, 0.97 + i * 0.04, age + 90));
            }
            // Flyby is decided from the listener's position rather than a fixed age, and only
            // while the jets exist.
            if (!s.flyby[i] && age >= StrikePlan.JETS_SPAWN && age < StrikePlan.JETS_DESPAWN) {
                StrikePlan.Pose p = StrikePlan.jet(f, i, age);
                Vec3 l = StrikeSounds.listener();
                Vec3 toListener = l.m_82546_(p.pos());
                double distance = toListener.m_82553_();
                // Closing speed is the jet's speed times the cosine between its forward vector and
                // the direction to the listener; it is positive only when the jet heads toward the
                // listener.
                double closing = p.forward().m_82526_(toListener.m_82541_()) * p.speed();
                // Fires when the jet is within 48, closing faster than 0.4, and less than 22 ticks
                // from arriving. For example, distance 40 at closing 2 gives 20, which triggers.
                if (distance < 48 && closing > 0.4 && distance / closing < 22) {
                    s.flyby[i] = true;
                    m.m_120367_(new StrikeSounds.Follow(ModSounds.JET_FLYBY.get(),
                            SoundSource.NEUTRAL, clock,
                            a -> StrikePlan.jet(f, jet, a).pos(), 26,
                            i == 0 ? 1.0 : 0.75, 0.95 + i * 0.05, age + 70));
                }
            }
        }
    }

    private static void grenadeSounds(Minecraft mc, ClientStrike s) {
        double t = s.throwAge(0);
        GrenadeThrow.Plan g = s.grenade;
        SoundManager m = mc.m_91106_();
        // Grenade sounds run on the throw clock, so every window and end age below is a throw age.
        java.util.function.DoubleSupplier clock = () -> s.throwAge(0);
        // Pin sound from throw age 1 up to release; the thrown sound covers release up to landing.
        if (!s.pin && t >= 1 && t < g.release()) {
            s.pin = true;
            m.m_120367_(new StrikeSounds.Follow(ModSounds.GRENADE_PIN.get(),
                    SoundSource.PLAYERS, clock, a -> g.from(), 10, 0.8, 1.0, t + 20));
        }
        if (!s.thrown && t >= g.release() && t < g.landing()) {
            s.thrown = true;
            m.m_120367_(new StrikeSounds.Follow(ModSounds.GRENADE_THROW.get(),
                    SoundSource.PLAYERS, clock, a -> g.from(), 10, 0.75,
                    g.style() == GrenadeThrow.Style.POWER ? 0.85
                            : g.style() == GrenadeThrow.Style.OVERHAND ? 1.0 : 1.15, t + 20));
        }
        int[] bounces = g.bounces();
        // bounces holds offsets from release. The loop consumes every bounce time already passed,
        // so several can be handled in one tick.
        while (s.bounce < bounces.length
                && t >= g.release() + bounces[s.bounce]) {
            int i = s.bounce++;
            if (t > g.release() + bounces[i] + 10) continue; // arriving late
            // The bounce position is taken at the bounce time rather than now, so the sound sits
            // where the grenade hit.
            Vec3 at = g.position(g.release() + bounces[i]);
            // Each later bounce is quieter and higher: volumes 0.9, 0.54, 0.324 and pitches 1.0,
            // 1.08, 1.16.
            m.m_120367_(new StrikeSounds.Follow(ModSounds.GRENADE_LAND.get(),
                    SoundSource.PLAYERS, clock, a -> at, 12,
                    0.9 * Math.pow(0.6, i), 1.0 + i * 0.08, t + 20));
        }
        // The hiss runs from ignition to smokeEnd; Hiss receives both bounds together with the
        // live clock.
        if (!s.hiss && t >= g.ignition() && t < s.smokeEnd) {
            s.hiss = true;
            m.m_120367_(new StrikeSounds.Hiss(clock, g.to(), g.ignition(), s.smokeEnd));
        }
        // The marker chime is allowed from 8 to just under 40 ticks after ignition.
        if (!s.beam && t >= g.ignition() + 8 && t < g.ignition() + 40) {
            s.beam = true;
            m.m_120367_(new StrikeSounds.Follow(ModSounds.TARGET_MARKED.get(),
                    SoundSource.PLAYERS, clock, a -> g.to(), 14, 0.7, 1.0, t + 40));
        }
    }

    /**
     * Starts as ItemStack.f_41583_ and is replaced on first use whenever m_41619_ is true, then
     * reused for every frame.
     */
    private static ItemStack jetStack = ItemStack.f_41583_;
    private static ItemStack bombStack = ItemStack.f_41583_;

    private static ItemStack jet() {
        if (jetStack.m_41619_()) {
            jetStack = new ItemStack(CreateMilitarySupport.HAILSTORM_VISUAL.get());
        }
        return jetStack;
    }

    private static ItemStack bombItem() {
        if (bombStack.m_41619_()) {
            bombStack = new ItemStack(CreateMilitarySupport.BOMB_VISUAL.get());
        }
        return bombStack;
    }

    /** Dispatches to model or effect passes for each render stage. */
    public static void render(RenderLevelStageEvent event) {
        // Skips both stages when nothing is stored.
        if (STRIKES.isEmpty()) return;
        RenderLevelStageEvent.Stage stage = event.getStage();
        // Models go in the AFTER_ENTITIES stage and effects in AFTER_PARTICLES; every other stage
        // is ignored.
        if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            models(event);
        } else if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            effects(event);
        }
    }

    /**
     * The quaternion is built as a Y turn by the negated heading, then a Z turn by pitch, then an
     * X turn by roll. Changing this order changes how pitch and bank combine.
     */
    private static org.joml.Quaternionf orientation(StrikePlan.Pose p) {
        // heading turn, then climb/dive pitch, then bank
        return new org.joml.Quaternionf()
                .rotateY((float) -p.heading())
                .rotateZ((float) p.pitch())
                .rotateX((float) p.roll());
    }

    /**
     * Draws each visible jet and falling bomb, then every grenade, into one buffer source that is
     * flushed once at the end.
     */
    private static void models(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers =
                mc.m_91269_().m_110104_();
        PoseStack pose = event.getPoseStack();
        net.minecraft.client.renderer.entity.ItemRenderer items =
                mc.m_91291_();
        for (ClientStrike s : STRIKES) {
            double age = s.age(partial);
            // Only air strikes inside the jets' lifetime are drawn; the bomb loop below sits in
            // the same iteration, so bombs share that age window.
            if (!s.air || age < StrikePlan.JETS_SPAWN || age > StrikePlan.JETS_DESPAWN) continue;
            for (int i = 0; i < 3; i++) {
                StrikePlan.Pose p = StrikePlan.jet(s.frame, i, age);
                // Culls jets whose point box, grown by 16 with m_82400_, is outside the frustum.
                if (!event.getFrustum().m_113029_(new net.minecraft.world.phys.AABB(p.pos(), p.pos()).m_82400_(16))) continue;
                pose.m_85836_();
                // The pose is offset by the camera position, so the model is placed relative to
                // the camera rather than at world coordinates.
                pose.m_85837_(p.pos().f_82479_ - cam.f_82479_, p.pos().f_82480_ - cam.f_82480_,
                        p.pos().f_82481_ - cam.f_82481_);
                pose.m_252781_(orientation(p));
                pose.m_85841_(StrikePlan.JET_SCALE, StrikePlan.JET_SCALE, StrikePlan.JET_SCALE);
                // The trailing int differs per model: i for jets, 10 + i for bombs and 77 for the
                // grenade.
                items.m_269128_(jet(), ItemDisplayContext.NONE,
                        light(s.level, p.pos()), net.minecraft.client.renderer.texture.OverlayTexture.f_118083_,
                        pose, buffers, s.level, i);
                pose.m_85849_();
            }
            for (int i = 0; i < 3; i++) { // falling bombs
                // A bomb is drawn only until its impact age.
                if (age >= StrikePlan.impactAge(i)) continue;
                StrikePlan.Bomb b = StrikePlan.bomb(s.frame, i, age);
                if (!event.getFrustum().m_113029_(new net.minecraft.world.phys.AABB(b.pos(), b.pos()).m_82400_(3))) continue;
                // Near-zero velocity, below 1e-6 squared, falls back to the frame's forward vector
                // so the direction can be normalised.
                Vec3 dir = b.velocity().m_82556_() < 1.0e-6
                        ? s.frame.forward() : b.velocity().m_82541_();
                pose.m_85836_();
                pose.m_85837_(b.pos().f_82479_ - cam.f_82479_, b.pos().f_82480_ - cam.f_82480_,
                        b.pos().f_82481_ - cam.f_82481_);
                // Rotates the model's downward axis onto the travel direction, so the bomb points
                // along its path.
                pose.m_252781_(new org.joml.Quaternionf().rotationTo(
                        0, -1, 0, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_));
                pose.m_85841_(StrikePlan.BOMB_SCALE, StrikePlan.BOMB_SCALE, StrikePlan.BOMB_SCALE);
                items.m_269128_(bombItem(), ItemDisplayContext.NONE,
                        light(s.level, b.pos()), net.minecraft.client.renderer.texture.OverlayTexture.f_118083_,
                        pose, buffers, s.level, 10 + i);
                pose.m_85849_();
            }
        }
        // Grenades are drawn for every entry, air or not, after the jets and bombs.
        for (ClientStrike s : STRIKES) grenadeModel(event, s, pose, buffers, cam, partial);
        // One flush after all models.
        buffers.m_109911_();
    }

    /**
     * Lazily created like jetStack and bombStack; shared by all grenades.
     */
    private static net.minecraft.world.item.ItemStack grenadeStack =
            net.minecraft.world.item.ItemStack.f_41583_;

    private static void grenadeModel(RenderLevelStageEvent event, ClientStrike s,
            PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers,
            Vec3 cam, float partial) {
        double t = s.throwAge(partial);
        GrenadeThrow.Plan g = s.grenade;
        // The grenade shows from release until 20 ticks after smokeEnd, both on the throw clock.
        if (t < g.release() || t > s.smokeEnd + 20) return;
        Vec3 p = g.position(t);
        if (p == null || !event.getFrustum().m_113029_(
                new net.minecraft.world.phys.AABB(p, p).m_82400_(1))) return;
        if (grenadeStack.m_41619_()) {
            grenadeStack = new net.minecraft.world.item.ItemStack(
                    CreateMilitarySupport.SMOKE_GRENADE_VISUAL.get());
        }
        // Yaw along the horizontal throw direction; spin while flying,
        // lying on its side once at rest.
        Vec3 dir = g.to().m_82546_(g.from());
        dir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        // A throw with no horizontal offset falls back to +X so atan2 still gets a direction.
        dir = dir.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : dir.m_82541_();
        float yaw = (float) Math.atan2(dir.f_82481_, dir.f_82479_);
        pose.m_85836_();
        pose.m_85837_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_, p.f_82481_ - cam.f_82481_);
        pose.m_252781_(new org.joml.Quaternionf().rotateY(-yaw));
        // At rest, once release + rest has passed, spin stops and a fixed quarter turn about Z
        // lays it on its side.
        boolean resting = t >= g.release() + g.rest();
        pose.m_252781_(new org.joml.Quaternionf().rotateZ(
                resting ? (float) (Math.PI / 2) : (float) -g.spin(t)));
        if (resting) pose.m_85837_(0, -0.05, 0); // seated on the floor
        pose.m_85841_(0.75F, 0.75F, 0.75F);
        net.minecraft.client.Minecraft.m_91087_().m_91291_()
                .m_269128_(grenadeStack, ItemDisplayContext.NONE,
                        light(s.level, p), net.minecraft.client.renderer.texture.OverlayTexture.f_118083_,
                        pose, buffers, s.level, 77);
        pose.m_85849_();
    }

    /**
     * Uses the level's light at that block when the y is below m_151558_ and m_46805_ accepts the
     * position. Otherwise it uses a fixed packed value built from 0 and 15.
     */
    private static int light(ClientLevel level, Vec3 p) {
        BlockPos pos = BlockPos.m_274446_(p);
        return pos.m_123342_() < level.m_151558_() && level.m_46805_(pos)
                ? LevelRenderer.m_109541_(level, pos)
                : LightTexture.m_109885_(0, 15);
    }

    /**
     * Effects are grouped by render type. Each group opens its buffer, draws every strike, then is
     * closed with m_109912_ before the next opens, so the groups are drawn in the order written.
     */
    private static void effects(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.Camera cam = event.getCamera();
        // The context bundles camera position, two camera axis vectors and the current pose matrix
        // for all FxRender calls.
        FxRender.Ctx c = new FxRender.Ctx(cam.m_90583_(),
                new Vec3(cam.m_252775_()), new Vec3(cam.m_253028_()),
                event.getPoseStack().m_85850_().m_252922_());
        float partial = event.getPartialTick();
        // Detail scales sample, puff and segment counts throughout.
        double detail = Config.detail();
        net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers =
                mc.m_91269_().m_110104_();
        net.minecraft.client.renderer.culling.Frustum frustum = event.getFrustum();

        // Engine contrails and the smoke trails of falling bombs.
        com.mojang.blaze3d.vertex.VertexConsumer trail =
                buffers.m_6299_(FxRender.mist(FxRender.TRAIL));
        for (ClientStrike s : STRIKES) {
            if (!s.air) continue;
            double age = s.age(partial);
            for (int i = 0; i < 3; i++) trails(trail, c, s, i, age, detail);
            for (int i = 0; i < 3; i++) {
                int bomb = i;
                // A bomb's smoke ribbon is drawn only between its release and its impact; the
                // sampler returns null for ages before release.
                if (age > StrikePlan.RELEASE[i] && age < StrikePlan.impactAge(i)) {
                    FxRender.ribbon(trail, c,
                            a -> a < StrikePlan.RELEASE[bomb] ? null : StrikePlan.bomb(s.frame, bomb, a).pos(),
                            age, StrikePlan.RELEASE[i], (int) (12 * detail) + 4, 1.3, 0.1, 0.7,
                            175, 172, 166, 95, 1.4, false);
                }
            }
        }
        // Closes the trail batch before the vapour batch opens.
        buffers.m_109912_(FxRender.mist(FxRender.TRAIL));

        // Transonic vapor cones.
        com.mojang.blaze3d.vertex.VertexConsumer vapor =
                buffers.m_6299_(FxRender.mist(FxRender.VAPOR));
        for (ClientStrike s : STRIKES) {
            if (!s.air) continue;
            double age = s.age(partial);
            for (int i = 0; i < 3; i++) vaporCone(vapor, c, s, i, age, detail);
        }
        buffers.m_109912_(FxRender.mist(FxRender.VAPOR));

        // Shock rings behind the jets, and the ground blast disc.
        com.mojang.blaze3d.vertex.VertexConsumer rings =
                buffers.m_6299_(FxRender.mist(FxRender.SHOCK));
        for (ClientStrike s : STRIKES) {
            if (!s.air) continue;
            double age = s.age(partial);
            for (int i = 0; i < 3; i++) {
                shockRings(rings, c, s, i, age);
                double t = age - StrikePlan.impactAge(i);
                if (t < 0 || t >= 26) continue;
                Vec3 g = StrikePlan.impactPoint(s.frame, i).m_82520_(0, 0.4, 0);
                // The ground disc grows fast, then slows: at t = 0 the radius is 3, at t = 4 it is
                // 3 + 6.8 + 2.4 = 12.2, times blastScale.
                double radius = (3.0 + t * 1.7 + Math.sqrt(t) * 1.2) * ServerConfig.blastScale();
                // Alpha is 210 * (1 - t/26)^1.3, reaching 0 as the disc's 26-tick life ends.
                FxRender.disc(rings, c, g, new Vec3(0, 1, 0), radius, i,
                        205, 190, 165, (int) (210 * Math.pow(1 - t / 26, 1.3)), false);
            }
        }
        buffers.m_109912_(FxRender.mist(FxRender.SHOCK));

        // Vapor puffs, blast smoke and the target's red marker smoke.
        com.mojang.blaze3d.vertex.VertexConsumer puffs =
                buffers.m_6299_(FxRender.mist(FxRender.PUFF));
        for (ClientStrike s : STRIKES) {
            double age = s.age(partial);
            if (s.air) {
                for (int i = 0; i < 3; i++) {
                    vaporPuffs(puffs, c, s, i, age, detail);
                    impactSmoke(puffs, c, s, i, age, detail);
                }
            }
            // Red marker smoke is drawn for every entry, outside the air check.
            redSmoke(puffs, c, s, partial, detail);
        }
        buffers.m_109912_(FxRender.mist(FxRender.PUFF));

        // Fire: engine plumes of visible jets plus the detonation fireballs.
        com.mojang.blaze3d.vertex.VertexConsumer flame =
                buffers.m_6299_(FxRender.glow(FxRender.FLAME));
        for (ClientStrike s : STRIKES) {
            double age = s.age(partial);
            // Flames are limited to strikes whose jets exist; the fireball loop shares this check,
            // so it also skips non-air entries.
            if (!s.air || age < StrikePlan.JETS_SPAWN || age > StrikePlan.JETS_DESPAWN) continue;
            for (int i = 0; i < 3; i++) {
                StrikePlan.Pose p = StrikePlan.jet(s.frame, i, age);
                // The plume's cull box is grown by 26, wider than the model's 16, since the flames
                // reach further behind the jet.
                if (frustum.m_113029_(new net.minecraft.world.phys.AABB(p.pos(), p.pos()).m_82400_(26)))
                    plumeFlames(flame, c, p, age, i, detail);
            }
            for (int i = 0; i < 3; i++) fireball(flame, c, s, i, age);
        }
        buffers.m_109912_(FxRender.glow(FxRender.FLAME));

        // Nozzle glow, afterburner ignition pops, boom flashes and the
        // detonation flashes themselves.
        com.mojang.blaze3d.vertex.VertexConsumer glow =
                buffers.m_6299_(FxRender.glow(FxRender.GLOW));
        for (ClientStrike s : STRIKES) {
            if (!s.air) continue;
            double age = s.age(partial);
            if (age >= StrikePlan.JETS_SPAWN && age <= StrikePlan.JETS_DESPAWN) {
                for (int i = 0; i < 3; i++) {
                    StrikePlan.Pose p = StrikePlan.jet(s.frame, i, age);
                    if (frustum.m_113029_(new net.minecraft.world.phys.AABB(p.pos(), p.pos()).m_82400_(26)))
                        plumeGlow(glow, c, s, p, age, i, detail);
                    // The boom flash is drawn whether or not the jet passes the frustum test.
                    boomFlash(glow, c, s, i, age);
                }
            }
            for (int i = 0; i < 3; i++) {
                double t = age - StrikePlan.impactAge(i);
                if (t < 0 || t >= 12) continue;
                // The flash centre rises 0.4 per tick from 2 above the impact point.
                Vec3 center = StrikePlan.impactPoint(s.frame, i).m_82520_(0, 2 + t * 0.4, 0);
                // k falls off quadratically over 12 ticks; at t = 6 it is 0.25, so the outer
                // sprite's alpha is 57.
                double k = Math.pow(1 - t / 12, 2);
                double sc = ServerConfig.blastScale();
                FxRender.sprite(glow, c, center, (10 + t * 1.6) * sc, 0, 255, 170, 90,
                        (int) (230 * k), true);
                FxRender.sprite(glow, c, center, (4 + t * 0.6) * sc, 0, 255, 240, 210,
                        (int) (255 * k), true);
            }
        }
        buffers.m_109912_(FxRender.glow(FxRender.GLOW));

        // Laser marker beam rising from the target.
        com.mojang.blaze3d.vertex.VertexConsumer beam =
                buffers.m_6299_(FxRender.glow(FxRender.BEAM));
        // The laser is drawn for every entry.
        for (ClientStrike s : STRIKES) laser(beam, c, s, partial);
        buffers.m_109912_(FxRender.glow(FxRender.BEAM));

        // Hot fragments flung out at each impact.
        com.mojang.blaze3d.vertex.VertexConsumer sparks =
                buffers.m_6299_(FxRender.glow(FxRender.STREAK));
        for (ClientStrike s : STRIKES) {
            if (!s.air) continue;
            double age = s.age(partial);
            for (int i = 0; i < 3; i++) impactSparks(sparks, c, s, i, age, detail);
        }
        buffers.m_109912_(FxRender.glow(FxRender.STREAK));
    }

    // Deterministic per-puff hash in [0, 1).
    private static double hash(int k, int salt) {
        // Multiplies k and salt by separate large odd constants, then applies two xor-shift and
        // multiply steps so that nearby k values give unrelated bits.
        long h = k * 0x9E3779B97F4A7C15L + salt * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        // Keeps the top 53 bits, a value in [0, 2^53), and scales by 2^-53, which gives [0, 1).
        return (h >>> 11) * 0x1.0p-53;
    }

    private static void redSmoke(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, float partial, double detail) {
        GrenadeThrow.Plan g = s.grenade;
        double t = s.throwAge(partial);
        double ign = g.ignition();
        // Smoke is drawn from ignition until 90 ticks after emission ends, so the last puffs can
        // live out their life.
        if (t < ign || t > s.smokeEnd + 90) return;
        // Puffs are emitted every spacing ticks: 1.25 at high detail, 1.8 at medium, 2.6 at low.
        double spacing = detail > 0.8 ? 1.25 : detail > 0.5 ? 1.8 : 2.6;
        double life = 90;
        // Puff k is born at ign + k*spacing. first is the oldest still under 90 ticks old; last is
        // the newest born up to min(t, smokeEnd). For t - ign = 100 at spacing 1.25 that is puffs
        // 8 to 80.
        int first = (int) Math.max(0, Math.ceil((t - ign - life) / spacing));
        int last = (int) Math.floor((Math.min(t, s.smokeEnd) - ign) / spacing);
        Vec3 base = g.to().m_82520_(0, 0.25, 0);
        for (int k = first; k <= last; k++) {
            double a = t - (ign + k * spacing); // the puff's own age
            if (a < 0 || a > life) continue;
            // The hashes of k give each puff a fixed angle, spread and size, so puffs keep their
            // look from frame to frame.
            double h1 = hash(k, 1), h2 = hash(k, 2), h3 = hash(k, 3);
            double ang = h1 * Math.PI * 2;
            double spread = (0.25 + a * 0.04) * (0.4 + h2);
            // The first ten puffs burst outward by up to 2.6 - 0.2k; later puffs have no burst.
            double burst = k < 10 ? (1 - Math.exp(-a / 6)) * (2.6 - k * 0.2) : 0;
            // Rise levels off toward 9 plus a slow linear climb; the early burst puffs are held
            // 2.5 lower, and the later max keeps every puff at least 0.1 above the base.
            double rise = 9 * (1 - Math.exp(-a / 38)) + a * 0.035
                    - (k < 10 ? 2.5 * (1 - Math.exp(-a / 10)) : 0);
            // Wind drift grows with age plus a quadratic term, so old puffs lean further downwind.
            Vec3 drift = s.wind.m_82490_(a * 0.045 + a * a * 0.0007);
            Vec3 p = base.m_82520_(Math.cos(ang) * (spread + burst),
                            Math.max(0.1, rise),
                            Math.sin(ang) * (spread + burst))
                    .m_82549_(drift);
            double size = 0.45 + a * 0.07 + h3 * 0.6;
            double fadeIn = Math.min(1, a / 4);
            double fadeOut = Math.pow(1 - a / life, 1.3);
            double old = Math.min(1, a / 70);
            // Colour moves from red toward grey over 70 ticks: red goes 220 to 180, green 38 to
            // 123, blue 36 to 116.
            int r = (int) (220 - 40 * old), gr = (int) (38 + 85 * old), bl = (int) (36 + 80 * old);
            FxRender.sprite(b, c, p, size, h1 * 6 + a * 0.02 * (h2 - 0.5),
                    r, gr, bl, (int) (225 * fadeIn * fadeOut), false);
        }
    }

    private static void laser(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, float partial) {
        GrenadeThrow.Plan g = s.grenade;
        double t = s.throwAge(partial);
        // on is a throw age. off converts markEnd from the strike clock to the throw clock and
        // adds 18.
        double on = g.ignition() + 6;
        double off = s.start - s.throwStart + s.markEnd + 18;
        if (t < on || t > off + 16) return;
        // k multiplies a ramp on (t - on)/14 by one minus a ramp on (t - off)/16; the early return
        // allows 16 ticks past off for the fade.
        double k = CinematicCamera.smooth((t - on) / 14)
                * (1 - CinematicCamera.smooth((t - off) / 16));
        Vec3 base = g.to().m_82520_(0, 1.2, 0);
        Vec3 up = new Vec3(0, 1, 0);
        double fadeLength = 9;
        double height = 200;
        double scroll = -t * 0.05;
        int core = (int) (165 * k), glow = (int) (60 * k);
        // Four beams: a thin core and a wide glow, each as a 9-long base segment plus a 200-long
        // column starting 9 up. The base passes 0 then the core value; the column passes the core
        // value then half of it.
        FxRender.beam(b, c, base, up, fadeLength, 0.07, 0.09, scroll,
                fadeLength / 6, 255, 70, 60, 0, core, 3, true);
        FxRender.beam(b, c, base.m_82520_(0, fadeLength, 0), up, height, 0.09, 0.1,
                scroll, height / 6, 255, 70, 60, core, (int) (core * 0.5), 1, true);
        FxRender.beam(b, c, base, up, fadeLength, 0.3, 0.45, scroll * 0.7,
                fadeLength / 10, 255, 30, 25, 0, glow, 3, true);
        FxRender.beam(b, c, base.m_82520_(0, fadeLength, 0), up, height, 0.45, 0.7,
                scroll * 0.7, height / 10, 255, 30, 25, glow, 0, 1, true);
    }

    private static void trails(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int jet, double age, double detail) {
        // Trails linger until age 330, after the jets are gone; now stays at JETS_DESPAWN, so the
        // ribbon stops advancing.
        if (age < StrikePlan.JETS_SPAWN || age > 330) return;
        double now = Math.min(age, StrikePlan.JETS_DESPAWN);
        // Sample count is round(30*detail) + 6, one ribbon per nozzle.
        int samples = (int) Math.round(30 * detail) + 6;
        for (Vec3 nozzle : StrikePlan.NOZZLES) {
            FxRender.ribbon(b, c, a -> {
                if (a > StrikePlan.JETS_DESPAWN) return null; // past the end of the flight
                StrikePlan.Pose q = StrikePlan.jet(s.frame, jet, a);
                return q.local(nozzle).m_82549_(q.forward().m_82490_(-6)); // behind the nozzle
            }, now, StrikePlan.JETS_SPAWN, samples, 1.7, 0.5, 3.2, 196, 200, 208, 70, 1.5, false);
        }
        // Wingtip condensation under load or around the sonic crossing.
        StrikePlan.Pose p = StrikePlan.jet(s.frame, jet, now);
        // Condensation strength takes the larger of 1.4 times the g-load and 0.9 times the sonic
        // envelope.
        double sonic = sonicEnvelope(jet, age);
        double load = Math.max(p.gLoad() * 1.4, sonic * 0.9);
        // Wingtip ribbons appear only above 0.06 load and only while the jets exist; their alpha
        // is capped at 190.
        if (load > 0.06 && age <= StrikePlan.JETS_DESPAWN) {
            for (Vec3 tip : StrikePlan.WINGTIPS) {
                FxRender.ribbon(b, c, a -> StrikePlan.jet(s.frame, jet, a).local(tip),
                        age, StrikePlan.JETS_SPAWN, (int) Math.round(18 * detail) + 5, 1.1, 0.18, 1.1,
                        245, 248, 252, 190 * Math.min(1, load), 1.25, false);
            }
        }
    }

    /** 0→1→0 bell around a jet's sonic crossing for the vapor effects. */
    static double sonicEnvelope(int jet, double age) {
        // t maps the crossing onto 0..1 over SONIC_LENGTH ticks; outside that the envelope is 0.
        double t = (age - StrikePlan.SONIC[jet]) / StrikePlan.SONIC_LENGTH;
        if (t < 0 || t > 1) return 0;
        // Ramps up over the first 22%, holds 1 until 55%, then ramps down over the remaining 45%.
        if (t < 0.22) return CinematicCamera.smooth(t / 0.22);
        if (t < 0.55) return 1;
        return 1 - CinematicCamera.smooth((t - 0.55) / 0.45);
    }

    private static void vaporCone(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int jet, double age, double detail) {
        double t = (age - StrikePlan.SONIC[jet]) / StrikePlan.SONIC_LENGTH;
        if (t < 0 || t > 1) return;
        double detach = 0.55; // fraction of the crossing when the cone detaches
        // Until 55% of the crossing the cone rides on the jet; after that it is anchored to the
        // jet's pose at the detach age and drifts back.
        double anchorAge = t < detach ? age : StrikePlan.SONIC[jet] + StrikePlan.SONIC_LENGTH * detach;
        StrikePlan.Pose p = StrikePlan.jet(s.frame, jet, anchorAge);
        // drift goes from 0 at detach to 1 at the end of the crossing.
        double drift = t < detach ? 0 : (t - detach) / (1 - detach);
        double build = CinematicCamera.smooth(t / 0.22);
        double strength = sonicEnvelope(jet, age);
        // Ring segments: 48, 32 or 20 by detail.
        int seg = detail > 0.8 ? 48 : detail > 0.5 ? 32 : 20;
        Vec3 axis = p.forward().m_82490_(-1);
        // The cone front slides back once it has detached from the jet.
        Vec3 front = p.local(2.5 - drift * 3, 0.3, 0);
        // After detaching, the cone lengthens by up to 8 and both radii widen; at drift 0.5 the
        // front has slid back 1.5 and the length has gained 4.
        double length = 11 + build * 3 + drift * 8;
        double r0 = 2.2 + build * 1.2 + drift * 3.5;
        double r1 = 8.5 + build * 2.5 + drift * 7;
        // Slow swirl of the cone bands.
        double spin = age * 0.015 + jet;
        int a = (int) (215 * strength);
        FxRender.cone(b, c, front, axis, length, r0, r1, 3.0, spin, 244, 247, 250,
                a, (int) (a * 0.25), seg, false);
        // Fainter mass inside, spinning the other way.
        FxRender.cone(b, c, front.m_82549_(axis.m_82490_(-0.6)), axis, length * 0.85,
                r0 * 0.82, r1 * 0.9, 2.0, -spin * 1.3, 236, 241, 247,
                (int) (a * 0.55), 0, seg, false);
        // Faint outer shell at higher detail.
        if (detail > 0.5) {
            FxRender.cone(b, c, front.m_82549_(axis.m_82490_(1.5)), axis, length * 1.1,
                    r0 * 1.2, r1 * 1.15, 4.0, spin * 0.7, 250, 252, 255,
                    (int) (a * 0.3), 0, seg, false);
        }
    }

    private static void vaporPuffs(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int jet, double age, double detail) {
        double t = (age - StrikePlan.SONIC[jet]) / StrikePlan.SONIC_LENGTH;
        // Puffs appear from 35% to 140% of the crossing. All use the jet's pose at SONIC + 14.3,
        // so they stay put while the jet flies on.
        if (t < 0.35 || t > 1.4) return;
        StrikePlan.Pose p = StrikePlan.jet(s.frame, jet,
                StrikePlan.SONIC[jet] + 14.3);
        // Count is 18*detail + 6; the fixed angle step per puff spreads them around the axis.
        int count = (int) (18 * detail) + 6;
        // life runs 0 to 1 across the visible window and drives how far the puffs spread and grow.
        double life = (t - 0.35) / 1.05;
        for (int k = 0; k < count; k++) {
            double ang = k * 2.39996 + jet;
            double along = -3 - (k % 5) * 2.2 - life * 6;
            double rad = 6 + (k % 3) * 1.6 + life * 7;
            Vec3 q = p.local(along, Math.cos(ang) * rad, Math.sin(ang) * rad);
            // The sine factor fades each puff in and then out; with the 1.4 factor it reaches zero
            // at life = 1/1.4.
            double fade = Math.sin(Math.min(1, life * 1.4) * Math.PI) * (1 - life);
            FxRender.sprite(b, c, q, 2.2 + life * 4.5, ang + life,
                    246, 248, 252, (int) (120 * fade), false);
        }
    }

    private static void shockRings(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int jet, double age) {
        for (int k = 0; k < 2; k++) {
            // Two rings per jet, starting 2.5 ticks apart at SONIC + 8.32 and SONIC + 10.82, each
            // lasting 30 ticks.
            double start = StrikePlan.SONIC[jet] + 8.32 + k * 2.5;
            double w = age - start;
            if (w < 0 || w > 30) continue;
            StrikePlan.Pose origin = StrikePlan.jet(s.frame, jet, start);
            // The rings drift back from where the jet crossed.
            Vec3 center = origin.local((k == 0 ? 4 : -8) - w * 0.45, 0, 0);
            // The radius grows 1.6 per tick from 5. The disc faces the jet's forward direction at
            // ring start.
            double radius = 5 + w * 1.6;
            // The first ring is brighter, 170 against 110, and both fade as (1 - w/30)^1.6.
            int a = (int) ((k == 0 ? 170 : 110) * Math.pow(1 - w / 30, 1.6));
            FxRender.disc(b, c, center, origin.forward(), radius, jet + k,
                    238, 245, 252, a, false);
        }
    }

    private static void boomFlash(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int jet, double age) {
        // The flash peaks 7.8 ticks after the jet's SONIC age and is drawn from 1.5 before until 6
        // after.
        double peak = StrikePlan.SONIC[jet] + 7.8;
        double t = age - peak;
        if (t < -1.5 || t > 6) return;
        double k = t < 0 ? 1 + t / 1.5 : Math.exp(-t / 1.8); // ramp up before the peak
        StrikePlan.Pose p = StrikePlan.jet(s.frame, jet, age);
        FxRender.sprite(b, c, p.local(-1, 0, 0),
                15 + t * 2, 0, 200, 222, 255, (int) (150 * k), true);
        FxRender.sprite(b, c, p.local(1, 0.2, 0),
                6, 0, 255, 255, 255, (int) (200 * k), true);
    }

    private static void plumeFlames(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, StrikePlan.Pose p, double age, int jet, double detail) {
        double thr = p.throttle();
        // burner is 0 up to throttle 0.62 and 1 at full throttle. At throttle 0.81 it is 0.5, so
        // the length before flicker is 2.6 + 3.645 + 1.875 = 8.12.
        double burner = Math.max(0, (thr - 0.62) / 0.38);
        Vec3 back = p.forward().m_82490_(-1);
        for (int n = 0; n < StrikePlan.NOZZLES.length; n++) {
            Vec3 nozzle = p.local(StrikePlan.NOZZLES[n]);
            // The noise term varies length over time, seeded apart per jet and nozzle.
            double flicker = 1 + 0.12 * FxRender.noise(age * 2.3, jet * 3 + n);
            double length = (2.6 + 4.5 * thr + 7.5 * burner * burner) * flicker;
            double scroll = -age * 0.33 + n * 0.37 + jet * 0.21;
            // Blue core flame.
            FxRender.beam(b, c, nozzle, back, length * 0.55, 0.62, 0.18, scroll,
                    0.8, 140, 170, 255, (int) (200 * (0.5 + 0.5 * thr)), 0, 4, true);
            // The orange afterburner layers appear only above burner 0.02; the widest layer needs
            // detail above 0.5.
            if (burner > 0.02) {
                int a = (int) (235 * burner);
                FxRender.beam(b, c, nozzle, back, length, 0.85, 0.35, scroll * 1.2,
                        1.3, 255, 150, 60, a, 0, 6, true);
                FxRender.beam(b, c, nozzle.m_82549_(back.m_82490_(0.2)), back, length * 0.75,
                        0.55, 0.2, scroll * 0.9 + 0.5, 1.0, 255, 215, 130, a, 0, 5, true);
                if (detail > 0.5) {
                    FxRender.beam(b, c, nozzle, back, length * 1.25, 1.25, 0.9,
                            scroll * 0.6 + 0.25, 1.6, 255, 95, 40, (int) (a * 0.4), 0, 6, true);
                }
            }
        }
    }

    private static void plumeGlow(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, StrikePlan.Pose p, double age, int jet,
            double detail) {
        double thr = p.throttle();
        double burner = Math.max(0, (thr - 0.62) / 0.38);
        Vec3 back = p.forward().m_82490_(-1);
        for (int n = 0; n < StrikePlan.NOZZLES.length; n++) {
            Vec3 nozzle = p.local(StrikePlan.NOZZLES[n]);
            FxRender.sprite(b, c, nozzle, 1.3 + 0.8 * thr, 0, 255, 150, 80,
                    (int) (160 + 80 * burner), true);
            FxRender.sprite(b, c, nozzle.m_82549_(back.m_82490_(0.8)), 3.5 + 4.0 * burner, 0,
                    255, 120, 50, (int) (70 + 110 * burner), true);
            if (burner > 0.5 && detail > 0.3) { // shock diamonds in the live jet
                // Same length formula as plumeFlames, so the diamonds sit inside the flame.
                double length = 2.6 + 4.5 * thr + 7.5 * burner * burner;
                for (int d = 1; d <= 6; d++) {
                    // Six diamonds spaced length/7.2 apart, each smaller than the one before and
                    // pulsing slightly.
                    double pos = d * length / 7.2;
                    double pulse = 0.8 + 0.2 * Math.sin(age * 5.1 + d * 1.3 + jet);
                    double size = (0.62 - d * 0.06) * pulse;
                    // Alpha rises from 0 at burner 0.5 to full at burner 1 and fades further down
                    // the plume.
                    int a = (int) (240 * (burner - 0.5) * 2 * (1 - d / 7.5));
                    FxRender.sprite(b, c, nozzle.m_82549_(back.m_82490_(pos)), size, 0,
                            255, 240, 205, a, true);
                }
            }
        }
        // Afterburner ignition pop.
        double light = age - (StrikePlan.AFTERBURNER + (jet == 0 ? 0 : 4));
        // The pop starts 1 tick before ignition, at the same AFTERBURNER offset the sound uses,
        // ramps up linearly, then decays with a 2.2-tick constant.
        if (light > -1 && light < 8) {
            double k = light < 0 ? 1 + light : Math.exp(-light / 2.2);
            FxRender.sprite(b, c, p.local(-11, 0, 0), 9 + light * 1.5, 0,
                    255, 170, 90, (int) (220 * k), true);
        }
    }

    private static void fireball(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int i, double age) {
        double t = age - StrikePlan.impactAge(i);
        // Fireballs last 22 ticks after each impact; heat decays with a 6-tick constant and shifts
        // the colour from pale yellow toward orange.
        if (t < 0 || t > 22) return;
        Vec3 base = StrikePlan.impactPoint(s.frame, i);
        double heat = Math.exp(-t / 6);
        double sc = ServerConfig.blastScale();
        // Tongue count follows blast scale: 7 at scale 1, 12 at scale 2.
        int tongues = 7 + (int) Math.round(5 * (sc - 1));
        for (int k = 0; k < tongues; k++) {
            double ang = k * 2.39996 + i;
            // Each tongue gets its own angle, radius and height from k, so they form a ragged
            // ring.
            double rad = (1.2 + t * 0.22 + (k % 3) * 0.6) * sc;
            Vec3 q = base.m_82520_(Math.cos(ang) * rad, (1.6 + t * 0.32 + (k % 4) * 0.8) * sc,
                    Math.sin(ang) * rad);
            int r = 255, gr = (int) (110 + 120 * heat), bl = (int) (40 + 80 * heat * heat);
            // Jagged flame tongues: camera-facing beams lashing upward.
            FxRender.beam(b, c, q.m_82492_(0, 2.2 * sc, 0), new Vec3(0, 1, 0), (4.5 + t * 0.25) * sc,
                    (2.6 + t * 0.15) * sc, 1.2 * sc, -age * 0.12 + k * 0.3, 0.7, r, gr, bl,
                    (int) (230 * Math.pow(1 - t / 22, 1.3)), 0, 3, true);
        }
    }

    private static void impactSparks(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int i, double age, double detail) {
        double t = age - StrikePlan.impactAge(i);
        if (t < 0 || t > 20) return;
        Vec3 base = StrikePlan.impactPoint(s.frame, i).m_82520_(0, 0.8, 0);
        double sc = ServerConfig.blastScale();
        int count = (int) (26 * detail * sc) + 6;
        for (int k = 0; k < count; k++) {
            double ang = k * 2.39996 + i * 1.3;
            double elev = 0.35 + (k % 7) * 0.13;
            double speed = (0.55 + (k % 5) * 0.16) * Math.sqrt(sc);
            Vec3 v0 = new Vec3(Math.cos(ang) * Math.cos(elev), Math.sin(elev) * 1.4,
                    Math.sin(ang) * Math.cos(elev)).m_82490_(speed);
            // Ballistic motion: position is v0*t minus 0.045t², and vel is its time derivative, v0
            // minus 0.09t, so each streak points along its path.
            Vec3 pos = base.m_82549_(v0.m_82490_(t)).m_82520_(0, -0.045 * t * t, 0); // gravity
            Vec3 vel = v0.m_82520_(0, -0.09 * t, 0);
            if (pos.f_82480_ < base.f_82480_ - 1) continue; // fallen below the ground
            double fade = Math.pow(1 - t / 20, 1.5);
            // Streaks are drawn pointing backward along the velocity, longer when faster.
            FxRender.beam(b, c, pos, vel.m_82541_().m_82490_(-1), 0.6 + vel.m_82553_() * 1.6,
                    0.13, 0.05, 0, 1, 255, 190, 110, (int) (255 * fade), 0, 1, true);
        }
    }

    private static void impactSmoke(com.mojang.blaze3d.vertex.VertexConsumer b,
            FxRender.Ctx c, ClientStrike s, int i, double age, double detail) {
        double t = age - StrikePlan.impactAge(i);
        // Smoke starts 2 ticks after impact and lasts until 90; life maps that span to 0..1.
        if (t < 2 || t > 90) return;
        Vec3 base = StrikePlan.impactPoint(s.frame, i);
        double sc = ServerConfig.blastScale();
        // Puff count is 9*detail*scale + 4; height and spread scale fully with blast size, while
        // sprite size is capped.
        int count = (int) (9 * detail * sc) + 4;
        double size = Math.min(sc, 2.5); // puff size scale, capped
        double life = (t - 2) / 88;
        for (int k = 0; k < count; k++) {
            double ang = k * 2.39996 + i;
            double rise = Math.pow(life, 0.6) * (10 + (k % 4) * 3.5) * sc;
            double spread = (1.5 + Math.sqrt(life) * (4 + (k % 3) * 1.5)) * sc; // widens
            Vec3 q = base.m_82520_(Math.cos(ang) * spread, 1.5 + rise, Math.sin(ang) * spread);
            // Fades in over 6 ticks, then thins as (1 - life)^1.4.
            double fade = Math.min(1, (t - 2) / 6) * Math.pow(1 - life, 1.4);
            int shade = (int) (70 + 60 * life); // lightens as the plume ages
            FxRender.sprite(b, c, q, (2.5 + life * 6 + (k % 3)) * size, ang + life * 1.5,
                    shade, shade - 4, shade - 8, (int) (150 * fade), false);
        }
    }

    // ── camera shake near impacts and low passes ──

    /** Smooth low-frequency noise in [-1, 1] for the rolling booms. */
    static final class Shake {
        /**
         * Three sines with weights 0.55, 0.30 and 0.15 sum to 1, so the result stays within [-1,
         * 1]; the seed shifts the phases so each axis moves differently.
         */
        static double noise(double t, double seed) {
            return 0.55 * Math.sin(t * 1.93 + seed)
                    + 0.30 * Math.sin(t * 3.71 + seed * 1.7)
                    + 0.15 * Math.sin(t * 7.13 + seed * 2.3);
        }
    }

    /** The rolling booms' shake field felt at {@code p}, capped at 1.5. */
    static double shakeAt(Vec3 p, float partial) {
        // Sums every impact's rolling boom and every nearby jet's rumble, adds tank and submarine
        // shake, then caps the total at 1.5.
        double total = 0;
        for (ClientStrike s : STRIKES) {
            if (!s.air) continue;
            double age = s.age(partial);
            for (int i = 0; i < 3; i++) {
                double t = age - StrikePlan.impactAge(i);
                if (t < 0 || t > 24) continue;
                double d = p.m_82554_(StrikePlan.impactPoint(s.frame, i));
                // The boom front travels 17.15 per tick. At d = 34.3 it arrives at t = 2; at t =
                // 7.5 the term is e^-1 * (1 - 34.3/90), about 0.23 at scale 1.
                double arrive = d / 17.15; // the boom rolling out from ground zero
                double local = t - arrive;
                if (local < 0) continue;
                // Each boom decays with a 5.5-tick constant and fades linearly to nothing at 90
                // times blastScale.
                total += Math.exp(-local / 5.5) * Math.max(0, 1 - d / (90 * ServerConfig.blastScale()));
            }
            if (age >= StrikePlan.JETS_SPAWN && age <= StrikePlan.JETS_DESPAWN) { // jets close to the viewer rumble
                for (int i = 0; i < 3; i++) {
                    double d = p.m_82554_(StrikePlan.jet(s.frame, i, age).pos());
                    // Each jet within 30 adds up to 0.18, falling linearly to 0 at 30.
                    if (d < 30) total += 0.18 * (1 - d / 30);
                }
            }
        }
        // Tank shake stacks up with the booms.
        total += TankVisuals.shakeAt(p, partial);
        // So does submarine shake.
        total += SubVisuals.shakeAt(p, partial);
        return Math.min(1.5, total);
    }

    public static void angles(ViewportEvent.ComputeCameraAngles event) {
        // Nothing to do when no strike, tank or submarine is active, while the cinematic camera is
        // active, or when observer shake is turned off.
        if ((STRIKES.isEmpty() && !TankVisuals.any() && !SubVisuals.any())
                || CinematicCamera.isActive() || !Config.observerShake()) return;
        // Noise time uses the level's m_46467_ clock plus partial tick, or 0 without a level.
        double t = Minecraft.m_91087_().f_91073_ == null ? 0
                : Minecraft.m_91087_().f_91073_.m_46467_() + event.getPartialTick();
        double shake = shakeAt(event.getCamera().m_90583_(),
                (float) event.getPartialTick()) * Config.shake();
        // Shake below 0.005 after scaling by Config.shake leaves the angles untouched.
        if (shake < 0.005) return;
        // Yaw, pitch and roll use seeds 0, 7.3 and 3.1 and scales 0.9, 0.7 and 0.8.
        event.setYaw((float) (event.getYaw() + Shake.noise(t, 0) * shake * 0.9));
        event.setPitch((float) (event.getPitch() + Shake.noise(t, 7.3) * shake * 0.7));
        event.setRoll((float) (event.getRoll() + Shake.noise(t, 3.1) * shake * 0.8));
    }

}
