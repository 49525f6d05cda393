package com.miririx.createmilitarysupport;

import java.util.Arrays;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side scripted camera for support missions. All state is static, so only one cinematic
 * runs at a time, and start() replaces a running one.
 */
public final class CinematicCamera {
    /**
     * Script length in ticks of the air strike. The armored script ends at 278; naval scripts take
     * their end from SubPlan.
     */
    public static final int END = 285;

    /**
     * Cut points of the air strike, in ticks after the mission start. Shots by index: 0 radio,
     * 1 wide, 2 chase, 3 cockpit, 4 under the wing, 5 bomb cam, 6 impact, 7 return to the player.
     */
    private static final int[] CUTS = {40, 92, 112, 152, 168, 182, 245};

    /** Captions keyed by shot index. */
    private static final String[] CAPTIONS = {
        "SMOKE OUT // HAILSTORM, CLEARED HOT",
        "HAILSTORM 1-3 // INBOUND, SUPERSONIC",
        "HAILSTORM 1 // ATTACK RUN",
        "",
        "HAILSTORM 1 // BOMBS AWAY",
        "MK-82 // TERMINAL",
        "BDA // IMPACT",
        ""
    };

    /** Age at which the flyby shot takes over the rest of the wide shot. */
    private static final int FLYBY = 68;

    /**
     * Index 9 is past the SIDE, LIFT and caption arrays. flybyShot reads none of them, and
     * caption() skips it because it is past every captions array.
     */
    private static final int FLYBY_SHOT = 9;

    /** A fixed camera below and beside the flight path, watching the leader pass. */
    private static Shot flybyShot(double age) {
        StrikePlan.Pose at = StrikePlan.leader(frame, 82.0);
        Vec3 cam = at.pos()
                .m_82549_(frame.right().m_82490_(8.0))
                .m_82549_(up(-6.0));
        Vec3 lead = StrikePlan.leader(frame, age).pos();
        double since = age - FLYBY;
        // Example: at age 73, since = 5, smooth(0.5) = 0.5 and the lens is 71.
        return new Shot(cam, lead, FLYBY_SHOT, 74.0 - 6.0 * smooth(since / 10.0), 0.0, 0.3, 1.0, lead);
    }

    /** Cut points of the armored fire mission. */
    private static final int[] TANK_CUTS = {30, 72, 108, 161, 205, 250};

    private static final String[] TANK_CAPTIONS = {
        "SMOKE OUT // STEEL 1, FIRE MISSION",
        "STEEL 1 // MOVING UP",
        "STEEL 1 // ROLLING IN",
        "STEEL 1 // IDENTIFIED, RED SMOKE",
        "SPLASH // ON TARGET",
        "STEEL 1 // POPPING SMOKE, BREAKING CONTACT",
        ""
    };

    private static boolean tank;

    private static boolean naval;

    /** The submarine site of a naval mission. */
    private static SubPlan.Site site;

    /** For a remote launch, the stand-in site the camera watches the launch at. */
    private static SubPlan.Site stage;

    /** The target as seen from the stage site. */
    private static Vec3 stageTarget;

    /** True for an air strike: neither armored nor naval. */
    private static boolean jets() {
        return !tank && !naval;
    }

    /** Cut points of the submarine launch. */
    private static final int[] SUB_CUTS = {30, 105, 150, 205, 262, 300, 345};

    /** Cut points of a submarine launch from a remote site. */
    private static final int[] REMOTE_CUTS = {30, 105, 150, 205, 260, 330, 370};

    private static final String[] REMOTE_CAPTIONS = {
        "TRIDENT // FIRE MISSION, GRID CONFIRMED",
        "SSBN // SURFACING, OPEN OCEAN",
        "TRIDENT // TUBE SEVEN, HATCH OPEN",
        "LAUNCH // LAUNCH // LAUNCH",
        "SLBM // LONG RANGE, INBOUND",
        "TERMINAL // TERMINAL",
        "SPLASH // TARGET DESTROYED",
        ""
    };

    private static final String[] SUB_CAPTIONS = {
        "TRIDENT // FIRE MISSION, GRID CONFIRMED",
        "SSBN // EMERGENCY SURFACE",
        "TRIDENT // TUBE SEVEN, HATCH OPEN",
        "LAUNCH // LAUNCH // LAUNCH",
        "MISSILE AWAY // TIME OF FLIGHT 7 SEC",
        "TERMINAL // TERMINAL",
        "SPLASH // TARGET DESTROYED",
        ""
    };

    private static TankPlan.Route route;

    /** The cut points and captions of whichever mission this viewer is watching. */
    private static int[] cuts = CUTS;

    private static String[] captions = CAPTIONS;
    private static int end = END;

    /** Shot index of the intro, the throw or the point shot. */
    private static final int THROW_SHOT = 8;

    /** One shot of the script. */
    record Shot(
            Vec3 eye,
            /** the point to look at */
            Vec3 look,
            /** which of the shots this is */
            int index,
            double fov,
            /** degrees */
            double roll,
            /** strength of the slow handheld sway */
            double handheld,
            /** level of the wind sound */
            double wind,
            /** The point the clipping check keeps the eye clear from, or null to use the look point. */
            Vec3 pivot) {
        /**
         * With no pivot the look point serves for clipping and framing.
         */
        Shot(Vec3 eye, Vec3 look, int index, double fov, double roll, double handheld, double wind) {
            this(eye, look, index, fov, roll, handheld, wind, null);
        }
    }

    /** Which side of its subject each shot's camera sits on: +1 or -1, chosen by {@link #chooseFraming}. */
    private static final double[] SIDE = new double[9];

    /** How far above its base line each shot's camera sits, chosen by {@link #chooseFraming}. */
    private static final double[] LIFT = new double[9];

    private static CameraStand camera;

    private static ClientLevel world;

    private static Entity previousCamera;

    private static CameraType previousType;

    private static boolean previousHide;

    private static boolean active;

    private static long startTime;

    /** World tick when the throw begins. */
    private static long introStart;

    /** Ticks from the throw to the mission start. */
    private static int intro;

    /** The throw plan; it also drives the player's feet during the shot. */
    private static GrenadeThrow.Plan grenade;

    /** Strike geometry of this mission. */
    private static StrikePlan.Frame frame;

    /** Where the player ends up after the throw run. */
    private static Vec3 anchor;

    /** The player's look direction at the start, for the closing shot. */
    private static Vec3 playerLook;

    /** Where the throw run starts. */
    private static Vec3 throwAnchor;

    /** The player's facing, held for the whole shot. */
    private static float playerYaw;

    private static float playerPitch;

    /** An invisible, gravity-free stand that carries the view. */
    private static final class CameraStand extends ArmorStand {
        CameraStand(Level level, double x, double y, double z) {
            super(EntityType.f_20529_, level);
            m_6210_();
            m_6034_(x, y, z);
            m_6842_(true);
            m_20242_(true);
        }

        @Override
        public EntityDimensions m_6972_(Pose pose) {
            return EntityDimensions.m_20398_(0.6F, 1.8F);
        }

        @Override
        protected float m_6431_(Pose pose, EntityDimensions dimensions) {
            // The same 1.62 that shot() adds to the anchor for the eye.
            return 1.62F;
        }
    }

    /**
     * -1 means no shot placed yet.
     */
    private static int currentShot = -1;

    private static double renderAge;

    /** How far the geometry clamp currently holds the eye back, smoothed so it never snaps outward. */
    private static double clipDistance = -1.0;

    /** Render clock for frame-rate independent smoothing. */
    private static long lastFrameNanos;

    private static boolean chatter;
    private static boolean bombsAway;
    private static boolean missionEnd;

    /** Whether the fire cue beep has played. */
    private static boolean fireCue;

    private static Shot lastShot;

    private static Vec3 smoothDir;

    private static double smoothFov;

    public static boolean isActive() {
        return active;
    }

    /**
     * Any early return here leaves the running state untouched. Riding, or arriving outside the
     * script window, hands the camera back to the server.
     */
    public static void start(SupportNetwork.ShotStart payload) {
        Minecraft mc = Minecraft.m_91087_();
        if (!payload.cinematic() || mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        if (mc.f_91074_.m_20159_()) {
            // Riding something: hand control straight back.
            SupportNetwork.sendToServer(SupportNetwork.ReleaseCamera.INSTANCE);
            return;
        }
        long now = mc.f_91073_.m_46467_();
        long age = now - payload.start();
        // The end is chosen first so a viewer arriving before the throw or after the end is turned
        // away without touching any state.
        int scriptEnd = payload.armor() ? 278 : payload.naval() ? SubPlan.cinematicEnd(payload.site()) : END;
        if (now < payload.throwStart() || age >= scriptEnd) {
            SupportNetwork.sendToServer(SupportNetwork.ReleaseCamera.INSTANCE);
            return;
        }
        // A running shot is replaced quietly; no release goes to the server for it.
        if (active) {
            stop(false);
        }
        tank = payload.armor();
        route = payload.route();
        naval = payload.naval();
        site = payload.site();
        boolean remote = naval && site.remote();
        stage = remote ? SubPlan.stage(payload.target(), mc.f_91073_.m_151558_()) : null;
        stageTarget = remote ? SubPlan.stageTarget(stage) : null;
        cuts = tank ? TANK_CUTS : remote ? REMOTE_CUTS : naval ? SUB_CUTS : CUTS;
        captions = tank ? TANK_CAPTIONS : remote ? REMOTE_CAPTIONS : naval ? SUB_CAPTIONS : CAPTIONS;
        end = scriptEnd;
        world = mc.f_91073_;
        frame = payload.frame();
        startTime = payload.start();
        introStart = payload.throwStart();
        // Ages from -intro to 0 play the intro; shot() maps them back onto 0..intro.
        intro = (int) (startTime - introStart);
        grenade = payload.grenade();
        throwAnchor = grenade.runFrom();
        anchor = grenade.runTo();
        // Face from the start of the run toward the strike point.
        double dx = payload.x() - throwAnchor.f_82479_;
        double dz = payload.z() - throwAnchor.f_82481_;
        // A run start within 0.01 of the strike point horizontally has no usable bearing.
        if (dx * dx + dz * dz < 1.0E-4) {
            // No bearing of its own: keep the player's yaw.
            playerYaw = mc.f_91074_.m_146908_();
        } else {
            // Example: dx = 0, dz = 5 gives 0 degrees; dx = -5, dz = 0 gives 90 degrees.
            playerYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        }
        playerPitch = mc.f_91074_.m_146909_();
        // Body, head and previous rotations all at once, so nothing interpolates toward the old facing.
        mc.f_91074_.m_146922_(playerYaw);
        mc.f_91074_.m_5616_(playerYaw);
        mc.f_91074_.m_5618_(playerYaw);
        mc.f_91074_.f_19859_ = playerYaw;
        mc.f_91074_.f_20886_ = playerYaw;
        mc.f_91074_.f_20884_ = playerYaw;
        playerLook = Vec3.m_82498_(playerPitch, playerYaw);
        // Saved before anything changes so stop() can restore them.
        previousCamera = mc.m_91288_();
        previousType = mc.f_91066_.m_92176_();
        previousHide = mc.f_91066_.f_92062_;
        camera = new CameraStand(world, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        active = true;
        currentShot = -1;
        clipDistance = -1.0;
        renderAge = age;
        lastFrameNanos = 0;
        fireCue = false;
        missionEnd = false;
        bombsAway = false;
        chatter = false;
        // First person with the HUD not hidden for the duration.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91066_.f_92062_ = false;
        // Must run after frame, anchor, cuts, intro and world are set, because it samples shot().
        // It must also run before place(), which reads SIDE and LIFT.
        chooseFraming();
        place(age);
        mc.m_91118_(camera);
        // Wind bed, following the current shot's wind level until this shot's stand is replaced.
        CameraStand stand = camera;
        mc.m_91106_().m_120367_(new StrikeSounds.Ambient(
                ModSounds.CINEMATIC_WIND.get(), () -> active && camera == stand && lastShot != null ? lastShot.wind() : -1));
    }

    private static double clamp(double t) {
        return Math.max(0.0, Math.min(1.0, t));
    }

    /** Smootherstep over 0..1. */
    static double smooth(double t) {
        t = clamp(t);
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    private static Vec3 up(double y) {
        return new Vec3(0.0, y, 0.0);
    }

    /** Horizontal direction from the anchor to the target, or the strike heading when they coincide. */
    private static Vec3 toTarget() {
        Vec3 t = frame.target();
        Vec3 d = new Vec3(t.f_82479_ - anchor.f_82479_, 0.0, t.f_82481_ - anchor.f_82481_);
        return d.m_82556_() < 1.0 ? frame.forward() : d.m_82541_();
    }

    /** Camera pose and lens for one script time. Negative times are the intro. */
    static Shot shot(double age) {
        Vec3 eye = anchor.m_82520_(0, 1.62, 0);
        Vec3 f = frame.forward();
        Vec3 r = frame.right();
        Vec3 dir = toTarget();
        Vec3 side = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_); // perpendicular to dir
        // Intro time runs from 0 at the throw to intro at the mission start.
        if (age < 0) {
            return introShot(age + intro, eye, dir, side.m_82490_(SIDE[THROW_SHOT]));
        }
        if (tank) {
            return tankShot(age, eye, dir, side);
        }
        if (naval) {
            return navalShot(age, eye, dir, side);
        }
        // The shots follow the leading jet.
        StrikePlan.Pose lead = StrikePlan.leader(frame, age);

        if (age < CUTS[0]) {
            return radioShot(age, eye, dir, side, CUTS[0]);
        }
        // The flyby is tested before the wide shot, so the wide shot runs only from 40 to 68 and
        // the flyby takes 68 to 92.
        if (age >= FLYBY && age < CUTS[1]) {
            return flybyShot(age);
        }
        if (age < CUTS[1]) {
            // Wide, off to the side of the flight path, rising slowly.
            double s = smooth((age - CUTS[0]) / (CUTS[1] - CUTS[0]));
            Vec3 base = StrikePlan.leader(frame, 84.0)
                    .pos()
                    .m_82546_(r.m_82490_(34.0 * SIDE[1]))
                    .m_82549_(up(-5.0 + LIFT[1]));
            Vec3 cam = base.m_82549_(f.m_82490_((age - CUTS[0]) * 0.2))
                    .m_82549_(up(s * 1.5));
            Vec3 look = lead.pos()
                    .m_82549_(lead.forward().m_82490_(6.0))
                    .m_82546_(r.m_82490_(5.0 * SIDE[1]));
            return new Shot(cam, look, 1, 44.0 - 6.0 * s, -1.5 + s, 0.06, 0.22);
        }
        if (age < CUTS[2]) {
            // Chase from behind the leader, closing in.
            double s = smooth((age - CUTS[1]) / (CUTS[2] - CUTS[1]));
            // The chase camera trails the leader by 3 ticks.
            StrikePlan.Pose lag = StrikePlan.leader(frame, age - 3.0);
            Vec3 cam = lag.pos()
                    .m_82546_(lag.forward().m_82490_(24.0 - 4.0 * s))
                    .m_82549_(up(6.0 - s))
                    .m_82549_(r.m_82490_(5.0 - 3.5 * s));
            Vec3 look = lead.pos()
                    .m_82549_(lead.forward().m_82490_(30.0))
                    .m_82549_(up(-4.0));
            return new Shot(cam, look, 2, 68.0 - 6.0 * s, Math.toDegrees(lead.roll()) * 0.35, 0.14, 0.65);
        }
        if (age < CUTS[3]) {
            // Cockpit view, looking ahead and down.
            Vec3 cam = lead.local(StrikePlan.COCKPIT);
            Vec3 look = lead.local(StrikePlan.COCKPIT.f_82479_ + 30.0, StrikePlan.COCKPIT.f_82480_ - 7.5, 0.0);
            return new Shot(cam, look, 3, 80.0, Math.toDegrees(lead.roll()), 0.22, 0.85);
        }
        if (age < CUTS[4]) {
            // Under the wing, turning toward the first bomb.
            double s = smooth((age - CUTS[3]) / (CUTS[4] - CUTS[3]));
            Vec3 cam = lead.local(-3.5, -5.6, 7.8);
            Vec3 look = lead.local(1.5, -1.6, 0.0)
                    .m_165921_(StrikePlan.bomb(frame, 0, age).pos(), 0.35 + s * 0.4);
            return new Shot(cam, look, 4, 72.0, Math.toDegrees(lead.roll()) * 0.5, 0.15, 0.75);
        }
        if (age < CUTS[5]) {
            // Bomb cam: trailing the first bomb along its velocity.
            double s = smooth((age - CUTS[4]) / (CUTS[5] - CUTS[4]));
            StrikePlan.Bomb b = StrikePlan.bomb(frame, 0, age);
            StrikePlan.Bomb lagged = StrikePlan.bomb(frame, 0, age - 2.0);
            // With a near-zero bomb velocity the strike heading is used.
            Vec3 v = b.velocity().m_82556_() < 1.0e-6 ? f : b.velocity().m_82541_();
            Vec3 cam = lagged.pos().m_82546_(v.m_82490_(7.5)).m_82549_(up(3.2)).m_82549_(r.m_82490_(2.5));
            return new Shot(cam, b.pos().m_82549_(v.m_82490_(4.0)), 5, 58.0 + 12.0 * s, -3.0, 0.22, 0.8);
        }
        if (age < CUTS[6]) {
            return impactShot(age);
        }
        return returnShot(age, eye, dir, side, CUTS[6], END, 7);
    }

    /** The radio shot: eases from the intro's framing to a close shot behind the player. */
    private static Shot radioShot(double age, Vec3 eye, Vec3 dir, Vec3 side, int length) {
        // The shot starts from the intro's last framing so age 0 does not jump. With no intro it
        // starts 3 behind the eye looking 3 ahead.
        double s = smooth(age / length);
        Shot from = intro > 0
                ? introShot(intro, eye, dir, side.m_82490_(SIDE[THROW_SHOT]))
                : new Shot(eye.m_82546_(dir.m_82490_(3.0)), eye.m_82549_(dir.m_82490_(3.0)), 0, 60.0, 0.0, 0.0, 0.0);
        Vec3 cam = anchor.m_82549_(up(1.45 + LIFT[0]))
                .m_82546_(dir.m_82490_(2.1))
                .m_82549_(side.m_82490_(1.05 * SIDE[0]));
        Vec3 look = eye.m_82549_(dir.m_82490_(3.0)).m_82549_(up(0.3));
        return new Shot(
                from.eye().m_165921_(cam, s),
                from.look().m_165921_(look, s),
                0,
                from.fov() + (50.0 - from.fov()) * s,
                0.0,
                0.05,
                0.05,
                eye);
    }

    /**
     * The way home: from over the shoulder, looking at the smoke, back into the player's own eye,
     * look direction and field of view.
     */
    private static Shot returnShot(double age, Vec3 eye, Vec3 dir, Vec3 side, int from, int to, int index) {
        // The blend starts 8 ticks after the cut. For the air strike s = smooth((age - 253) / 32),
        // so the first 8 ticks hold at the shoulder.
        double s = smooth((age - from - 8) / (to - from - 8));
        Vec3 shoulder = eye.m_82546_(dir.m_82490_(3.3))
                .m_82549_(side.m_82490_(1.15 * SIDE[index]))
                .m_82549_(up(0.5 + LIFT[index]));
        // Look at the smoke above the target, higher for a larger naval blast.
        Vec3 smoke = frame.target().m_82549_(up(naval ? Math.min(40.0, 3.0 * ServerConfig.navalBlastScale()) : 7.0));
        Vec3 endLook = eye.m_82549_(playerLook.m_82490_(18.0));
        double fov = Minecraft.m_91087_().f_91066_.m_231837_().m_231551_();
        // It ends exactly at the player's eye, start look and configured lens, with sway and wind
        // at zero, so handing the view back does not jump.
        return new Shot(
                shoulder.m_165921_(eye, s),
                smoke.m_165921_(endLook, s),
                index,
                58.0 + (fov - 58.0) * s,
                0.0,
                0.04 * (1 - s),
                0.05 * (1 - s),
                eye);
    }

    /** The armored fire mission's script. */
    private static Shot tankShot(double age, Vec3 eye, Vec3 dir, Vec3 side) {
        Vec3 t = frame.target();
        if (age < cuts[0]) {
            return radioShot(age, eye, dir, side, cuts[0]);
        }
        if (age >= cuts[5]) {
            return returnShot(age, eye, dir, side, cuts[5], end, 6);
        }
        TankPlan.Pose p = TankPlan.pose(route, t, age);
        Vec3 f = route.forward();
        Vec3 r = route.right();

        if (age < cuts[1]) {
            // Low beside the route ahead, watching the tank come up.
            double s = smooth((age - cuts[0]) / (cuts[1] - cuts[0]));
            // Nine along the route past where the tank is at the cut.
            Vec3 ground = route.at(TankPlan.travel(cuts[1]) + 9.0);
            Vec3 cam = ground.m_82549_(r.m_82490_(5.0 * SIDE[1]))
                    .m_82549_(up(0.6 + LIFT[1]))
                    .m_82549_(f.m_82490_(1.5 * s));
            Vec3 look = p.pos().m_82549_(up(2.0));
            return new Shot(cam, look, 1, 38.0 + 14.0 * s, -SIDE[1], 0.07, 0.15, look);
        }
        if (age < cuts[2]) {
            // Beside the tank, on the turret ring.
            double s = smooth((age - cuts[1]) / (cuts[2] - cuts[1]));
            TankPlan.Pose lag = TankPlan.pose(route, t, age - 2.0);
            Vec3 cam = lag.pos()
                    .m_82549_(r.m_82490_(10.5 * SIDE[2]))
                    .m_82549_(f.m_82490_(1.5 - 3.0 * s))
                    .m_82549_(up(2.6 + LIFT[2]));
            Vec3 look = p.ring().m_82549_(f.m_82490_(1.5)).m_82549_(up(0.3));
            return new Shot(cam, look, 2, 58.0, 0.0, 0.12, 0.2, p.ring());
        }
        if (age < cuts[3]) {
            // Over the turret from behind, turning onto the target.
            double s = smooth((age - cuts[2]) / (158 - cuts[2]));
            Vec3 cam = p.turretLocal(new Vec3(-6.5 + 1.8 * s, 3.0 - 0.5 * s, 1.4 * SIDE[3]));
            Vec3 ahead = p.turretLocal(new Vec3(30.0, 0.2, 0.0));
            // The turn onto the target runs from age 100 to 140.
            double lock = smooth((age - 90.0 - 10.0) / 40.0);
            Vec3 look = ahead.m_165921_(t.m_82549_(up(1.0)), lock);
            return new Shot(cam, look, 3, 56.0 - 14.0 * s, 0.0, 0.06, 0.08, p.ring());
        }
        if (age < cuts[4]) {
            // Splash cam beside the target, at a distance scaled with the blast.
            double since = age - cuts[3];
            Vec3 toTank = new Vec3(route.fx() - t.f_82479_, 0, route.fz() - t.f_82481_);
            toTank = toTank.m_82556_() < 1.0e-6 ? f.m_82490_(-1.0) : toTank.m_82541_();
            Vec3 perp = new Vec3(-toTank.f_82481_, 0, toTank.f_82479_).m_82490_(SIDE[4]);
            // Example: a tank blast scale of 3 gives far = 1.5.
            double far = 1.0 + 0.25 * (ServerConfig.tankBlastScale() - 1.0);
            Vec3 cam = t.m_82549_(perp.m_82490_(15.0 * far + 0.04 * since))
                    .m_82549_(toTank.m_82490_(-5.0 * far))
                    .m_82549_(up(2.6 + LIFT[4] + 0.02 * since));
            // Held on the target, then tilting partly toward the tank.
            double tilt = 0.45 * smooth((since - 16.0) / 24.0);
            Vec3 look = t.m_82549_(up(1.6)).m_165921_(p.ring(), tilt);
            return new Shot(cam, look, 4, 52.0 + 6.0 * smooth(since / 40.0), 0.0, 0.05, 0.1, t.m_82549_(up(1.6)));
        }
        // Beside the route, watching the tank with the firing position beyond.
        double since = age - cuts[4];
        Vec3 base = route.at(54.0);
        Vec3 cam = base.m_82549_(r.m_82490_(20.0 * SIDE[5]))
                .m_82549_(f.m_82490_(-6.0 + since * 0.05))
                .m_82549_(up(5.0 + LIFT[5]));
        Vec3 screen = route.firing().m_82549_(f.m_82490_(15.0)).m_82549_(up(3.0));
        Vec3 look = p.ring().m_165921_(screen, 0.25);
        return new Shot(cam, look, 5, 50.0, 0.0, 0.05, 0.1, p.ring());
    }

    /** Whether this naval mission launches from a remote site. */
    private static boolean remote() {
        return naval && site != null && site.remote();
    }

    /** True while a remote launch is shown at its stage site. */
    public static boolean inStage() {
        // For REMOTE_CUTS this spans ages 30 to 205.
        return active && remote() && renderAge >= cuts[0] && renderAge < cuts[3];
    }

    /** The stage site of a remote launch, or null. */
    @Nullable
    public static SubPlan.Site stage() {
        return stage;
    }

    /** A remote launch after the launch shot: the missile coming in, then the impact. */
    private static Shot remoteShot(double age, Vec3 eye, Vec3 dir, Vec3 side) {
        Vec3 t = frame.target();
        if (age >= cuts[6]) {
            return returnShot(age, eye, dir, side, cuts[6], end, 7);
        }
        int impact = SubPlan.impact(site);
        // Time is held at the impact, so the missile stays at its end point afterward.
        SubPlan.Flight f = SubPlan.missile(site, t, Math.min(age, impact));
        if (age < cuts[4]) {
            // From beside the player, looking toward the incoming missile.
            double s = smooth((age - cuts[3]) / (cuts[4] - cuts[3]));
            Vec3 cam = anchor.m_82549_(up(1.2 + LIFT[4])).m_82549_(dir.m_82490_(4.0)).m_82549_(
                    side.m_82490_(2.5 * SIDE[4]));
            Vec3 m = f == null ? site.origin() : f.pos();
            Vec3 to = m.m_82546_(cam);
            double d = to.m_82553_();
            Vec3 look = cam.m_82549_(to.m_82541_().m_82490_(40.0)).m_82549_(up(2.4));
            return new Shot(
                    cam, look, 4, 40.0 - 10.0 * s - Math.min(8.0, d / 90.0), 0.0, 0.05, 0.2, eye);
        }
        // Beside the target, at a distance scaled with the blast.
        double far = 1.0 + 0.1 * (ServerConfig.navalBlastScale() - 1.0);
        Vec3 approach = f == null ? dir : new Vec3(f.direction().f_82479_, 0.0, f.direction().f_82481_);
        approach = approach.m_82556_() < 1.0e-4 ? dir : approach.m_82541_();
        Vec3 perp = new Vec3(-approach.f_82481_, 0.0, approach.f_82479_).m_82490_(SIDE[5]);
        if (age < cuts[5]) {
            // Terminal: watching the missile turn onto the target.
            double s = smooth((age - cuts[4]) / (cuts[5] - cuts[4]));
            Vec3 cam = t.m_82549_(perp.m_82490_(34.0 * far))
                    .m_82549_(approach.m_82490_(-10.0 * far))
                    .m_82549_(up(3.0 + LIFT[5]));
            Vec3 m = f == null ? t : f.pos().m_82549_(f.direction().m_82490_(4.3));
            // The blend grows quadratically from 0.1 to 0.65 across the shot.
            Vec3 look = m.m_165921_(t.m_82549_(up(2)), 0.1 + 0.55 * s * s);
            return new Shot(cam, look, 5, 64.0 - 12.0 * s, 0.0, 0.08, 0.25, t.m_82549_(up(2)));
        }
        return navalImpactShot(t, perp, approach, age - cuts[5]);
    }

    private static Shot navalShot(double age, Vec3 eye, Vec3 dir, Vec3 side) {
        // A remote launch leaves the stage site for the real one at the launch cut.
        if (remote() && age >= cuts[3]) {
            return remoteShot(age, eye, dir, side);
        }
        // For a remote launch the stage site and its target stand in from the first cut on.
        boolean staged = remote() && age >= cuts[0];
        // This local shadows the field; the field still holds the real site.
        SubPlan.Site site = staged ? stage : CinematicCamera.site;
        Vec3 t = staged ? stageTarget : frame.target();
        if (age < cuts[0]) {
            return radioShot(age, eye, dir, side, cuts[0]);
        }
        if (age >= cuts[6]) {
            return returnShot(age, eye, dir, side, cuts[6], end, 7);
        }

        Vec3 fw = site.forward();
        Vec3 rt = site.right();
        double sea = site.surface();
        Vec3 toTarget = new Vec3(t.f_82479_ - site.x(), 0, t.f_82481_ - site.z());
        // A target directly over the site falls back to the hull's right.
        toTarget = toTarget.m_82556_() < 1e-4 ? rt : toTarget.m_82541_();
        // The side of the hull facing away from the target.
        double away = rt.m_82526_(toTarget) > 0 ? -1.0 : 1.0;

        if (age < cuts[1]) {
            // Alongside at sea level, watching the submarine surface.
            double s = smooth((age - cuts[0]) / (cuts[1] - cuts[0]));
            SubPlan.Pose p = SubPlan.pose(site, age);
            Vec3 mid = new Vec3(p.pos().f_82479_, sea, p.pos().f_82481_);
            Vec3 cam = mid.m_82549_(rt.m_82490_(away * (62.0 - 10.0 * s)))
                    .m_82549_(fw.m_82490_(18.0 * SIDE[1]))
                    .m_82549_(up(1.6 + LIFT[1] * 0.5));
            Vec3 look = mid.m_82549_(fw.m_82490_(4.0)).m_82549_(up(1.0 + 1.5 * s));
            // A roll of ±0.6 degrees with a period of about 126 ticks.
            return new Shot(cam, look, 1, 52.0 - 6.0 * s, 0.6 * Math.sin(age * 0.05), 0.06, 0.25, look);
        }
        if (age < cuts[2]) {
            // Over the deck, on the tube hatch.
            double s = smooth((age - cuts[1]) / (cuts[2] - cuts[1]));
            SubPlan.Pose p = SubPlan.pose(site, age);
            Vec3 cam = p.local(new Vec3(-11.0 + 2.5 * s, 5.2 + LIFT[2] * 0.3, 6.5 * away * SIDE[2]));
            Vec3 look = p.local(SubPlan.TUBE.m_82520_(1.0, 0.4, 0.0));
            return new Shot(cam, look, 2, 60.0 - 8.0 * s, 0.0, 0.05, 0.3, look);
        }
        if (age < cuts[3]) {
            // The launch from off the hull, following the missile up out of the tube.
            Vec3 tube = SubPlan.tube(site);
            Vec3 cam = new Vec3(tube.f_82479_, sea + 2.2 + LIFT[3] * 0.4, tube.f_82481_)
                    .m_82549_(rt.m_82490_(away * 30.0))
                    .m_82549_(fw.m_82490_(-14.0 * SIDE[3]));
            SubPlan.Flight f = SubPlan.missile(site, t, age);
            Vec3 m = f == null ? tube : f.pos().m_82549_(f.direction().m_82490_(4.3));
            // The follow runs from age 162 to 176; flash() starts the launch flash at the same
            // 162.
            double follow = smooth((age - 162.0) / 14.0);
            Vec3 look = tube.m_82549_(up(4.0)).m_165921_(m, 0.35 + 0.6 * follow);
            double since = age - cuts[2];
            return new Shot(
                    cam,
                    look,
                    3,
                    58.0 + 8.0 * smooth(since / 40.0),
                    0.0,
                    0.08 + 0.1 * follow,
                    0.3,
                    tube);
        }
        // Time is held at 300 so the missile stays at its end point afterward.
        SubPlan.Flight f = SubPlan.missile(site, t, Math.min(age, 300.0));
        if (age < cuts[4]) {
            // Chasing the missile from behind.
            SubPlan.Flight lag = SubPlan.missile(site, t, Math.max(162.0, age - 3.0));
            Vec3 d = lag == null ? up(1.0) : lag.direction();
            Vec3 base = lag == null ? t : lag.pos();
            Vec3 lateral = new Vec3(-d.f_82481_, 0, d.f_82479_);
            lateral = lateral.m_82556_() < 1e-4 ? rt : lateral.m_82541_();
            Vec3 cam = base.m_82546_(d.m_82490_(20.0))
                    .m_82549_(up(4.0))
                    .m_82549_(lateral.m_82490_(4.0 * SIDE[4]));
            Vec3 look = f == null ? t : f.pos().m_82549_(f.direction().m_82490_(12.0));
            return new Shot(cam, look, 4, 70.0, 0.0, 0.25, 0.9, look);
        }
        double far = 1.0 + 0.1 * (ServerConfig.navalBlastScale() - 1.0);
        Vec3 approach = f == null ? toTarget : new Vec3(f.direction().f_82479_, 0, f.direction().f_82481_);
        approach = approach.m_82556_() < 1e-4 ? toTarget : approach.m_82541_();
        Vec3 perp = new Vec3(-approach.f_82481_, 0, approach.f_82479_).m_82490_(SIDE[5]);
        if (age < cuts[5]) {
            // Terminal: beside the target, watching the missile come down.
            double s = smooth((age - cuts[4]) / (cuts[5] - cuts[4]));
            Vec3 cam = t.m_82549_(perp.m_82490_(34.0 * far))
                    .m_82549_(approach.m_82490_(-10.0 * far))
                    .m_82549_(up(3.0 + LIFT[5]));
            Vec3 m = f == null ? t : f.pos().m_82549_(f.direction().m_82490_(4.3));
            Vec3 look = m.m_165921_(t.m_82549_(up(2)), 0.2 + 0.45 * s);
            return new Shot(cam, look, 5, 60.0 - 10.0 * s, 0.0, 0.08, 0.25, t.m_82549_(up(2)));
        }
        return navalImpactShot(t, perp, approach, age - cuts[5]);
    }

    /** The naval impact, from a distance and height scaled with the blast, slowly pulling back. */
    private static Shot navalImpactShot(Vec3 t, Vec3 perp, Vec3 approach, double since) {
        double k = ServerConfig.navalBlastScale();
        // Example: k = 5 and since = 20 give 30 + 35 + 3.6 = 68.6.
        double dist = 30.0 + 7.0 * k + since * 0.18;
        Vec3 side = perp.m_82490_(SIDE[6]);
        Vec3 cam = t.m_82549_(side.m_82490_(dist * 0.85))
                .m_82549_(approach.m_82490_(-dist * 0.45))
                .m_82549_(up(6.0 + 1.1 * k + LIFT[6] + 0.04 * since));
        // The look rises with the blast.
        Vec3 look = t.m_82549_(up((1.2 + 2.6 * smooth(since / 35.0)) * k));
        return new Shot(
                cam,
                look,
                6,
                66.0 + 6.0 * smooth(since / 40.0),
                0.0,
                0.06,
                0.15,
                t.m_82549_(up(2)));
    }

    private static Shot introShot(double tt, Vec3 eye, Vec3 dir, Vec3 side) {
        return !tank && !naval ? throwShot(tt, eye, dir, side) : pointShot(tt, eye, dir, side);
    }

    /**
     * Intro of an armored or naval mission: from in front of the player, moving to over the
     * shoulder and zooming toward the target.
     */
    private static Shot pointShot(double tt, Vec3 eye, Vec3 dir, Vec3 side) {
        Vec3 target = frame.target().m_82549_(up(0.6));
        Vec3 talkCam = eye.m_82549_(dir.m_82490_(2.3))
                .m_82549_(side.m_82490_(0.65))
                .m_82549_(up(-0.05));
        Vec3 shoulder = throwAnchor
                .m_82549_(up(1.95 + LIFT[THROW_SHOT]))
                .m_82546_(dir.m_82490_(3.1))
                .m_82549_(side.m_82490_(1.35));
        // The move runs from 50 to 64, the zoom from 60 to 80.
        double move = smooth((tt - 50.0) / 14.0);
        double zoom = smooth((tt - 50.0 - 10.0) / 20.0);
        Vec3 cam = talkCam.m_165921_(shoulder, move);
        Vec3 look = eye.m_82549_(up(-0.1))
                .m_165921_(eye.m_82549_(dir.m_82490_(9.0)).m_82549_(up(-0.6)), move)
                .m_165921_(target, zoom);
        // Example: a shoulder 48 from the target takes 12 off the 68 of the moved lens, leaving
        // 56; the cut caps at 22.
        double fov = 55.0
                + 13.0 * move
                - Math.min(22.0, Math.max(0.0, shoulder.m_82554_(target) - 8.0) * 0.3) * zoom;
        return new Shot(cam, look, THROW_SHOT, fov, 0.0, 0.06, 0.05, eye);
    }

    /**
     * Intro of an air strike: over the shoulder at the throw, following the grenade after release
     * and zooming onto where it lands.
     */
    private static Shot throwShot(double tt, Vec3 eye, Vec3 dir, Vec3 side) {
        GrenadeThrow.Plan g = grenade;
        Vec3 cam = throwAnchor
                .m_82549_(up(1.95 + LIFT[THROW_SHOT]))
                .m_82546_(dir.m_82490_(3.1))
                .m_82549_(side.m_82490_(1.35));
        Vec3 look = eye.m_82549_(dir.m_82490_(9.0)).m_82549_(up(-0.6));
        double fov = 68.0;
        if (tt >= g.release()) {
            // Follow the grenade's average position over the last few ticks.
            double follow = smooth((tt - g.release()) / 8.0);
            Vec3 sum = Vec3.f_82478_;
            int n = 0;
            // Positions 1 to 6 ticks back, never before release. Null positions are skipped, and
            // with none the landing point is used.
            for (double lag = 1.0; lag <= 6.0; lag += 1.0) {
                Vec3 q = g.position(Math.max(g.release(), tt - lag));
                if (q != null) {
                    sum = sum.m_82549_(q);
                    n++;
                }
            }
            Vec3 avg = n == 0 ? g.to() : sum.m_82490_(1.0 / n);
            Vec3 land = g.to();
            // Track horizontally along the line toward the landing point, at the grenade's height.
            Vec3 flat = new Vec3(land.f_82479_ - cam.f_82479_, 0.0, land.f_82481_ - cam.f_82481_);
            // Along the line at least 4 out, and never past the landing point.
            double along = Math.max(4.0, Math.min(flat.m_82553_(),
                    new Vec3(avg.f_82479_ - cam.f_82479_, 0.0, avg.f_82481_ - cam.f_82481_).m_82553_()));
            Vec3 line = flat.m_82556_() < 1.0e-4 ? dir.m_82490_(along) : flat.m_82541_().m_82490_(along);
            Vec3 tracked = new Vec3(cam.f_82479_ + line.f_82479_, avg.f_82480_, cam.f_82481_ + line.f_82481_);
            look = look.m_165921_(tracked, follow);
            // Settle onto the landing point, rising with the smoke after ignition.
            double settle = smooth((tt - g.landing() + 4.0) / 14.0);
            look = look.m_165921_(land.m_82549_(up(1.2 + 1.5 * smooth((tt - g.ignition()) / 12.0))), settle);
            // Zoom in more the farther the landing point is.
            double distance = land.m_82554_(cam);
            double zoom = smooth((tt - g.release()) / Math.max(10.0, g.contact() + 6.0));
            // Example: a landing point 30 away gives 68 - 6.6 = 61.4 at full zoom; 81.4 or farther
            // caps at 46.
            fov = 68.0 - Math.min(22.0, Math.max(0.0, distance - 8.0) * 0.3) * zoom;
        }
        return new Shot(cam, look, THROW_SHOT, fov, 0.0, 0.08, 0.06, eye);
    }

    /** The bomb impacts, from outside the blast, slowly drifting back and up. */
    private static Shot impactShot(double age) {
        Vec3 f = frame.forward();
        Vec3 r = frame.right();
        Vec3 t = frame.target();
        double since = age - CUTS[5];
        // Farther out for a bigger blast.
        double far = 1.0 + 0.25 * (ServerConfig.blastScale() - 1.0);
        Vec3 base = t.m_82546_(f.m_82490_(22.0 * far))
                .m_82546_(r.m_82490_(26.0 * far * SIDE[6]))
                .m_82549_(up(4.5 + LIFT[6]));
        Vec3 cam = base.m_82549_(f.m_82490_(-0.07 * since))
                .m_82549_(r.m_82490_(-0.05 * since))
                .m_82549_(up(0.045 * since));
        // Held on the target, then tilting partly toward the departing leader.
        double tilt = 0.28 * smooth((age - CUTS[5] - 18.0) / 26.0);
        Vec3 look = t.m_82549_(up(3.0 + 0.05 * since))
                .m_165921_(StrikePlan.leader(frame, age).pos(), tilt);
        return new Shot(cam, look, 6, 64.0 + 6.0 * smooth(since / 55.0), 0.0, 0.05, 0.12);
    }

    /**
     * Keep the eye clear of the geometry between it and the pivot. Moving closer happens at once;
     * moving back out is eased, except on cuts, where the distance snaps.
     */
    private static Vec3 avoidClipping(Shot shot, boolean cut, double dt) {
        Vec3 eye = shot.eye();
        Vec3 pivot = shot.pivot() != null ? shot.pivot() : shot.look();
        Vec3 toEye = eye.m_82546_(pivot);
        double full = toEye.m_82553_();
        if (full < 0.5 || world == null) {
            return eye;
        }
        // Cap the distance from the pivot that is checked.
        if (full > 48.0) {
            pivot = eye.m_82546_(toEye.m_82541_().m_82490_(48.0));
            toEye = eye.m_82546_(pivot);
            full = 48.0;
        }
        Vec3 dir = toEye.m_82541_();
        double wanted = full;
        // A pivot inside a solid block would hit at once; keep the full distance then.
        BlockPos pivotPos = BlockPos.m_274446_(pivot);
        if (!world.m_8055_(pivotPos).m_60804_(world, pivotPos)) {
            // The ray runs 0.6 past the eye, so a wall just behind the eye also pulls it in. The
            // eye then stays 0.6 short of the hit and never closer than 0.6 to the pivot.
            BlockHitResult hit = world.m_45547_(new ClipContext(
                    pivot, eye.m_82549_(dir.m_82490_(0.6)), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, null));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                wanted = Math.max(0.6, hit.m_82450_().m_82554_(pivot) - 0.6);
            }
        }
        if (cut || clipDistance < 0 || wanted < clipDistance) {
            clipDistance = wanted;
        } else {
            // Ease outward, exponential in real seconds so it takes the same time at any frame rate.
            clipDistance += (wanted - clipDistance) * (1.0 - Math.exp(-4.0 * dt));
        }
        clipDistance = Math.min(clipDistance, full);
        return pivot.m_82549_(dir.m_82490_(clipDistance));
    }

    /** Pushes the eye off any block face closer than the margin along each axis. */
    private static Vec3 keepClear(Vec3 eye) {
        double margin = 0.35;
        if (world == null) {
            return eye;
        }
        for (Vec3 d : new Vec3[] {
            new Vec3(1, 0, 0),
            new Vec3(-1, 0, 0),
            new Vec3(0, 1, 0),
            new Vec3(0, -1, 0),
            new Vec3(0, 0, 1),
            new Vec3(0, 0, -1)
        }) {
            BlockHitResult hit = world.m_45547_(new ClipContext(
                    eye, eye.m_82549_(d.m_82490_(margin)), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, null));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                eye = eye.m_82546_(d.m_82490_(margin - hit.m_82450_().m_82554_(eye)));
            }
        }
        return eye;
    }

    private static boolean blocked(Vec3 from, Vec3 to) {
        return world.m_45547_(
                        new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, null))
                .m_6662_()
                == HitResult.Type.BLOCK;
    }

    /** Whether the point lies in a block with a collision shape. */
    private static boolean insideTerrain(Vec3 p) {
        BlockPos pos = BlockPos.m_274446_(p);
        return !world.m_8055_(pos).m_60812_(world, pos).m_83281_();
    }

    /**
     * Picks a side and lift for each shot by sampling it across its time span and scoring the eye
     * inside terrain and blocked sight lines; the lowest score wins.
     */
    private static void chooseFraming() {
        Arrays.fill(SIDE, 1.0);
        Arrays.fill(LIFT, 0.0);
        if (world == null) {
            return;
        }
        // Lifts are tried lowest first; a clean score stops the search.
        int[] shots = tank ? new int[] {8, 0, 1, 2, 4, 5, 6} : naval ? new int[] {8, 0, 1, 2, 3, 5, 6, 7} : new int[] {8, 0, 1, 6, 7};
        // The time span of each shot above.
        double[][] ranges = tank
                ? new double[][] {
                    {-intro, -0.01}, {0, cuts[0]}, {cuts[0], cuts[1]}, {cuts[1], cuts[2]}, {cuts[3], cuts[4]},
                    {cuts[4], cuts[5]}, {cuts[5], end}
                }
                : naval
                ? new double[][] {
                    {-intro, -0.01}, {0, cuts[0]}, {cuts[0], cuts[1]}, {cuts[1], cuts[2]}, {cuts[2], cuts[3]},
                    {cuts[4], cuts[5]}, {cuts[5], cuts[6]}, {cuts[6], end}
                }
                : new double[][] {
                    {-intro, -0.01}, {0, CUTS[0]}, {CUTS[0], CUTS[1]}, {CUTS[5], CUTS[6]}, {CUTS[6], END}
                };
        double[] lifts = {0.0, 2.5, 5.0, 8.0};
        for (int k = 0; k < shots.length; k++) {
            int shot = shots[k];
            double from = ranges[k][0];
            double to = ranges[k][1];
            // With no intro the first range is 0 to -0.01, so the intro shot is skipped.
            if (to <= from) {
                continue;
            }
            double best = Double.MAX_VALUE;
            double bestSide = 1.0;
            double bestLift = 0.0;
            for (double lift : lifts) {
                for (double side : new double[] {1.0, -1.0}) {
                    SIDE[shot] = side;
                    LIFT[shot] = lift;
                    // Small penalties prefer a low camera and the default side.
                    double score = lift * 0.08 + (side < 0 ? 0.05 : 0.0);
                    for (int i = 0; i <= 5; i++) {
                        double age = from + (to - from) * i / 5.0;
                        Shot s = shot(age);
                        Vec3 subject = s.pivot() != null ? s.pivot() : s.look();
                        if (insideTerrain(s.eye())) {
                            score += 6.0;
                        }
                        if (s.eye().m_82554_(subject) < 64.0 && blocked(s.eye(), subject)) {
                            score += 1.0;
                        }
                        boolean targetShot = tank
                                ? shot == 4 || shot == 6
                                : naval
                                ? shot == 5 || shot == 6 || shot == 7
                                : shot == 6 || shot == 7;
                        if (targetShot && blocked(s.eye(), frame.target().m_82520_(0, 2.0, 0))) {
                            score += 1.0;
                        }
                    }
                    // Only a strictly better score displaces the earlier choice.
                    if (score < best - 1.0e-9) {
                        best = score;
                        bestSide = side;
                        bestLift = lift;
                    }
                }
                // Below 0.5 only penalties remain, so any lift up to 5 with no hits ends the
                // search. A lift of 8 (0.64) can never pass this test, but it is the last one
                // tried anyway.
                if (best < 0.5) {
                    break;
                }
            }
            SIDE[shot] = bestSide;
            LIFT[shot] = bestLift;
        }
    }

    /** Moves the camera stand to the shot for this script time. */
    private static void place(double age) {
        if (camera == null) {
            return;
        }
        long now = System.nanoTime();
        // The first frame assumes one tick (0.05 s). Longer gaps are capped at 0.1 s so a stall
        // cannot jump the easing.
        double dt = lastFrameNanos == 0 ? 0.05 : Math.min(0.1, (now - lastFrameNanos) / 1.0e9);
        lastFrameNanos = now;
        renderAge = age;
        Shot s = shot(age);
        // The first placement after start always counts as a cut, since currentShot begins at -1.
        boolean cut = s.index() != currentShot;
        // The geometry clamp runs first; keepClear then nudges the clamped eye off nearby faces.
        Vec3 eye = keepClear(avoidClipping(s, cut, dt));
        Vec3 wantDir = s.look().m_82546_(eye);
        // Never under 1, so the look point never collapses onto the eye.
        double wantDistance = Math.max(1.0, wantDir.m_82553_());
        wantDir = wantDir.m_82556_() < 1.0e-6 ? (smoothDir == null ? new Vec3(0, 0, 1) : smoothDir) : wantDir.m_82541_();
        // The intro, radio and return shots smooth their look direction and lens.
        boolean calm = s.index() == THROW_SHOT || s.index() == 0 || s.index() == cuts.length;
        // Smooth within a shot, snap between them.
        if (cut || smoothDir == null || !calm) {
            smoothDir = wantDir;
            smoothFov = s.fov();
        } else {
            // Time constants of 0.14 s for direction and 0.25 s for the lens, independent of frame
            // rate.
            double k = 1.0 - Math.exp(-dt / 0.14);
            double kf = 1.0 - Math.exp(-dt / 0.25);
            smoothDir = smoothDir.m_165921_(wantDir, k).m_82541_();
            smoothFov += (s.fov() - smoothFov) * kf;
        }
        Vec3 look = eye.m_82549_(smoothDir.m_82490_(wantDistance));
        // s keeps the unclamped eye but takes the smoothed look and lens. lastShot below pairs the
        // clamped eye with them; the angle, fov and fog handlers read lastShot.
        s = new Shot(s.eye(), look, s.index(), smoothFov, s.roll(), s.handheld(), s.wind(), s.pivot());
        lastShot = new Shot(eye, s.look(), s.index(), s.fov(), s.roll(), s.handheld(), s.wind(), s.pivot());
        // Set the old positions too, so the stand does not interpolate from where it was.
        double feet = eye.f_82480_ - camera.m_20192_();
        camera.m_6034_(eye.f_82479_, feet, eye.f_82481_);
        // Previous positions equal the new ones so the stand never interpolates from its old spot.
        camera.f_19854_ = camera.f_19790_ = eye.f_82479_;
        camera.f_19791_ = camera.f_19855_ = feet;
        camera.f_19856_ = camera.f_19792_ = eye.f_82481_;
        Vec3 d = s.look().m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        camera.m_146922_(yaw);
        camera.m_146926_(pitch);
        camera.f_19859_ = yaw;
        camera.f_19860_ = pitch;
        // A whoosh on selected cuts.
        if (cut && currentShot >= 0
                && (tank
                        ? s.index() == 2
                        : remote()
                        ? s.index() == 1 || s.index() == 4
                        : naval ? s.index() == 4 || s.index() == 5 : s.index() == 2 || s.index() == 5 || s.index() == FLYBY_SHOT)) {
            Minecraft.m_91087_()
                    .m_91106_()
                    .m_120367_(SimpleSoundInstance.m_119755_(ModSounds.CAMERA_WHOOSH.get(), 1.0f, 0.35f));
        }
        currentShot = s.index();
    }

    // ---- Events ----------------------------------------------------------------------------

    /** Places the camera every render frame, so motion stays smooth between ticks. */
    public static void frame(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !active || camera == null || world == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != world || mc.m_91104_()) {
            return;
        }
        double age = world.m_46467_() - startTime + event.renderTickTime;
        if (age >= -intro && age < end) {
            place(age);
        }
    }

    /**
     * Order matters: end conditions first, then the feet are pulled back onto the throw plan, then
     * the time window. A pause returns only after the feet are set.
     */
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != world || mc.f_91074_ == null || !mc.f_91074_.m_6084_() || mc.f_91080_ != null || mc.f_91074_.m_20159_()) {
            // A changed world, death, an open screen or riding ends the shot.
            stop(true);
            return;
        }
        // Keep the body on the throw plan; a large jump away ends the shot instead.
        Vec3 feet = grenade.feet(world.m_46467_() - introStart);
        // Drifting farther than this from the plan ends the shot instead of snapping the player
        // back.
        if (mc.f_91074_.m_20182_().m_82557_(feet) > 16.0) {
            stop(true);
            return;
        }
        if (mc.f_91074_.m_20182_().m_82557_(feet) > 1.0e-4) {
            mc.f_91074_.m_6034_(feet.f_82479_, feet.f_82480_, feet.f_82481_);
        }
        // The whole-tick age drives the cues and the end check.
        int age = (int) (world.m_46467_() - startTime);
        if (world.m_46467_() < introStart || age >= end) {
            stop(true);
            return;
        }
        if (mc.m_91104_()) {
            return;
        }
        // Hold the view mode, the player's facing and a standstill every tick.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91066_.f_92062_ = false;
        mc.f_91074_.m_146922_(playerYaw);
        mc.f_91074_.m_146926_(playerPitch);
        mc.f_91074_.m_5616_(playerYaw);
        mc.f_91074_.m_5618_(playerYaw);
        mc.f_91074_.m_20256_(Vec3.f_82478_);
        // Take the view back if something else took it.
        if (mc.m_91288_() != camera) {
            mc.m_91118_(camera);
        }
        SoundManager sounds = mc.m_91106_();
        // The air strike starts the chatter at age 4; the others start it on the first intro tick.
        if (!chatter && age >= (!tank && !naval ? 4 : -intro + 1)) {
            chatter = true;
            sounds.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RADIO_CHATTER.get(), 1.0f, 0.55f));
        }
        // Eight ticks before the launch.
        if (naval && !fireCue && age >= SubPlan.launch(site) - 8) {
            // Shortly before the launch.
            fireCue = true;
            sounds.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RADIO_BEEP.get(), 1.15f, 0.4f));
        }
        // bombsAway is reused here for a beep 30 ticks before the naval impact.
        if (naval && !bombsAway && age >= SubPlan.impact(site) - 30) {
            // Ahead of the impact, at a higher pitch.
            bombsAway = true;
            sounds.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RADIO_BEEP.get(), 1.3f, 0.4f));
        }
        if (jets() && !bombsAway && age >= StrikePlan.RELEASE[0] + 1) {
            // Just after the first release.
            bombsAway = true;
            sounds.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RADIO_BEEP.get(), 1.15f, 0.4f));
        }
        // The armored mission beeps at age 152.
        if (tank && !fireCue && age >= 152) {
            fireCue = true;
            sounds.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RADIO_BEEP.get(), 1.15f, 0.4f));
        }
        // Two ticks after the last cut: 247 for the air strike, 252 for the armored mission.
        if (!missionEnd && age >= cuts[cuts.length - 1] + 2) {
            missionEnd = true;
            sounds.m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RADIO_CONFIRM.get(), 1.0f, 0.45f));
        }
    }

    /** Camera angles toward the look point, plus handheld sway and impact shake scaled by the config. */
    public static void angles(ViewportEvent.ComputeCameraAngles event) {
        // Applies only while the view is the stand.
        if (!active || camera == null || Minecraft.m_91087_().m_91288_() != camera) {
            return;
        }
        // Before the first placement the shot is computed directly.
        Shot s = lastShot != null ? lastShot : shot(renderAge);
        Vec3 d = s.look().m_82546_(event.getCamera().m_90583_());
        double t = renderAge;
        double impact = StrikeVisuals.shakeAt(event.getCamera().m_90583_(), (float) event.getPartialTick()) * 1.25;
        double amount = Config.shake();
        // Config.shake scales impact shake, sway, hull rock and release jolt alike; 0 turns them
        // all off.
        double fast = impact * amount;
        double slow = s.handheld() * amount;
        double yaw = Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_))
                + StrikeVisuals.Shake.noise(t, 0.0) * fast * 0.9
                + StrikeVisuals.Shake.noise(t * 0.33, 4.1) * slow * 2.2;
        double pitch = -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)))
                + StrikeVisuals.Shake.noise(t, 7.3) * fast * 0.7
                + StrikeVisuals.Shake.noise(t * 0.29, 1.9) * slow * 1.6;
        double roll = s.roll()
                + StrikeVisuals.Shake.noise(t, 3.1) * fast * 1.1
                + StrikeVisuals.Shake.noise(t * 0.25, 9.4) * slow * 1.2;
        // Hull rock on the tank's over-the-turret shot, and a fading jolt after each bomb release.
        if (tank && s.index() == 3) {
            pitch -= TankPlan.rock(t) * 2.4 * amount;
            yaw += TankPlan.rock(t + 1.3) * 0.6 * amount;
        }
        if (jets() && (s.index() == 3 || s.index() == 4)) {
            double jolt = 0;
            for (int r : StrikePlan.RELEASE) {
                double k = t - r;
                if (k >= 0 && k < 8) {
                    // One release gives 1 at k = 0, falling to about 0.01 by the 8-tick cutoff.
                    jolt += Math.exp(-k / 1.8) * Math.cos(k * 2.6);
                }
            }
            pitch -= jolt * 0.9 * amount;
        }
        event.setYaw((float) yaw);
        event.setPitch((float) pitch);
        event.setRoll((float) roll);
    }

    /** The current shot's field of view. */
    public static void fov(ViewportEvent.ComputeFov event) {
        // Applies only when the configured lens is in use.
        if (!active || !event.usedConfiguredFov()) {
            return;
        }
        event.setFOV(lastShot != null ? lastShot.fov() : shot(renderAge).fov());
    }

    /** Moves the terrain fog per shot and thickens it with impact dust. */
    public static void fog(ViewportEvent.RenderFog event) {
        if (!active || !Config.atmosphere() || ShaderCompat.active()) {
            return;
        }
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN || event.getType() != FogType.NONE) {
            return;
        }
        double far = event.getFarPlaneDistance();
        int shot = lastShot == null ? 0 : lastShot.index();
        double dust = dust(renderAge);
        // The incoming-missile shot of a remote launch pushes the fog far out.
        if (remote() && shot == 4) {
            // The fog is pushed to 4 and 8 times the far plane, well beyond the view.
            event.setNearPlaneDistance((float) (far * 4.0));
            event.setFarPlaneDistance((float) (far * 8.0));
            event.setCanceled(true);
            return;
        }
        double nearFactor =
                jets() && shot >= 1 && shot <= 5 ? 0.18 : naval && !remote() && shot == 4 ? 0.35 : 0.55;
        // The naval impact shot stays mostly clear of dust.
        if (naval && shot == 6) {
            nearFactor = 0.85;
            dust *= 0.15;
        }
        // Full dust pulls the near plane in by 0.3 of the far plane and shortens the far plane by
        // 18%. The near factor never goes below 0.05.
        nearFactor -= dust * 0.3;
        event.setNearPlaneDistance((float) Math.max(0.0, far * Math.max(0.05, nearFactor)));
        event.setFarPlaneDistance((float) (far * (1.0 - dust * 0.18)));
        event.setCanceled(true);
    }

    /** How much impact dust hangs in the air at a script time: rising after the impact, fading later. */
    private static double dust(double age) {
        if (naval) {
            double hit = SubPlan.impact(site);
            if (age < hit) {
                return 0;
            }
            // Peaks at 0.8, ten ticks after impact, and fades over the 20 ticks after the last
            // cut.
            return 0.8 * smooth((age - hit) / 10.0) * (1.0 - smooth((age - cuts[cuts.length - 1]) / 20.0));
        }
        if (tank) {
            double hit = 164.0;
            if (age < hit) {
                return 0;
            }
            return 0.6 * smooth((age - hit) / 10.0) * (1.0 - smooth((age - cuts[4]) / 20.0));
        }
        double first = StrikePlan.impactAge(0);
        if (age < first) {
            return 0;
        }
        // Peaks at 1, twelve ticks after the first impact, and fades over 24 ticks from the return
        // cut at 245.
        return smooth((age - first) / 12.0) * (1.0 - smooth((age - CUTS[6]) / 24.0));
    }

    /** Brightness of the impact and firing flashes at a script time, decaying exponentially. */
    private static double flash(double age) {
        if (naval) {
            // The impact, plus a weaker flash at the launch.
            double hit = age - SubPlan.impact(site);
            double ign = age - 162.0;
            double total = 0;
            if (hit >= 0 && hit < 24) {
                total += 1.1 * Math.exp(-hit / 4.5);
            }
            if (ign >= 0 && ign < 12) {
                total += 0.35 * Math.exp(-ign / 3.0);
            }
            return total;
        }
        if (tank) {
            double hit = age - 164.0;
            double fire = age - 158.0;
            double total = 0;
            if (hit >= 0 && hit < 18) {
                total += 0.6 * Math.exp(-hit / 3.5);
            }
            if (fire >= 0 && fire < 10) {
                total += 0.5 * Math.exp(-fire / 2.0);
            }
            return total;
        }
        double total = 0;
        for (int i = 0; i < 3; i++) {
            double t = age - StrikePlan.impactAge(i);
            if (t >= 0 && t < 18) {
                total += Math.exp(-t / 3.5);
            }
        }
        // Capped at 1.2 where impact flashes overlap.
        return Math.min(1.2, total);
    }

    /** Tints the fog toward a bluish haze, toward dust after impacts, and warm with each flash. */
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        if (!active || !Config.atmosphere() || ShaderCompat.active()) {
            return;
        }
        int shot = lastShot == null ? 0 : lastShot.index();
        double haze = jets() && shot >= 1 && shot <= 5 ? 0.14 : 0.06;
        double dust = dust(renderAge) * 0.3;
        double fire = flash(renderAge) * 0.25 * Config.flash();
        float r = event.getRed();
        float g = event.getGreen();
        float b = event.getBlue();
        // Haze, then dust, each blend toward a fixed colour; then the flash is added with each
        // channel capped at 1.
        r += (0.62 - r) * haze;
        g += (0.70 - g) * haze;
        b += (0.80 - b) * haze;
        r += (0.56 - r) * dust;
        g += (0.49 - g) * dust;
        b += (0.42 - b) * dust;
        r = (float) Math.min(1.0, r + 0.55 * fire);
        g = (float) Math.min(1.0, g + 0.32 * fire);
        b = (float) Math.min(1.0, b + 0.10 * fire);
        event.setRed(r);
        event.setGreen(g);
        event.setBlue(b);
    }

    /** Hides the HUD layers while active. */
    public static void layer(RenderGuiOverlayEvent.Pre event) {
        if (active) {
            event.setCanceled(true);
        }
    }

    /** Hides the hand while active. */
    public static void hand(RenderHandEvent event) {
        if (active) {
            event.setCanceled(true);
        }
    }

    /** Cinema bars, a flash wash, an edge vignette, a dip on every cut, and the shot's caption. */
    public static void overlay(RenderGuiEvent.Post event) {
        if (!active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // Bars grow in from the start of the intro and shrink away before the end.
        double fade = Math.min(smooth((renderAge + intro) / 14.0), smooth((end - renderAge) / 18.0));
        int bar = (int) (h * 0.085 * fade);
        int shotIndex = lastShot == null ? 0 : lastShot.index();
        if (jets()
                && shotIndex == 3
                && Config.cockpitHud()) {
            // Drawn first, so the wash, vignette, dip and bars cover it.
            CockpitHud.render(g, w, h, bar, frame, renderAge, lastShot, CUTS[2], CUTS[3]);
        }
        // Flash wash across the frame.
        int alpha = (int) (46.0 * flash(renderAge) * Config.flash());
        if (alpha > 0) {
            g.m_280509_(0, bar, w, h - bar, (Math.min(255, alpha) << 24) | 0x00ffe2b8);
        }
        // Edge vignette in thin stripes, darker toward the edges.
        for (int i = 0; i < 14; i++) {
            // Fourteen stripes each 0.4% of the size, 5.6% in all. The outermost alpha is 17 at
            // full fade; the horizontal stripes use half.
            int a = (int) ((14 - i) * 1.25 * fade);
            int sx = (int) (w * 0.004 * i);
            int nx = (int) (w * 0.004 * (i + 1));
            if (nx > sx) {
                g.m_280509_(sx, bar, nx, h - bar, a << 24);
                g.m_280509_(w - nx, bar, w - sx, h - bar, a << 24);
            }
            int sy = (int) (h * 0.004 * i);
            int ny = (int) (h * 0.004 * (i + 1));
            if (ny > sy) {
                g.m_280509_(0, bar + sy, w, bar + ny, a / 2 << 24);
                g.m_280509_(0, h - bar - ny, w, h - bar - sy, a / 2 << 24);
            }
        }
        // Darken briefly around each cut.
        int dip = 0;
        // Starts at 1, so the first cut gets no dip. The dip peaks at 70 on the cut and is gone
        // 2.5 ticks either side.
        for (int i = 1; i < cuts.length; i++) {
            double d = Math.abs(renderAge - cuts[i]);
            if (d < 2.5) {
                dip = Math.max(dip, (int) ((1 - d / 2.5) * 70));
            }
        }
        if (dip > 0) {
            g.m_280509_(0, bar, w, h - bar, (dip << 24) | 0x0005090c);
        }
        // The bars go last so they cover everything drawn before.
        g.m_280509_(0, 0, w, bar, 0xff000000);
        g.m_280509_(0, h - bar, w, h, 0xff000000);
        caption(g, mc, w, h, bar);
    }

    /** The shot's caption above the lower bar, with a red mark, fading in and out with the shot. */
    private static void caption(GuiGraphics g, Minecraft mc, int w, int h, int bar) {
        // No caption while the bars are thinner than 8 px.
        if (lastShot == null || bar < 8) {
            return;
        }
        int i = lastShot.index();
        if (i >= captions.length || captions[i].isEmpty()) {
            return;
        }
        // Shot i spans cuts[i-1] to cuts[i], the last one ending at the script end. The caption
        // fades in from 3 to 9 ticks after the start and out from 8 to 2 ticks before the end,
        // reaching alpha 220.
        double start = i == 0 ? 0 : cuts[i - 1];
        double end = i < cuts.length ? cuts[i] : CinematicCamera.end;
        double a = Math.min(clamp((renderAge - start - 3.0) / 6.0), clamp((end - renderAge - 2.0) / 6.0));
        int alpha = (int) (a * 220);
        if (alpha < 8) {
            return;
        }
        String text = captions[i];
        int x = 14;
        int y = h - bar - 22;
        g.m_280509_(x - 4, y - 3, x - 2, y + 10, (alpha << 24) | 0x00ff704a); // mark
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        // The text is drawn at 80% size.
        g.m_280168_().m_85841_(0.8f, 0.8f, 1f);
        g.m_280056_(mc.f_91062_, text, 0, 0, (alpha << 24) | 0x00e6f1f1, true);
        g.m_280168_().m_85849_();
    }

    /** Zeroes all movement input while active. */
    public static void input(MovementInputUpdateEvent event) {
        if (!active) {
            return;
        }
        Input i = event.getInput();
        i.f_108567_ = 0;
        i.f_108566_ = 0;
        i.f_108568_ = false;
        i.f_108569_ = false;
        i.f_108570_ = false;
        i.f_108571_ = false;
        i.f_108572_ = false;
        i.f_108573_ = false;
    }

    /** No swinging, placing or using items while active. */
    public static void interact(InputEvent.InteractionKeyMappingTriggered event) {
        if (active) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /**
     * notify is false only when a new start replaces a running shot.
     */
    private static void stop(boolean notify) {
        if (!active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        active = false;
        if (mc.f_91074_ != null) {
            // Back to the previous camera if it is still alive in this world, else the player.
            Entity restore = previousCamera != null && !previousCamera.m_213877_() && previousCamera.m_9236_() == mc.f_91073_
                    ? previousCamera
                    : mc.f_91074_;
            mc.m_91118_(restore);
        }
        mc.f_91066_.m_92157_(previousType == null ? CameraType.FIRST_PERSON : previousType);
        mc.f_91066_.f_92062_ = previousHide;
        if (camera != null) {
            // The stand is discarded, and the smoothing and clamp state reset so the next start
            // begins fresh.
            camera.m_146870_();
        }
        camera = null;
        world = null;
        stage = null;
        previousCamera = null;
        currentShot = -1;
        lastShot = null;
        clipDistance = -1.0;
        smoothDir = null;

        if (notify && mc.m_91403_() != null) {
            SupportNetwork.sendToServer(SupportNetwork.ReleaseCamera.INSTANCE);
        }
    }
}
