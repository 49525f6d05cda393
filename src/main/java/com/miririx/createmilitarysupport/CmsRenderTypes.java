package com.miririx.createmilitarysupport;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Render-type subclass granting access to the protected vanilla shard fields. */
final class CmsRenderTypes extends RenderType {
    /**
     * Never called: the subclass exists only so these static methods can read the inherited
     * protected shard fields.
     */
    private CmsRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
                           boolean crumbling, boolean translucent, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, crumbling, translucent, setup, clear);
    }

    /** Glow render type; a separate variant is registered when shaders are active. */
    static RenderType glow(ResourceLocation texture, boolean iris) {
        // Each shader mode gets its own name, so the two variants are never confused; crumbling
        // and translucent are both false.
        return RenderType.m_173215_(iris ? "cms_fx_glow_sp" : "cms_fx_glow", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 4096, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(f_173073_)
                .m_173290_(new TextureStateShard(texture, /*blur*/ true, /*mipmap*/ false))
                .m_110685_(f_110135_).m_110687_(f_110115_).m_110661_(f_110110_).m_110675_(output(iris)).m_110691_(false));
    }

    /** Mist render type; a separate variant is registered when shaders are active. */
    static RenderType mist(ResourceLocation texture, boolean iris) {
        // Differs from glow only in vertex format, the m_173292_ shard and the m_110685_ shard.
        return RenderType.m_173215_(iris ? "cms_fx_mist_sp" : "cms_fx_mist", DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS, 4096, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(f_173068_)
                .m_173290_(new TextureStateShard(texture, true, false))
                .m_110685_(f_110139_).m_110687_(f_110115_).m_110661_(f_110110_).m_110675_(output(iris)).m_110691_(false));
    }

    /** Ocean render type; the surface variant is sorted and uses its own shader and transparency. */
    static RenderType ocean(ResourceLocation texture, boolean surface) {
        // The buffer is 256 * 1024 = 262144 bytes, far above the 4096 of the effect types. Only
        // the surface variant is translucent.
        return RenderType.m_173215_(surface ? "cms_stage_ocean_surface" : "cms_stage_ocean",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256 * 1024, true, surface,
            RenderType.CompositeState.m_110628_().m_173292_(surface ? f_173066_ : f_173112_)
                .m_173290_(new TextureStateShard(texture, false, false))
                .m_110685_(surface ? f_110139_ : f_110134_).m_110661_(f_110110_).m_110671_(f_110152_)
                .m_110677_(f_110154_).m_110691_(true));
    }

    /** Output target, chosen by whether shaders are active. */
    private static RenderStateShard.OutputStateShard output(boolean iris) {
        return iris ? f_110123_ : f_110126_;
    }
}
