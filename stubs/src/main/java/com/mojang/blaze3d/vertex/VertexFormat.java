// Stand-in for Minecraft 1.20.1: a vertex format (name) and the primitive mode.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }
    public final String name;
    public VertexFormat(String name, int vertexSize) { this.name = name; }
    public String toString() { return name; }
}
