// Stand-in for Minecraft 1.20.1: owner of the frame's buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    public final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
