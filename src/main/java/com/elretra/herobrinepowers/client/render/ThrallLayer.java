/*
 * Adds a scrolling, pulsing energy overlay on top of a living entity's model. The overlay appears
 * only while MindControlFx reports the entity's id as controlled. Both the texture offset and the
 * brightness come from ageInTicks, so the effect animates without any stored state.
 */
package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.client.fx.MindControlFx;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Camada de redemoinho de energia sobre a entidade enquanto estiver sob controle mental. */
public class ThrallLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    public ThrallLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float pt, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Returns early before any buffer is requested when the first entity check is true or the
        // id is not controlled.
        if (entity.m_20145_() || !MindControlFx.isControlled(entity.m_19879_())) return;
        // The scroll offsets wrap into 0 to 1. For example, ageInTicks 100 gives t = 1.2, so the
        // offsets become 0.2 and 0.96.
        float t = ageInTicks * 0.012F;
        // brilho pulsante do véu
        float k = 0.22F + 0.08F * Mth.m_14031_(ageInTicks * 0.15F);
        // k swings between 0.14 and 0.30 as the sine moves through -1 to 1.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110436_(HerobrineSkin.SWIRL,
                t % 1.0F, t * 0.8F % 1.0F));
        // 0xF000F0 is the packed full-bright light value, so the overlay ignores the world's
        // lighting. With k = 0.22, the color channels become 0.187, 0.198 and 0.22, which tints
        // the overlay toward the last channel.
        this.m_117386_().m_7695_(pose, vc, 0xF000F0, OverlayTexture.f_118083_,
                k * 0.85F, k * 0.9F, k, 1.0F);
    }
}
