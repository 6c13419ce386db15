// Stand-in for Minecraft 1.20.1: a vertex format (name, bytes per vertex) and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { LINES, TRIANGLES, QUADS }
    public final String name;
    public final int vertexSize;
    public VertexFormat(String name, int vertexSize) { this.name = name; this.vertexSize = vertexSize; }
    public String toString() { return name; }
}
