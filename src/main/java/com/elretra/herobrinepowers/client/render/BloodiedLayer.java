/*
 * Draws a blood overlay over a living entity's model. Rendering reads the entity's bloodiness from
 * GoreFx and its blood kind from Gore, and it stops early when bloodiness is too low or the kind
 * is NONE or BONE. Otherwise it picks one of three overlay textures by bloodiness and redraws the
 * parent model with it, tinted from the blood colour.
 */
package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.client.fx.GoreFx;
import com.elretra.herobrinepowers.power.Gore;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders a blood overlay on top of the entity's model, tinted with the entity's blood colour.
 * The overlay texture gets heavier as the entity's bloodiness rises.
 */
public class BloodiedLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /**
     * Indexed by the stage computed in the render method (0, 1 or 2), so it must keep exactly
     * three entries.
     */
    private static final ResourceLocation[] TEX = {
        new ResourceLocation("herobrinepowers", "textures/entity/blood_overlay_0.png"),
        new ResourceLocation("herobrinepowers", "textures/entity/blood_overlay_1.png"),
        new ResourceLocation("herobrinepowers", "textures/entity/blood_overlay_2.png"),
    };

    public BloodiedLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int light, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        float gore = GoreFx.bloodiness(entity);
        if (gore < 0.04f) return; // clean enough to render with the plain skin
        Gore.Blood blood = Gore.bloodOf(entity);
        if (blood == Gore.Blood.NONE || blood == Gore.Blood.BONE) return;

        // Example: gore 0.5 is at least 0.35 but below 0.7, so stage 1.
        int stage = gore < 0.35f ? 0 : (gore < 0.7f ? 1 : 2);
        // Example: gore 0.04 gives alpha 0.478, and alpha reaches 1 at gore of about 0.786.
        float alpha = Math.min(1f, 0.45f + gore * 0.7f);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TEX[stage]));
        this.m_117386_().m_7695_(poseStack, vc, light,
            LivingEntityRenderer.m_115338_(entity, 0f), blood.r * 1.1f, blood.g * 1.1f, blood.b * 1.1f, alpha);
    }
}
