// Stand-in for Minecraft 1.20.1: a vertex consumer that counts ended vertices and keeps the bounds of their positions.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    public VertexFormat format = DefaultVertexFormat.NEW_ENTITY;
    public int vertices;
    public final Vector3f last = new Vector3f(), min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
    private final Vector3f pos = new Vector3f();

    public BufferBuilder(int capacity) { }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; reset(); }
    public void reset() { vertices = 0; min.set(Float.MAX_VALUE); max.set(-Float.MAX_VALUE); }

    public RenderedBuffer m_231168_() {
        RenderedBuffer r = vertices == 0 ? null : new RenderedBuffer(vertices, mode, format);
        reset();
        return r;
    }

    public VertexConsumer m_5483_(double x, double y, double z) { pos.set((float) x, (float) y, (float) z); return this; }
    /**
     * These setters drop colour, texture, overlay, light and normal, and the constructor ignores
     * its capacity, while Minecraft's builder writes each attribute into a buffer it allocates.
     */
    public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    public VertexConsumer m_7421_(float u, float v) { return this; }
    public VertexConsumer m_86008_(int overlay) { return this; }
    public VertexConsumer m_85969_(int light) { return this; }
    public VertexConsumer m_5601_(float nx, float ny, float nz) { return this; }
    public void m_5752_() { vertices++; last.set(pos); min.min(pos); max.max(pos); }

    public static final class RenderedBuffer {
        public final int vertices;
        public RenderedBuffer(int vertices, VertexFormat.Mode mode, VertexFormat format) { this.vertices = vertices; }
    }
}
