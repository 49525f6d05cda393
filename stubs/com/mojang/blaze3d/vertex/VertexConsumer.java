// Stand-in for the game's VertexConsumer: the builder calls the mod chains; implementations record.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    VertexConsumer m_5601_(float x, float y, float z);

    VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z);

    void m_5752_();

    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a,
                             int light, int overlay, boolean readExistingColor) {
        // UVs are always 0, 0 and readExistingColor is ignored here; the game takes UVs, and
        // colours when asked, from the quad's vertex data.
        float[] p = quad.positions();
        for (int i = 0; i < 4; i++) {
            m_252986_(pose.m_252922_(), p[i * 3], p[i * 3 + 1], p[i * 3 + 2])
                    .m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255))
                    .m_7421_(0, 0).m_86008_(overlay).m_85969_(light)
                    .m_252939_(pose.m_252943_(), quad.normal()[0], quad.normal()[1], quad.normal()[2])
                    .m_5752_();
        }
    }
}
