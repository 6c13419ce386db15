// Stand-in for Minecraft 1.20.1: packed overlay coordinates (u | v << 16); v 10 means no red hurt tint.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = pack(0, 10);
    public static int pack(int u, int v) { return u | v << 16; }
    public static int u(float whiteness) { return (int) (whiteness * 15f); }
}
