package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Stand-in for MultiBufferSource: hands out vertex consumers that draw nothing. Part of the host stand-in, not a game. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** Stand-in buffer source: one counting consumer per render type until endBatch. */
    class BufferSource implements MultiBufferSource {
        private final java.util.Map<RenderType, VertexConsumer.Counting> buffers = new java.util.HashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new VertexConsumer.Counting());
        }

        /** endBatch: the batch is dropped. */
        public void m_109911_() {
            buffers.clear();
        }
    }
}
