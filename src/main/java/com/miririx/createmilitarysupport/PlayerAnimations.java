package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Client-side animation of the real player while a strike is executing: the per-style grenade throw,
 * pointing at the target, holding the radio to the ear, and drawing the grenade in the throwing hand.
 */
public final class PlayerAnimations {

    private PlayerAnimations() {}

    /**
     * One live strike animation, with times in level game ticks. Mission 0 throws a grenade, any
     * other mission points, and mission 2 uses the naval pose.
     */
    private record Anim(GrenadeThrow.Plan plan, long throwStart, long strikeStart, boolean point,
                        Vec3 target, boolean naval) {}

    /**
     * Keyed by entity id, at most one animation per player; a new start for the same caller
     * replaces the old one.
     */
    private static final Map<Integer, Anim> ANIMS = new HashMap<>();

    public static void start(SupportNetwork.ShotStart payload) {
        ANIMS.put(payload.caller(), new Anim(payload.grenade(), payload.throwStart(),
                payload.start(), payload.mission() != 0, payload.target(),
                payload.mission() == 2));
    }

    /** Ticks after the throw at which the arm starts pointing at the target. */
    public static final int POINT_AT = 50;

    /** Drop animations that have run out or lie too far in the future. */
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, every animation is dropped.
        if (mc.f_91073_ == null) {
            ANIMS.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // An animation is kept from 20 ticks before its throw to 60 after its strike. Example: a
        // throw at 1000 and a strike at 1100 live from 980 to 1160.
        ANIMS.values().removeIf(a -> now > a.strikeStart() + 60 || now < a.throwStart() - 20);
    }

    // ---- grenade-throw keyframes ----

    /**
     * One body keyframe: {@code t} is the tick offset from the throw, the other values are rotations in
     * radians. {@code w} blends the whole layer against the vanilla pose.
     */
    private record Key(double t, double arm, double out, double twist, double lean,
                       double other, double lead, double back, double w) {}

    /**
     * Builds a keyframe at full weight; only the neutral start and end keys use weight 0.
     */
    private static Key k(double t, double arm, double out, double twist, double lean,
                         double other, double lead, double back) {
        return new Key(t, arm, out, twist, lean, other, lead, back, 1.0);
    }

    /** The keyframes for the plan's throw style, timed around its release tick. */
    private static Key[] keys(GrenadeThrow.Plan plan) {
        // Keys sit relative to the release tick r, and sample needs ascending times. That requires
        // r above 5 for UNDERHAND, above 10 for OVERHAND and above 16 for POWER.
        double r = plan.release();
        // Weight 0 at both ends blends the pose in from, and back out to, the vanilla pose instead
        // of snapping.
        Key neutral = new Key(0, 0, 0, 0, 0, 0, 0, 0, 0);
        return switch (plan.style()) {
            case UNDERHAND -> new Key[] {
                neutral,
                k(2, -0.7, 0.04, 0.0, 0.04, -0.15, -0.15, 0.1),
                k(r - 3, 0.8, 0.10, -0.15, 0.12, -0.25, -0.40, 0.30),
                k(r - 1.5, 0.85, 0.10, -0.16, 0.13, -0.25, -0.42, 0.32),
                k(r, -0.9, 0.05, 0.10, 0.08, -0.12, -0.30, 0.15),
                k(r + 2, -1.35, 0.02, 0.15, 0.06, -0.05, -0.20, 0.05),
                k(r + 8, -0.40, 0.0, 0.05, 0.01, 0.0, -0.05, 0.0),
                new Key(r + 13, 0, 0, 0, 0, 0, 0, 0, 0)
            };
            case OVERHAND -> new Key[] {
                neutral,
                k(3, -0.95, 0.05, 0.0, 0.0, -0.20, 0.0, 0.0),
                k(7, -1.20, 0.08, -0.10, 0.0, -0.30, -0.35, 0.30),
                k(r - 3, -2.85, 0.18, -0.40, -0.05, -0.60, -0.50, 0.45),
                k(r - 1.5, -2.90, 0.20, -0.42, -0.06, -0.62, -0.52, 0.47),
                k(r, -1.60, 0.10, 0.15, 0.06, -0.35, -0.45, 0.20),
                k(r + 2, -0.55, 0.04, 0.38, 0.12, -0.15, -0.30, -0.15),
                k(r + 8, -0.25, 0.02, 0.12, 0.03, 0.0, -0.10, -0.05),
                new Key(r + 14, 0, 0, 0, 0, 0, 0, 0, 0)
            };
            case POWER -> new Key[] {
                neutral,
                k(3, -0.95, 0.05, 0.0, 0.0, -0.20, 0.0, 0.0),
                k(12, -1.40, 0.10, -0.20, -0.03, -0.60, -0.40, 0.35),
                k(r - 4, -3.05, 0.30, -0.62, -0.14, -1.35, -0.65, 0.55),
                k(r - 1.5, -3.10, 0.32, -0.65, -0.15, -1.40, -0.68, 0.57),
                k(r, -1.70, 0.15, 0.20, 0.08, -0.70, -0.55, 0.20),
                k(r + 2, -0.40, 0.05, 0.50, 0.22, -0.20, -0.35, -0.35),
                k(r + 9, -0.20, 0.02, 0.15, 0.05, 0.0, -0.10, -0.10),
                new Key(r + 16, 0, 0, 0, 0, 0, 0, 0, 0)
            };
        };
    }

    private static Key sample(Key[] keys, double t) {
        // Returns null at or before the first key and at or after the last, and the caller then
        // leaves the model untouched.
        if (t <= keys[0].t() || t >= keys[keys.length - 1].t()) return null;
        for (int i = 0; i < keys.length - 1; i++) {
            Key a = keys[i];
            Key b = keys[i + 1];
            if (t < b.t()) {
                // smoothstep easing between the two keyframes
                double f = (t - a.t()) / Math.max(1e-6, b.t() - a.t());
                // Example: f 0.25 becomes 0.15625 and 0.5 stays 0.5, so motion eases in and out of
                // each key.
                f = f * f * (3.0 - 2.0 * f);
                return new Key(t,
                        Mth.m_14139_(f, a.arm(), b.arm()), Mth.m_14139_(f, a.out(), b.out()),
                        Mth.m_14139_(f, a.twist(), b.twist()), Mth.m_14139_(f, a.lean(), b.lean()),
                        Mth.m_14139_(f, a.other(), b.other()), Mth.m_14139_(f, a.lead(), b.lead()),
                        Mth.m_14139_(f, a.back(), b.back()), Mth.m_14139_(f, a.w(), b.w()));
            }
        }
        // Reached only if keys are out of order; with ascending keys the range check above always
        // finds a pair.
        return null;
    }

    /** The level's game time plus the partial tick taken from the render age. */
    private static double now(LivingEntity entity, float ageInTicks) {
        // Anything outside 0..1 counts as no partial tick, so the result stays within the current
        // game tick.
        double partial = ageInTicks - entity.f_19797_;
        if (partial < 0 || partial > 1) partial = 0;
        return entity.m_9236_().m_46467_() + partial;
    }

    /**
     * Animate the real player mid-strike. A no-op unless an animation is live for this player. Never
     * throws into the render tick.
     */
    public static void apply(HumanoidModel<?> model, LivingEntity entity, float ageInTicks) {
        // Early exit for every rendered entity while no strike is animating.
        if (!(entity instanceof Player) || ANIMS.isEmpty()) return;
        Anim anim = ANIMS.get(entity.m_19879_());
        if (anim == null) return;
        try {
            double now = now(entity, ageInTicks);

            // Arms follow the player's real handedness.
            HumanoidArm main = entity.m_5737_();
            // The radio stays in the main arm; the throw and the pointing use the arm m_20828_
            // returns.
            HumanoidArm throwing = main.m_20828_();
            ModelPart throwArm = throwing == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
            ModelPart radioArm = main == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
            // Mirrors twist and outward roll for a left-hand throw.
            double side = throwing == HumanoidArm.RIGHT ? 1.0 : -1.0;
            // Fractional ticks since the throw start, negative before it.
            double t = now - anim.throwStart();

            // Point missions use their own pose instead of the throw.
            if (anim.point()) {
                point(model, entity, anim, throwArm, radioArm, main, now);
                return;
            }

            // ---- grenade throw: a full per-style body animation ----
            Key k = sample(keys(anim.plan()), t);
            // Below 0.001 weight the vanilla pose is left alone.
            if (k != null && k.w() > 0.001) {
                ModelPart lead = throwing == HumanoidArm.RIGHT ? model.f_102814_ : model.f_102813_;
                ModelPart back = throwing == HumanoidArm.RIGHT ? model.f_102813_ : model.f_102814_;
                double leadX = k.lead(), backX = k.back(), otherX = k.other();

                // leg and arm stride during the run-up
                int run = anim.plan().runTicks();
                // During the run-up, strides are added on top of the keyframe leg and arm values.
                if (run > 0 && t < run) {
                    double steps = anim.plan().style() == GrenadeThrow.Style.POWER ? 3 : 2;
                    // Over the run the legs make steps half cycles: 3 for POWER, 2 otherwise.
                    // Example: run 10 at t 2.5 gives stride π/2 and amp sin(π/4), about 0.71.
                    double stride = t / run * steps * Math.PI;
                    double amp = Math.sin(Math.PI * t / run); // full stride, damped at both ends
                    // The back leg swings opposite the lead leg, and the counterweight arm follows
                    // at 0.45.
                    leadX += -Math.sin(stride) * 0.80 * amp;
                    backX += Math.sin(stride) * 0.80 * amp;
                    otherX += Math.sin(stride) * 0.45 * amp;
                }
                lead.f_104203_ = (float) Mth.m_14139_(k.w(), lead.f_104203_, leadX);
                back.f_104203_ = (float) Mth.m_14139_(k.w(), back.f_104203_, backX);

                // body carries the yaw and lean
                double w = k.w();
                // The twist sign follows the throwing side, so a left-hand throw turns the other
                // way.
                float bodyYaw = (float) (k.twist() * side * w);
                model.f_102810_.f_104204_ += bodyYaw;
                model.f_102810_.f_104203_ += (float) (k.lean() * w);
                // arm pivots offset by the turned shoulder line so the arms keep their spacing
                model.f_102811_.f_104202_ = Mth.m_14031_(model.f_102810_.f_104204_) * 5.0F;
                // Example: with zero body yaw the right pivot sits at x -5 and the left at x 5,
                // both at z 0.
                model.f_102811_.f_104200_ = -Mth.m_14089_(model.f_102810_.f_104204_) * 5.0F;
                model.f_102812_.f_104202_ = -Mth.m_14031_(model.f_102810_.f_104204_) * 5.0F;
                model.f_102812_.f_104200_ = Mth.m_14089_(model.f_102810_.f_104204_) * 5.0F;

                // both arms carry the body's turn
                model.f_102811_.f_104204_ += bodyYaw;
                model.f_102812_.f_104204_ += bodyYaw;
                // the throwing arm overrides pitch and sets the outboard posture
                throwArm.f_104203_ = (float) Mth.m_14139_(w, throwArm.f_104203_, k.arm());
                throwArm.f_104205_ = (float) Mth.m_14139_(w, throwArm.f_104205_, k.out() * side);
                // At full weight this replaces the yaw added above with the body yaw alone.
                throwArm.f_104204_ = (float) Mth.m_14139_(w, throwArm.f_104204_, bodyYaw);
                // the counterweight arm
                radioArm.f_104203_ = (float) Mth.m_14139_(w, radioArm.f_104203_, otherX);
            }

            // ---- radio hand to the ear after the strike starts ----
            double r = now - anim.strikeStart();
            // The radio pose runs 44 ticks after the strike: raised over 6, held until 37, lowered
            // by 43.
            if (r > 0 && r < 44) {
                double raise = smooth(r / 6.0) * (1.0 - smooth((r - 37) / 6.0));
                // the arm follows the head's pitch and yaw
                double pitch = Mth.m_14036_(model.f_102808_.f_104203_, -1.2f, 1.2f) - 1.4835298
                        + Math.sin(r * 0.9) * 0.03; // slight sway
                // The π/6 offset flips sign with the main arm, so either hand angles the same way
                // relative to the head.
                double yaw = model.f_102808_.f_104204_ - (main == HumanoidArm.RIGHT ? Math.PI / 6 : -Math.PI / 6);
                radioArm.f_104203_ = (float) Mth.m_14139_(raise, radioArm.f_104203_, pitch);
                radioArm.f_104204_ = (float) Mth.m_14139_(raise, radioArm.f_104204_, yaw);
                radioArm.f_104205_ = (float) Mth.m_14139_(raise, radioArm.f_104205_, 0.0);
            }
        } catch (RuntimeException e) {
            // Never let an animation bug crash the render tick mid-strike.
        }
    }

    private static double smooth(double x) {
        x = Math.max(0.0, Math.min(1.0, x));
        return x * x * (3.0 - 2.0 * x);
    }

    /**
     * Point-at-target pose: the radio arm goes to the ear first, then the other arm points at the target
     * from {@link #POINT_AT} ticks until shortly after the strike starts.
     */
    private static void point(HumanoidModel<?> model, LivingEntity entity, Anim anim,
                              ModelPart pointArm, ModelPart radioArm,
                              HumanoidArm main, double now) {
        double t = now - anim.throwStart();
        double release = anim.strikeStart() - anim.throwStart(); // ticks from the throw to the strike

        // Pointing ramps in over ticks 50 to 57 after the throw, and out from 10 to 18 ticks after
        // the strike.
        double point = smooth((t - POINT_AT) / 7.0)
                * (1.0 - smooth((t - release - 10) / 8.0));
        if (anim.naval()) {
            naval(model, entity, anim, pointArm, radioArm, main, t, release, point);
            return;
        }
        if (point > 0.001) {
            // pitch toward the target from the eye, clamped to the arm's range
            Vec3 eye = entity.m_146892_();
            Vec3 to = anim.target().m_82546_(eye);

            // -π/2 puts the arm level, and the elevation to the target, clamped to ±0.9, tilts it;
            // a target above the eye raises the arm.
            double pitch = -Math.PI / 2 + Mth.m_14008_(Math.atan2(-to.f_82480_,
                    Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_)), -0.9, 0.9);
            pitch += Math.sin(t * 0.25) * 0.015; // slight sway while it points
            double ny = (main == HumanoidArm.RIGHT ? 1 : -1) * 0.12; // small inward yaw
            pointArm.f_104203_ = (float) Mth.m_14139_(point, pointArm.f_104203_, pitch);
            pointArm.f_104204_ = (float) Mth.m_14139_(point, pointArm.f_104204_, model.f_102808_.f_104204_ * 0.6 + ny);
            pointArm.f_104205_ = (float) Mth.m_14139_(point, pointArm.f_104205_, 0.0);
        }
        // ---- radio hand to the ear from the throw until just before pointing ----
        double radio = smooth(t / 6.0) * (1.0 - smooth((t - POINT_AT + 4) / 6.0));
        // Raised over the first 6 ticks and lowered from tick 46 to 52, which overlaps the start
        // of the pointing ramp at 50.
        if (radio > 0.001) {
            double pitch = Mth.m_14036_(model.f_102808_.f_104203_, -1.2f, 1.2f) - 1.4835298
                    + Math.sin(t * 0.9) * 0.03;
            double yaw = model.f_102808_.f_104204_ - (main == HumanoidArm.RIGHT ? Math.PI / 6 : -Math.PI / 6);
            radioArm.f_104203_ = (float) Mth.m_14139_(radio, radioArm.f_104203_, pitch);
            radioArm.f_104204_ = (float) Mth.m_14139_(radio, radioArm.f_104204_, yaw);
            radioArm.f_104205_ = (float) Mth.m_14139_(radio, radioArm.f_104205_, 0.0);
        }

    }

    /**
     * Naval gun variant: the radio is held until the strike, and the pointing arm starts raised and
     * sweeps down onto the target.
     */
    private static void naval(HumanoidModel<?> model, LivingEntity entity, Anim anim,
                              ModelPart pointArm, ModelPart radioArm,
                              HumanoidArm main, double t, double release, double point) {
        // Mirrors the outward roll between the two handednesses.
        double dir = main == HumanoidArm.RIGHT ? -1 : 1;
        // ---- radio hand to the ear, held until the strike ----
        double radio = smooth(t / 6.0) * (1.0 - smooth((t - release - 4) / 6.0));
        // Unlike the plain point pose, the radio stays up through the strike and lowers from 4 to
        // 10 ticks after it.
        if (radio > 0.001) {
            double pitch = Mth.m_14036_(model.f_102808_.f_104203_, -1.2f, 1.2f) - 1.4835298
                    + Math.sin(t * 0.9) * 0.03;
            double yaw = model.f_102808_.f_104204_ - (main == HumanoidArm.RIGHT ? Math.PI / 6 : -Math.PI / 6);
            radioArm.f_104203_ = (float) Mth.m_14139_(radio, radioArm.f_104203_, pitch);
            radioArm.f_104204_ = (float) Mth.m_14139_(radio, radioArm.f_104204_, yaw);
            radioArm.f_104205_ = (float) Mth.m_14139_(radio, radioArm.f_104205_, 0.0);
        }

        if (point <= 0.001) return;
        Vec3 to = anim.target().m_82546_(entity.m_146892_());
        double aim = -Math.PI / 2 + Mth.m_14008_(Math.atan2(-to.f_82480_,
                Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_)), -0.9, 0.9);
        // The sweep starts at tick 62 and lasts 16 ticks. Before that, smooth clamps to 0 and the
        // arm stays raised near -π+0.12.
        double burstT = t - POINT_AT - 12;
        double shell = smooth(burstT / 16.0); // sweep from raised to aimed
        // A small 0.08 dip over ticks 76 to 84, peaking at 80.
        double stroke = Math.sin(Math.PI * Mth.m_14008_((t - POINT_AT - 26) / 8.0, 0.0, 1.0)) * 0.08;
        double rest = Mth.m_14139_(shell, -Math.PI + 0.12, aim) + stroke + Math.sin(t * 0.25) * 0.015;
        // The outward roll fades to 0 as the sweep completes, and yaw follows the head only as the
        // sweep progresses.
        double swing = dir * 0.32 * (1.0 - shell);
        pointArm.f_104203_ = (float) Mth.m_14139_(point, pointArm.f_104203_, rest);
        pointArm.f_104204_ = (float) Mth.m_14139_(point, pointArm.f_104204_, model.f_102808_.f_104204_ * 0.6 * shell);
        pointArm.f_104205_ = (float) Mth.m_14139_(point, pointArm.f_104205_, swing);
    }

    // ---- cinematic camera: hide the local player ----

    /**
     * While the cinematic camera is active, cancel rendering of the local player when the camera is
     * inside their body.
     */
    public static void hideSelf(RenderPlayerEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player, and only while the cinematic camera is active.
        if (!CinematicCamera.isActive() || event.getEntity() != mc.f_91074_) return;
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        Vec3 body = mc.f_91074_.m_20299_(event.getPartialTick());
        // Hidden when the camera is within 1.1 blocks of the body position at this partial tick.
        if (camera.m_82554_(body) < 1.1) event.setCanceled(true);
    }

    // ---- visible hand-held grenade ----

    /** Cached stack used to draw the held grenade. */
    private static ItemStack grenade = ItemStack.f_41583_;

    /**
     * Draws a grenade in the throwing hand from the start of the throw until its release.
     */
    public static void heldGrenade(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        Anim anim = ANIMS.get(player.m_19879_());
        if (anim == null || anim.point()) return;
        // Uses the event's partial tick, so the grenade tracks the same frame time as the body
        // pose.
        double t = player.m_9236_().m_46467_() + event.getPartialTick() - anim.throwStart();
        // Shown from half a tick after the throw until the release tick; point missions carry no
        // grenade.
        if (t < 0.5 || t >= anim.plan().release()) return;

        // Created on the first draw and reused for every frame after.
        if (grenade.m_41619_()) grenade = new ItemStack(CreateMilitarySupport.SMOKE_GRENADE_VISUAL.get());
        HumanoidArm arm = player.m_5737_().m_20828_(); // the throwing arm
        boolean left = arm == HumanoidArm.LEFT;
        PoseStack pose = event.getPoseStack();
        // Matched by the pop at the end, so no return may be placed between them.
        pose.m_85836_();
        float entityScale = player.m_6134_();
        pose.m_85841_(entityScale, entityScale, entityScale);
        float yaw = Mth.m_14189_(event.getPartialTick(), player.f_20884_, player.f_20883_);
        // Rotates by 180 minus the interpolated body yaw, then flips x and y.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        // same model transform the living-entity renderer applies
        pose.m_85841_(0.9375F, 0.9375F, 0.9375F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // move to the throwing arm's current pose
        ((PlayerModel<?>) event.getRenderer().m_7200_()).m_6002_(arm, pose);
        // orient the item as it is held in the hand
        pose.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // Only the side offset mirrors for the left hand.
        pose.m_252880_((left ? -1 : 1) / 16.0F, 0.125F, -0.625F);
        Minecraft.m_91087_().m_91291_().m_269491_(player, grenade,
                left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                        : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                left, pose, event.getMultiBufferSource(), player.m_9236_(), event.getPackedLight(),
                OverlayTexture.f_118083_, player.m_19879_());
        pose.m_85849_();
    }

}
