/*
 * Builds the camera-facing and world-fixed geometry that effect particles draw: sprites, beams,
 * cones, discs and path-following ribbons, plus a cheap noise helper. Each shape helper works out
 * its corner positions in world space and passes every corner through vertex, which subtracts the
 * Ctx camera position and writes one vertex through the Ctx view matrix. Callers first get a
 * buffer for the RenderType returned by glow or mist. They then build one Ctx per emission and
 * call the shape helpers, each of which writes four vertices per quad. Render types are cached per
 * texture in static maps that every caller shares.
 */
package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side billboard/beam rendering primitives for effects. Vertices are emitted
 * relative to the camera position, at full brightness.
 */
final class FxRender {
    private FxRender() {}

    static final ResourceLocation GLOW = tex("glow");
    static final ResourceLocation FLAME = tex("flame");
    static final ResourceLocation PUFF = tex("puff");
    static final ResourceLocation SHOCK = tex("shock_ring");
    static final ResourceLocation SHOCK_GLOW = tex("shock_ring_glow");
    static final ResourceLocation VAPOR = tex("vapor_cone");
    static final ResourceLocation TRAIL = tex("trail");
    static final ResourceLocation STREAK = tex("streak");
    static final ResourceLocation BEAM = tex("beam");
    static final ResourceLocation RETICLE = tex("reticle");
    static final ResourceLocation ZONE = tex("zone");

    private static ResourceLocation tex(String name) {
        return new ResourceLocation(CreateMilitarySupport.MODID, "textures/effect/" + name + ".png");
    }

    /**
     * Each map caches one RenderType per texture. The maps are split by shader state so that a
     * change in ShaderCompat.active() picks the matching set instead of returning a type built for
     * the other state.
     */
    private static final Map<ResourceLocation, RenderType> GLOW_TYPES = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> MIST_TYPES = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> GLOW_SHADER = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> MIST_SHADER = new HashMap<>();

    /**
     * computeIfAbsent builds the render type only on the first request for a texture under the
     * current shader state; later calls return the same instance.
     */
    static RenderType glow(ResourceLocation texture) {
        boolean shaders = ShaderCompat.active();
        return (shaders ? GLOW_SHADER : GLOW_TYPES)
                .computeIfAbsent(texture, t -> CmsRenderTypes.glow(t, shaders));
    }

    static RenderType mist(ResourceLocation texture) {
        boolean shaders = ShaderCompat.active();
        return (shaders ? MIST_SHADER : MIST_TYPES)
                .computeIfAbsent(texture, t -> CmsRenderTypes.mist(t, shaders));
    }

    /** Camera-relative render context for one particle's emission. */
    static final class Ctx {
        /**
         * World position that vertex subtracts from every point, so emitted coordinates stay small
         * and relative to the camera.
         */
        final Vec3 cam;
        /**
         * Screen-space side and up directions in world terms; sprite spans its quad along them,
         * and beam falls back to left when it cannot derive a side.
         */
        final Vec3 left;
        final Vec3 up;
        final Matrix4f view;

        Ctx(Vec3 cam, Vec3 left, Vec3 up, Matrix4f view) {
            this.cam = cam;
            this.left = left;
            this.up = up;
            this.view = view;
        }
    }

    /** A world path sampler: null when the path has ended. */
    interface Path {
        Vec3 at(double age);
    }

    static void vertex(VertexConsumer c, Ctx x, Vec3 p, float u, float v,
            int r, int g, int b, int a, boolean additive) {
        // Alpha is clamped to 0..255 here, so callers may pass interpolated or overshooting values
        // such as 300 (becomes 255) or -5 (becomes 0).
        a = Math.max(0, Math.min(255, a));
        float fx = (float) (p.f_82479_ - x.cam.f_82479_);
        float fy = (float) (p.f_82480_ - x.cam.f_82480_);
        float fz = (float) (p.f_82481_ - x.cam.f_82481_);
        // Additive vertices premultiply colour by alpha and write alpha as 255. For example, r=200
        // with a=128 gives 200*128/255 = 100 by integer division, so fading dims the colour.
        if (additive) {
            c.m_252986_(x.view, fx, fy, fz)
                    .m_6122_(r * a / 255, g * a / 255, b * a / 255, 255)
                    .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(0xF000F0).m_5601_(0f, 1f, 0f).m_5752_();
        } else {
            c.m_252986_(x.view, fx, fy, fz).m_6122_(r, g, b, a)
                    .m_7421_(u, v).m_85969_(0xF000F0).m_5601_(0f, 1f, 0f).m_5752_();
        }
    }

    /** Camera-facing quad of half-extent {@code size}, rotated by {@code roll}. */
    static void sprite(VertexConsumer c, Ctx x, Vec3 world, double size,
            double roll, int r, int g, int b, int a, boolean additive) {
        // Fully transparent sprites are skipped before any vertex is written, so no invisible quad
        // reaches the buffer.
        if (a <= 0) {
            return;
        }
        // The roll rotates the camera's left/up pair. At roll 0, ax is left*size and ay is
        // up*size, so the corners are world plus or minus ax plus or minus ay, and the quad is
        // 2*size wide.
        double cs = Math.cos(roll) * size;
        double sn = Math.sin(roll) * size;
        Vec3 ax = x.left.m_82490_(cs).m_82549_(x.up.m_82490_(sn));
        Vec3 ay = x.left.m_82490_(-sn).m_82549_(x.up.m_82490_(cs));
        vertex(c, x, world.m_82546_(ax).m_82546_(ay), 0, 1, r, g, b, a, additive);
        vertex(c, x, world.m_82549_(ax).m_82546_(ay), 1, 1, r, g, b, a, additive);
        vertex(c, x, world.m_82549_(ax).m_82549_(ay), 1, 0, r, g, b, a, additive);
        vertex(c, x, world.m_82546_(ax).m_82549_(ay), 0, 0, r, g, b, a, additive);
    }

    /**
     * Camera-facing ribbon beam; {@code vScroll} scrolls the texture along the length,
     * {@code vRepeat} controls how many tiles fit the span.
     */
    static void beam(VertexConsumer c, Ctx x, Vec3 from, Vec3 axis, double length,
            double w0, double w1, double vScroll, double vRepeat, int r, int g, int b,
            int a0, int a1, int segments, boolean additive) {
        // The side direction is the cross product of the beam axis with the line from the camera
        // to the beam's midpoint, so the ribbon turns its face toward the viewer.
        Vec3 view = from.m_82549_(axis.m_82490_(length * 0.5)).m_82546_(x.cam);
        Vec3 side = axis.m_82537_(view);
        // When the axis points almost straight at the camera, the cross product is near zero and
        // cannot be normalized, so the camera's left vector is used instead.
        side = side.m_82556_() < 1.0e-8 ? x.left : side.m_82541_();
        // Width, alpha and v are interpolated linearly per segment. With segments=2, a0=255 and
        // a1=0, the first segment fades from 255 to (int)127.5 = 127. A segments value of 0 or
        // less emits nothing.
        for (int i = 0; i < segments; i++) {
            double t0 = (double) i / segments;
            double t1 = (double) (i + 1) / segments;
            Vec3 pa = from.m_82549_(axis.m_82490_(length * t0));
            Vec3 pb = from.m_82549_(axis.m_82490_(length * t1));
            double wa = w0 + (w1 - w0) * t0;
            double wb = w0 + (w1 - w0) * t1;
            int aa = (int) (a0 + (a1 - a0) * t0);
            int ab = (int) (a0 + (a1 - a0) * t1);
            float va = (float) (vScroll + t0 * vRepeat);
            float vb = (float) (vScroll + t1 * vRepeat);
            vertex(c, x, pa.m_82549_(side.m_82490_(wa)), 0, va, r, g, b, aa, additive);
            vertex(c, x, pa.m_82546_(side.m_82490_(wa)), 1, va, r, g, b, aa, additive);
            vertex(c, x, pb.m_82546_(side.m_82490_(wb)), 1, vb, r, g, b, ab, additive);
            vertex(c, x, pb.m_82549_(side.m_82490_(wb)), 0, vb, r, g, b, ab, additive);
        }
    }

    /** Stable perpendicular basis for an axis. */
    static Vec3[] basis(Vec3 axis) {
        // The reference vector must not be nearly parallel to the axis, or the cross product
        // collapses. World up is used unless the axis is within about 25 degrees of vertical, in
        // which case world x is used.
        Vec3 ref = Math.abs(axis.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 u = axis.m_82537_(ref).m_82541_();
        return new Vec3[] {u, axis.m_82537_(u).m_82541_()};
    }

    /** Textured cone; {@code uRepeat} tiles the texture along the circumference. */
    static void cone(VertexConsumer c, Ctx x, Vec3 from, Vec3 axis, double length,
            double r0, double r1, double uRepeat, double vScroll, int r, int g, int b,
            int a0, int a1, int segments, boolean additive) {
        Vec3[] uv = basis(axis);
        Vec3 to = from.m_82549_(axis.m_82490_(length));
        // Each segment is one quad of the side wall, spanning the angle from t0 to t1. The near
        // ring has radius r0 at from, and the far ring has radius r1 at length along the axis.
        for (int i = 0; i < segments; i++) {
            double t0 = i * Math.PI * 2.0 / segments;
            double t1 = (i + 1) * Math.PI * 2.0 / segments;
            Vec3 d0 = uv[0].m_82490_(Math.cos(t0)).m_82549_(uv[1].m_82490_(Math.sin(t0)));
            Vec3 d1 = uv[0].m_82490_(Math.cos(t1)).m_82549_(uv[1].m_82490_(Math.sin(t1)));
            // Here vScroll offsets the u coordinate around the circumference, and v runs from 0 at
            // the near ring to 1 at the far ring.
            float u0 = (float) (vScroll + (double) i / segments * uRepeat);
            float u1 = (float) (vScroll + (double) (i + 1) / segments * uRepeat);
            vertex(c, x, from.m_82549_(d0.m_82490_(r0)), u0, 0, r, g, b, a0, additive);
            vertex(c, x, from.m_82549_(d1.m_82490_(r0)), u1, 0, r, g, b, a0, additive);
            vertex(c, x, to.m_82549_(d1.m_82490_(r1)), u1, 1, r, g, b, a1, additive);
            vertex(c, x, to.m_82549_(d0.m_82490_(r1)), u0, 1, r, g, b, a1, additive);
        }
    }

    /** Flat disc of the given radius facing along {@code normal}. */
    static void disc(VertexConsumer c, Ctx x, Vec3 world, Vec3 normal,
            double radius, double roll, int r, int g, int b, int a, boolean additive) {
        if (a <= 0) {
            return;
        }
        // Unlike sprite, the spanning vectors come from the normal rather than the camera, so the
        // disc stays fixed in world orientation as the view moves.
        Vec3[] uv = basis(normal);
        double cs = Math.cos(roll) * radius;
        double sn = Math.sin(roll) * radius;
        Vec3 ax = uv[0].m_82490_(cs).m_82549_(uv[1].m_82490_(sn));
        Vec3 ay = uv[0].m_82490_(-sn).m_82549_(uv[1].m_82490_(cs));
        vertex(c, x, world.m_82546_(ax).m_82546_(ay), 0, 1, r, g, b, a, additive);
        vertex(c, x, world.m_82549_(ax).m_82546_(ay), 1, 1, r, g, b, a, additive);
        vertex(c, x, world.m_82549_(ax).m_82549_(ay), 1, 0, r, g, b, a, additive);
        vertex(c, x, world.m_82546_(ax).m_82549_(ay), 0, 0, r, g, b, a, additive);
    }

    /**
     * Camera-facing ribbon that follows a {@link Path} from {@code age} back to
     * {@code age - samples * step}, stopping at {@code minAge} or where the path ends.
     */
    static void ribbon(VertexConsumer c, Ctx x, Path path, double age, double minAge,
            int samples, double step, double w0, double w1, int r, int g, int b,
            double alpha, double fadePow, boolean additive) {
        Vec3 prev = null;
        double prevW = 0;
        int prevA = 0;
        float prevU = 0;
        // Sample k=0 is the newest point, at age; later samples step back in time. The loop stops
        // at the first sample older than minAge or the first one for which the path returns null.
        for (int k = 0; k <= samples; k++) {
            double tAge = age - k * step;
            if (tAge < minAge) {
                break;
            }
            Vec3 p = path.at(tAge);
            if (p == null) {
                break;
            }
            double f = (double) k / samples;
            double w = w0 + (w1 - w0) * f;
            // Alpha falls off as (1-f)^fadePow. For example, alpha=200, fadePow=2, samples=4 and
            // k=2 give f=0.5 and a=(int)(200*0.25)=50.
            int a = (int) (alpha * Math.pow(1.0 - f, fadePow));
            // u is tied to the sample's age rather than its index, so the texture stays fixed
            // along the path instead of sliding as the ribbon advances.
            float u = (float) (tAge * 0.045);
            if (prev != null) {
                Vec3 tan = p.m_82546_(prev);
                // Consecutive points that nearly coincide give no usable tangent, so that segment
                // is skipped while the point still becomes the next segment's start.
                if (tan.m_82556_() > 1.0e-6) {
                    // Each end takes its side vector from its own view line, so the ribbon keeps
                    // facing the camera along curves.
                    Vec3 s0 = tan.m_82537_(prev.m_82546_(x.cam)).m_82541_().m_82490_(prevW);
                    Vec3 s1 = tan.m_82537_(p.m_82546_(x.cam)).m_82541_().m_82490_(w);
                    vertex(c, x, prev.m_82549_(s0), prevU, 0, r, g, b, prevA, additive);
                    vertex(c, x, prev.m_82546_(s0), prevU, 1, r, g, b, prevA, additive);
                    vertex(c, x, p.m_82546_(s1), u, 1, r, g, b, a, additive);
                    vertex(c, x, p.m_82549_(s1), u, 0, r, g, b, a, additive);
                }
            }
            prev = p;
            prevW = w;
            // The head point's alpha is forced to 0 when it becomes the start of the first
            // segment, so the ribbon's leading edge fades in from transparent.
            prevA = k == 0 ? 0 : a;
            prevU = u;
        }
    }

    /** Smooth deterministic noise (sum of detuned sines) in [-1, 1]. */
    static double noise(double time, double seed) {
        // The weights 0.55, 0.30 and 0.15 sum to 1, which bounds the result to [-1, 1]. The uneven
        // frequencies keep the wave from repeating over short times.
        return 0.55 * Math.sin(time * 1.93 + seed)
                + 0.30 * Math.sin(time * 3.71 + seed * 1.7)
                + 0.15 * Math.sin(time * 7.13 + seed * 2.3);
    }
}
