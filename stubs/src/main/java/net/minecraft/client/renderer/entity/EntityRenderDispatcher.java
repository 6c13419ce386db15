// Stand-in for Minecraft 1.20.1: maps entities to renderers (registered providers, player skins, a humanoid fallback) and renders them at camera-relative offsets.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityRenderDispatcher {
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    public final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public final Map<String, PlayerRenderer> playerRenderers = new HashMap<>();
    private EntityRenderer<LivingEntity> livingFallback;
    private EntityRenderer<Entity> plainFallback;

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { providers.put(type, provider); }

    public void bake(EntityRendererProvider.Context ctx) {
        renderers.clear();
        providers.forEach((type, p) -> renderers.put(type, p.m_174009_(ctx)));
        playerRenderers.put("default", new PlayerRenderer(ctx, false));
        playerRenderers.put("slim", new PlayerRenderer(ctx, true));
        // Each mob type (any category but MISC) without its own renderer gets a humanoid one; other living things share one.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues())
            if (!renderers.containsKey(type) && type.m_20674_() != MobCategory.MISC) renderers.put(type, humanoid(ctx));
        // A type with no renderer of its own gets one of these fallbacks, while Minecraft's lookup
        // returns only renderers built from providers.
        livingFallback = humanoid(ctx);
        plainFallback = new EntityRenderer<Entity>(ctx) {
            public ResourceLocation m_5478_(Entity e) { return TextureAtlas.f_118259_; }
        };
    }

    private static EntityRenderer<LivingEntity> humanoid(EntityRendererProvider.Context ctx) {
        return new LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>>(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.HUMANOID)), 0.5f) {
            public ResourceLocation m_5478_(LivingEntity e) { return new ResourceLocation("minecraft", "textures/entity/humanoid.png"); }
        };
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T e) {
        // Players always get the wide-armed renderer here, while Minecraft picks default or slim
        // from the player's skin model.
        if (e instanceof AbstractClientPlayer) return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderers.get("default");
        EntityRenderer<?> r = renderers.get(e.m_6095_());
        if (r != null) return (EntityRenderer<? super T>) r;
        return (EntityRenderer<? super T>) (EntityRenderer<?>) (e instanceof LivingEntity ? livingFallback : plainFallback);
    }

    public ItemInHandRenderer m_234586_() { return itemInHandRenderer; }

    public int m_114394_(Entity e, float pt) {
        int light = LevelRenderer.m_109541_(e.m_9236_(), e.m_20183_());
        return e.m_6060_() ? (light & 0xFFFF0000) | 15 << 4 : light;
    }

    /**
     * Only the renderer's own drawing runs, while Minecraft's dispatcher also adds the render
     * offset, shadow, fire overlay and debug hit boxes.
     */
    public <E extends Entity> void m_114384_(E e, double x, double y, double z, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> r = m_114382_(e);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        try { r.m_7392_(e, yaw, pt, pose, buffers, light); }
        finally { pose.m_85849_(); }
    }
}
