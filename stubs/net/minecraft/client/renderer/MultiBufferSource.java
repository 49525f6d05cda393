// Stand-in for the game's MultiBufferSource: buffers that count vertices per render type (name and texture).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final Map<String, Integer> vertices = new LinkedHashMap<>();
        public final Map<String, Integer> drawn = new LinkedHashMap<>();
        public final Map<RenderType, Integer> pending = new LinkedHashMap<>();
        public int batches;

        /**
         * Each call gives a new recorder and never flushes anything, whereas the game's source
         * ends the last unfixed batch when the type changes.
         */
        public VertexConsumer m_6299_(RenderType type) {
            return new Recorder(this, type);
        }

        void count(RenderType type) {
            vertices.merge(type.label(), 1, Integer::sum);
            pending.merge(type, 1, Integer::sum);
        }

        public void m_109911_() {
            for (RenderType t : new java.util.ArrayList<>(pending.keySet())) m_109912_(t);
        }

        public void m_109912_(RenderType type) {
            Integer n = pending.remove(type);
            if (n == null) return;
            drawn.merge(type.label(), n, Integer::sum);
            batches++;
        }

        public void reset() {
            vertices.clear();
            drawn.clear();
            pending.clear();
            batches = 0;
        }
    }

    final class Recorder implements VertexConsumer {
        private final BufferSource source;
        private final RenderType type;
        public float x, y, z;

        Recorder(BufferSource source, RenderType type) {
            this.source = source;
            this.type = type;
        }

        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
            org.joml.Vector3f v = matrix.transformPosition(new org.joml.Vector3f(x, y, z));
            this.x = v.x;
            this.y = v.y;
            this.z = v.z;
            return this;
        }

        /**
         * Colour, UV, overlay, light and normal are dropped; only the position and the vertex
         * count are kept.
         */
        public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }

        public VertexConsumer m_7421_(float u, float v) { return this; }

        public VertexConsumer m_86008_(int packedOverlay) { return this; }

        public VertexConsumer m_85969_(int packedLight) { return this; }

        public VertexConsumer m_5601_(float x, float y, float z) { return this; }

        public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) { return this; }

        public void m_5752_() { source.count(type); }
    }
}
