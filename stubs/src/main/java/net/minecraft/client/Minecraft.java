// Stand-in for Minecraft 1.20.1: the client singleton (player, level, options, screen, font, camera entity, pause, frame time, built-in renderers).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/**
 * The client singleton holding the player, level, options, renderers and frame timing; the
 * constructor sets the instance that m_91087_ returns.
 */
public class Minecraft {
    private static Minecraft instance;
    public final File f_91069_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final GameRenderer f_91063_ = new GameRenderer(new Camera());
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public final ItemRenderer itemRenderer = new ItemRenderer();
    public final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    public final RenderBuffers renderBuffers = new RenderBuffers();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    public final EntityModelSet entityModels = new EntityModelSet();
    public ResourceManager resourceManager = new ResourceManager() {};
    public final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private IntegratedServer server;
    private Entity cameraEntity;
    private boolean paused, running = true;
    private float partialTick, deltaFrameTime;

    public Minecraft(File gameDir) { this.f_91069_ = gameDir; instance = this; }
    public static Minecraft m_91087_() { return instance; }

    /**
     * Nothing here ever sets paused, so this always returns false, while the real client reports
     * true when a pausing screen is open in singleplayer.
     */
    public boolean m_91104_() { return paused; }
    public float m_91296_() { return partialTick; }
    public float m_91297_() { return deltaFrameTime; }
    public void setFrameTime(float partialTick, float deltaFrameTime) { this.partialTick = partialTick; this.deltaFrameTime = deltaFrameTime; }
    public IntegratedServer m_91092_() { return server; }
    public void setSingleplayerServer(IntegratedServer server) { this.server = server; }
    public void m_91118_(Entity e) { cameraEntity = e; }
    public Entity cameraEntity() { return cameraEntity != null ? cameraEntity : f_91074_; }
    public void setLevel(ClientLevel level, LocalPlayer player) { f_91073_ = level; f_91074_ = player; cameraEntity = player; particleEngine.m_107342_(level); }
    public void m_91395_() { running = false; }
    public boolean isRunning() { return running; }

    public RenderTarget m_91385_() { return mainRenderTarget; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public ResourceManager m_91098_() { return resourceManager; }
    public EntityModelSet m_167973_() { return entityModels; }
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        // An atlas not yet in the map is created on first request instead of coming from loaded
        // resources.
        return atlases.computeIfAbsent(atlas, TextureAtlas::new)::getSprite;
    }
    /** The context entity renderers are built with (pass to entityRenderDispatcher.bake). */
    public EntityRendererProvider.Context rendererContext() {
        return new EntityRendererProvider.Context(entityRenderDispatcher, itemRenderer, blockRenderer, entityRenderDispatcher.m_234586_(), resourceManager, entityModels, f_91062_);
    }
}
