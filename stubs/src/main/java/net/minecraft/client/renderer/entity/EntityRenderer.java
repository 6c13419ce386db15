// Stand-in for Minecraft 1.20.1: base entity renderer (texture, frustum/distance culling, shadow radius); the base draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context ctx) { }

    public abstract ResourceLocation m_5478_(T entity);

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return entity.m_6783_(entity.m_20275_(camX, camY, camZ)) && (frustum == null || frustum.m_113029_(entity.m_20191_().m_82400_(0.5D)));
    }

    /**
     * Draws nothing here, while Minecraft's base render draws the name tag when the entity shows
     * one.
     */
    public void m_7392_(T entity, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {}
}
