// Stand-in for Minecraft 1.20.1: renderer factory and the context (dispatchers, model set, font) it is built with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context ctx);

    class Context {
        public final EntityRenderDispatcher dispatcher;
        public final ItemRenderer itemRenderer;
        public final BlockRenderDispatcher blockRenderer;
        public final ItemInHandRenderer itemInHandRenderer;
        public final Object resourceManager;
        public final EntityModelSet modelSet;
        public final Font font;

        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer,
                       ItemInHandRenderer itemInHandRenderer, Object resourceManager, EntityModelSet modelSet, Font font) {
            this.dispatcher = dispatcher; this.itemRenderer = itemRenderer; this.blockRenderer = blockRenderer;
            this.itemInHandRenderer = itemInHandRenderer; this.resourceManager = resourceManager; this.modelSet = modelSet; this.font = font;
        }
        public ModelPart m_174023_(ModelLayerLocation loc) { return modelSet.m_171103_(loc); }
    }
}
