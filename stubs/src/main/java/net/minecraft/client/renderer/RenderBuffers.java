package net.minecraft.client.renderer;

/** Stand-in for RenderBuffers: holds the one buffer source. Part of the host stand-in, not a game. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
