// Stand-in for Minecraft 1.20.1: GUI drawing that records every fill, gradient, text and blit (with the pose-transformed origin) into a list.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector4f;

/**
 * Records each fill, gradient, string and blit as an Op whose box is the pose-transformed corners,
 * instead of drawing anything; the constructor ignores its arguments, and blit keeps only
 * position, size, texture name and the current shader colour as its tint.
 */
public class GuiGraphics {
    /** One draw call: screen-space box (after the pose transform), ARGB colour and text / texture name. */
    public record Op(String kind, float x, float y, float w, float h, int color, String text) {
        public String toString() { return String.format("%s @%.1f,%.1f %.1fx%.1f #%08X%s", kind, x, y, w, h, color, text == null ? "" : " \"" + text + "\""); }
    }
    public final List<Op> ops = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final float[] color = {1f, 1f, 1f, 1f};

    public GuiGraphics(Minecraft minecraft, int width, int height) { }

    public PoseStack m_280168_() { return pose; }
    public void m_280246_(float r, float g, float b, float a) { color[0] = r; color[1] = g; color[2] = b; color[3] = a; }

    private void record(String kind, int x, int y, int w, int h, int argb, String text) {
        Vector4f a = new Vector4f(x, y, 0, 1).mul(pose.m_85850_().m_252922_()), b = new Vector4f(x + w, y + h, 0, 1).mul(pose.m_85850_().m_252922_());
        ops.add(new Op(kind, a.x, a.y, b.x - a.x, b.y - a.y, argb, text));
    }
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), argb, null);
    }
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        record("gradient", x1, y1, x2 - x1, y2 - y1, from, String.format("to #%08X", to));
    }
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        int w = font.m_92895_(text);
        record(shadow ? "text+shadow" : "text", x, y, w, font.lineHeight, argb, text);
        return x + w + (shadow ? 1 : 0);
    }
    public void m_280398_(ResourceLocation tex, int x, int y, int blitOffset, float u, float v, int w, int h, int texW, int texH) {
        int tint = (int) (color[3] * 255) << 24 | (int) (color[0] * 255) << 16 | (int) (color[1] * 255) << 8 | (int) (color[2] * 255);
        record("blit", x, y, w, h, tint, String.valueOf(tex));
    }
}
