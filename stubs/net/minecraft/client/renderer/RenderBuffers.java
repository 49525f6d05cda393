// Stand-in for the game's RenderBuffers: holds the one recording buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    public final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
