package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.anim.PowerPose;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Emissive eyes on the player model while the player is Herobrine, and late in the transformation.
 * The glow is drawn as layered additive quads; it grows with darkness and intensifies while
 * powers are in use.
 */
public class HerobrineEyesLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final RenderType EYES = RenderType.m_110488_(
        new ResourceLocation("herobrinepowers", "textures/entity/herobrine_eyes.png"));

    public HerobrineEyesLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_20145_()) return;
        boolean hb = ClientPowerState.isHerobrine(player.m_19879_());
        PowerPose pp = PowerPose.of(player, partialTick);
        // Mid-transformation, the eyes ignite gradually from 30 ticks in.
        float ignite = pp.transform >= 0 ? Mth.m_14036_((pp.transform - 30f) / 15f, 0f, 1f) : 0f;
        if (!hb && ignite <= 0f) return;

        if (hb) {
            VertexConsumer vc = buffer.m_6299_(EYES);
            // Drawn with the fixed light value 0xF00000 instead of the scene light, so the eyes
            // render at this fixed light wherever the player stands.
            this.m_117386_().m_7695_(poseStack, vc, 0xF00000, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        }

        // Darkness-scaled base glow.
        float dark = 1f - player.m_9236_().m_46803_(player.m_20183_()) / 15f;
        float pulse = 0.85f + 0.15f * Mth.m_14031_(ageInTicks * 0.25f);

        // Omega: follows the charge, then fades out over the blast.
        float omega = pp.omegaCharge >= 0 ? pp.omegaChargeT()
            : (pp.omegaFire >= 0 ? 1.4f * (1f - pp.omegaFire / ClientAnim.OMEGA_FIRE_TICKS) : 0f);
        // Control and the storm raise add a softer glow; the lightning strike flares brightest.
        float extra = 0f;
        if (pp.control >= 0) extra = Math.max(extra, 0.45f * PowerPose.envelope(pp.control, ClientAnim.CONTROL_TICKS, 2f, 8f));
        extra = Math.max(extra, 0.6f * pp.stormRaise());
        if (pp.stormStrike >= 0) extra = Math.max(extra, 1.2f * PowerPose.envelope(pp.stormStrike, ClientAnim.STORM_STRIKE_TICKS, 1f, 14f));
        omega = Math.max(omega, extra);
        // With no powers active and pulse at 1, the size is 0.07 in full light and 0.16 in full
        // darkness.
        float size = (0.07f + 0.09f * dark) * pulse
            + 0.32f * pp.laser                  // laser channel
            + 0.50f * ignite                    // igniting eyes
            + 0.90f * omega * (0.85f + 0.15f * Mth.m_14031_(ageInTicks * 3f));
        // Alpha is clamped because the summed contributions can exceed 1.
        float alpha = Mth.m_14036_(0.35f + 0.50f * dark + pp.laser + ignite + omega, 0f, 1f);

        // Base colour: white, tinted toward blue while the laser is active.
        float r = 1f - 0.25f * pp.laser, g = 1f - 0.10f * pp.laser, b = 1f;

        poseStack.m_85836_();
        // The quads are built in head space, so they follow the head's rotation.
        this.m_117386_().f_102808_.m_104299_(poseStack);        // head transform
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // One glow per eye, mirrored either side of the head's centre line.
        for (float sx : new float[]{-0.125f, 0.125f}) {
            float cy = -0.21875f;               // eye height on the head
            float cz = -0.26875f;               // just in front of the face plane
            glow(vc, pose, sx, cy, cz, size, size, r, g, b, alpha * 0.55f);          // soft outer
            glow(vc, pose, sx, cy, cz, size * 0.45f, size * 0.45f, 1f, 1f, 1f, alpha); // hot core
            // Wide, thin diamonds: 2.6 times the width and 0.12 times the height.
            glow(vc, pose, sx, cy, cz, size * 2.6f, size * 0.12f, r, g, b, alpha * 0.45f); // streaks
        }
        poseStack.m_85849_();
    }

    private static void glow(VertexConsumer vc, Matrix4f pose, float cx, float cy, float z,
                             float hw, float hh, float r, float g, float b, float alpha) {
        // A diamond drawn as two quads (one per facing); the side vertices fade to zero alpha.
        vc.m_252986_(pose, cx - hw, cy, z).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(pose, cx, cy - hh, z).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(pose, cx + hw, cy, z).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(pose, cx, cy + hh, z).m_85950_(r, g, b, alpha).m_5752_();
        // The same corners again in reverse winding, so the diamond shows from either side.
        vc.m_252986_(pose, cx, cy + hh, z).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(pose, cx + hw, cy, z).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(pose, cx, cy - hh, z).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(pose, cx - hw, cy, z).m_85950_(r, g, b, 0f).m_5752_();
    }
}
