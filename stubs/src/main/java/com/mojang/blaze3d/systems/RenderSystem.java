// Stand-in for Minecraft 1.20.1: render state (shader, blend, depth, cull, projection) recorded in fields; nothing draws.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class RenderSystem {
    public static ShaderInstance shader;
    public static boolean blend, depthTest = true, cull = true, depthMask = true;
    public static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.ONE;
    public static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ZERO;
    private static final Matrix4f projection = new Matrix4f();

    public static ShaderInstance getShader() { return shader; }
    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
    public static Matrix4f getProjectionMatrix() { return projection; }
    public static void setProjectionMatrix(Matrix4f m) { projection.set(m); }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFunc(GlStateManager.SourceFactor s, GlStateManager.DestFactor d) { srcFactor = s; dstFactor = d; }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }
    public static void depthMask(boolean b) { depthMask = b; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
}
