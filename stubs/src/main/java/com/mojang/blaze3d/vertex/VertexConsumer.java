package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stand-in for VertexConsumer: takes vertices and draws nothing. Part of the host stand-in, not a game. */
public interface VertexConsumer {
    /** vertex(matrix, x, y, z) */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color(r, g, b, a) */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** endVertex */
    void m_5752_();

    /** Stand-in: a consumer that counts finished vertices. */
    final class Counting implements VertexConsumer {
        public int vertices;

        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
            return this;
        }

        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            return this;
        }

        public void m_5752_() {
            vertices++;
        }
    }
}
