// Stand-in for Minecraft 1.20.1: vertex buffers by render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Recording buffers: each render type's vertices are kept until the end of the batch. */
    class BufferSource implements MultiBufferSource {
        private final Map<String, RecordingVertexConsumer> buffers = new LinkedHashMap<>();
        private int vertexCount, batches;

        @Override public VertexConsumer m_6299_(RenderType type) { return buffers.computeIfAbsent(type.toString(), k -> new RecordingVertexConsumer()); }

        /** endBatch */
        public void m_109911_() {
            for (RecordingVertexConsumer r : buffers.values()) vertexCount += r.vertices().size();
            buffers.clear();
            batches++;
        }

        public Map<String, RecordingVertexConsumer> pending() { return buffers; }
    }
}
