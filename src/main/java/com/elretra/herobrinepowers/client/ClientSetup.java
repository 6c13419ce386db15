/*
 * Registers the mod's client-side pieces on the mod event bus, with one static handler for each
 * Forge registration event, and Forge runs each handler once on the client. The handlers share no
 * state. onLayers walks every entity type's renderer so that living mobs and both player models
 * can show blood and thrall overlays.
 */
package com.elretra.herobrinepowers.client;

import com.elretra.herobrinepowers.client.particle.GoreParticle;
import com.elretra.herobrinepowers.client.render.BloodiedLayer;
import com.elretra.herobrinepowers.client.render.HerobrineSkin;
import com.elretra.herobrinepowers.client.render.StructureRenderer;
import com.elretra.herobrinepowers.client.render.ThrallLayer;
import com.elretra.herobrinepowers.registry.ModEntities;
import com.elretra.herobrinepowers.registry.ModParticles;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Client registration: key mappings, renderers and layers, gore particles, the HUD and the skin reload hook. */
@Mod.EventBusSubscriber(modid = "herobrinepowers", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    /**
     * Each key that Keybinds.all() returns is registered with the event.
     */
    @SubscribeEvent
    public static void onKeys(RegisterKeyMappingsEvent event) {
        for (KeyMapping key : Keybinds.all()) event.register(key);
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Only the STRUCTURE entity gets a renderer of its own here, and the game builds it
        // through StructureRenderer::new.
        event.registerEntityRenderer(ModEntities.STRUCTURE.get(), StructureRenderer::new);
    }

    /** Both player skins and every mob type (any category but MISC) get the blood and thrall layers. */
    @SubscribeEvent
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void onLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) addLayers(event.getSkin(skin));
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            // Types whose category is MobCategory.MISC are skipped before any renderer is looked
            // up.
            if (type.m_20674_() == MobCategory.MISC) continue;
            // The raw cast lets any EntityType be passed to the event, and a null result means
            // there is no renderer to extend, so that type is left alone.
            LivingEntityRenderer renderer = event.getRenderer((EntityType) type);
            if (renderer != null) addLayers(renderer);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addLayers(LivingEntityRenderer r) {
        // Each layer is given the renderer it is attached to, and the blood layer is added before
        // the thrall layer.
        r.m_115326_(new BloodiedLayer(r));
        r.m_115326_(new ThrallLayer(r));
    }

    @SubscribeEvent
    public static void onParticles(RegisterParticleProvidersEvent event) {
        // All four gore types share one provider class and differ only in the Kind passed along
        // with their sprite set.
        event.registerSpriteSet(ModParticles.BLOOD.get(), s -> new GoreParticle.Provider(s, GoreParticle.Kind.BLOOD));
        event.registerSpriteSet(ModParticles.BLOOD_MIST.get(), s -> new GoreParticle.Provider(s, GoreParticle.Kind.MIST));
        event.registerSpriteSet(ModParticles.BLOOD_POOL.get(), s -> new GoreParticle.Provider(s, GoreParticle.Kind.POOL));
        event.registerSpriteSet(ModParticles.GIB.get(), s -> new GoreParticle.Provider(s, GoreParticle.Kind.GIB));
    }

    @SubscribeEvent
    public static void onOverlays(RegisterGuiOverlaysEvent event) {
        // The HUD is drawn above every other overlay under the id powers_hud.
        event.registerAboveAll("powers_hud", PowersHud::render);
    }

    @SubscribeEvent
    public static void onReloadListeners(RegisterClientReloadListenersEvent event) {
        // On each client resource reload the lambda calls HerobrineSkin.invalidate.
        event.registerReloadListener((ResourceManagerReloadListener) resources -> HerobrineSkin.invalidate());
    }
}
