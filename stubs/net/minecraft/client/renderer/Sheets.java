// Stand-in for the game's Sheets: the translucent block-sheet render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public class Sheets {
    /**
     * No block-atlas texture shard is added, unlike the game's type.
     */
    private static final RenderType TRANSLUCENT = RenderType.m_173215_("sheet_translucent_cull",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
            RenderType.CompositeState.m_110628_().m_173292_(RenderStateShard.f_173066_)
                    .m_110685_(RenderStateShard.f_110139_).m_110671_(RenderStateShard.f_110152_)
                    .m_110677_(RenderStateShard.f_110154_).m_110691_(true));

    public static RenderType m_110791_() { return TRANSLUCENT; }
}
