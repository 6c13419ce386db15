// Stand-in for Minecraft 1.20.1: a named piece of render state whose setup/clear set RenderSystem fields.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class RenderStateShard {
    public final String name;
    protected final Runnable setup, clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) { this.name = name; this.setup = setup; this.clear = clear; }

    public void m_110185_() { setup.run(); }
    public void m_110188_() { clear.run(); }
    public String toString() { return name; }

    protected static RenderStateShard shader(String name) { return new RenderStateShard(name, () -> RenderSystem.setShader(() -> ShaderInstance.of(name)), () -> {}); }

    protected static final RenderStateShard f_173104_ = shader("position_color");
    /**
     * Uses the default blend function, while Minecraft's translucent shard sets its own separate
     * alpha blend factors.
     */
    protected static final RenderStateShard f_110139_ = new RenderStateShard("translucent_transparency",
            () -> { RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); }, RenderSystem::disableBlend);
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull", RenderSystem::disableCull, RenderSystem::enableCull);
    protected static final RenderStateShard f_110111_ = new RenderStateShard("no_depth_test", RenderSystem::disableDepthTest, RenderSystem::enableDepthTest);
    protected static final RenderStateShard f_110115_ = new RenderStateShard("color_write", () -> RenderSystem.depthMask(false), () -> RenderSystem.depthMask(true));
    /**
     * Does nothing here, while in Minecraft this shard's setup turns the light map layer off.
     */
    protected static final RenderStateShard f_110153_ = new RenderStateShard("no_lightmap", () -> {}, () -> {});
}
