// Stand-in for Minecraft 1.20.1: a framebuffer that only knows its size; no pixels exist.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width, height;
    public RenderTarget(int width, int height) { this.width = width; this.height = height; }
}
