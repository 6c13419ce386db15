// Stand-in for Minecraft 1.20.1: player renderer (player model, skin texture), posting RenderPlayerEvent Pre/Post around the draw.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context ctx, boolean slim) {
        // Adds no render layers, so armour, held items and capes never draw; the game's
        // constructor adds those layers.
        super(ctx, new PlayerModel<>(ctx.m_174023_(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.f_171162_), slim), 0.5f);
    }

    public ResourceLocation m_5478_(AbstractClientPlayer player) { return player.m_108560_(); }

    /** The first-person arm: the model's arm and sleeve at rest, in the player's skin. */
    public void renderHand(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer p, HumanoidArm arm) {
        boolean right = arm == HumanoidArm.RIGHT;
        ModelPart limb = right ? f_115290_.f_102811_ : f_115290_.f_102812_, sleeve = right ? f_115290_.f_103375_ : f_115290_.f_103374_;
        limb.resetPose();
        sleeve.resetPose();
        limb.m_104301_(pose, buffers.m_6299_(RenderType.m_110446_(m_5478_(p))), light, OverlayTexture.f_118083_);
        sleeve.m_104301_(pose, buffers.m_6299_(RenderType.m_110473_(m_5478_(p))), light, OverlayTexture.f_118083_);
    }

    /**
     * Unlike the game, part visibility and arm poses are not set from the player before drawing.
     */
    public void m_7392_(AbstractClientPlayer p, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, this, pt, pose, buffers, light))) return;
        super.m_7392_(p, yaw, pt, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p, this, pt, pose, buffers, light));
    }
}
