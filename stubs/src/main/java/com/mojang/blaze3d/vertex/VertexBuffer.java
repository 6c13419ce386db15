// Stand-in for Minecraft 1.20.1: an uploaded mesh that remembers its vertex count; drawing adds it to the current render type's tally.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public enum Usage { STATIC }
    public int vertices, draws;
    public boolean closed;

    public VertexBuffer(Usage usage) { }

    public void m_85921_() { }
    public static void m_85931_() { }
    public void m_231221_(BufferBuilder.RenderedBuffer b) { vertices = b == null ? 0 : b.vertices; }
    public void m_253207_(Matrix4f pose, Matrix4f projection, ShaderInstance shader) {
        if (closed) return;
        draws++;
        RenderType.record(RenderType.current == null ? "vertex_buffer" : RenderType.current.name, vertices);
    }
    public void close() { closed = true; vertices = 0; }
}
