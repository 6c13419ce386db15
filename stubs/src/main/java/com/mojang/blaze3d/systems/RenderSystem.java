// Stand-in for Minecraft 1.20.1: render state (shader, projection) recorded in fields; blend, depth and cull calls are accepted; nothing draws.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class RenderSystem {
    public static ShaderInstance shader;
    private static final Matrix4f projection = new Matrix4f();

    public static ShaderInstance getShader() { return shader; }
    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
    public static Matrix4f getProjectionMatrix() { return projection; }
    /**
     * These state calls have empty bodies here, unlike Minecraft, where they change the OpenGL
     * blend, depth-write, depth-test and culling state.
     */
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void blendFunc(GlStateManager.SourceFactor s, GlStateManager.DestFactor d) { }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }
    public static void depthMask(boolean b) { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void enableCull() { }
    public static void disableCull() { }
}
