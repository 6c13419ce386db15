// Stand-in for Minecraft 1.20.1: renderer factory and the context (dispatcher, model set) it is built with.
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
        public final EntityModelSet modelSet;

        /**
         * Only the model set is kept here, while Minecraft's context keeps every argument and
         * hands each out through a getter.
         */
        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer,
                       ItemInHandRenderer itemInHandRenderer, Object resourceManager, EntityModelSet modelSet, Font font) {
            this.modelSet = modelSet;
        }
        public ModelPart m_174023_(ModelLayerLocation loc) { return modelSet.m_171103_(loc); }
    }
}
