package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.elretra.herobrinepowers.Config;
import com.elretra.herobrinepowers.client.ClientPowerState;
import com.elretra.herobrinepowers.client.anim.ClientAnim;
import com.elretra.herobrinepowers.client.anim.PowerPose;
import com.elretra.herobrinepowers.client.fx.AtmosphereFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;

/**
 * Instead of patching the vanilla player renderer we cancel the default render
 * for the power user and draw our own: a wide-arm player model with the
 * Herobrine skin (when enabled) plus eye, aura and ghost layers.
 */

public final class HerobrineSkin {

    /**
     * Used only when useSkin holds: the power user with the skin option on. A transforming player
     * keeps his own texture.
     */
    public static final ResourceLocation SKIN =
            new ResourceLocation("herobrinepowers", "textures/entity/herobrine.png");

    /** Scrolling overlay texture used by the aura, ghost and power-arm passes. */
    public static final ResourceLocation SWIRL =
            new ResourceLocation("herobrinepowers", "textures/entity/power_swirl.png");

    // ── renderer wrapper ───────────────────────────────────────────────────────

    public static final class Renderer extends PlayerRenderer {
        Renderer(EntityRendererProvider.Context ctx) {
            super(ctx, false); // wide-arm model
            // renderPowerArm casts the renderer's model back to HerobrineModel, so this assignment
            // must stay ahead of any arm draw.
            this.f_115290_ = new HerobrineModel(ctx.m_174023_(ModelLayers.f_171162_), false);
            m_115326_(new HerobrineEyesLayer(this));
            m_115326_(new AuraLayer(this));
            m_115326_(new GhostLayer(this));
        }

        @Override
        public ResourceLocation m_5478_(AbstractClientPlayer player) {
            // The body draw and renderPowerArm both take their texture from here, so the hand
            // always matches the body.
            return useSkin(player) ? SKIN : player.m_108560_();
        }

        // Flight pose: pitch the whole model along its velocity and bank it into
        // turns, weighted by the flight weight so standing still is untouched.
        // Also adds hover bob, landing/takeoff dips and the transform wobble.
        @Override
        protected void m_7523_(AbstractClientPlayer player, PoseStack pose,
                               float ageInTicks, float yaw, float pt) {
            super.m_7523_(player, pose, ageInTicks, yaw, pt);
            PowerPose pp = PowerPose.of(player, pt);

            // Skipped when m_21255_() holds, leaving the inherited rotation alone. renderedPoint
            // applies the same test, so the laser anchor stays on the drawn body.
            if (pp.fly > 0.01F && !player.m_21255_()) {
                // Pitch the body along the direction of travel, scaled by `fly`.
                Vec3 vel = new Vec3(player.m_20185_() - player.f_19790_,
                        player.m_20186_() - player.f_19791_,
                        player.m_20189_() - player.f_19792_);
                double horiz = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
                // Vanilla pitch convention: nose-down (diving) is +, nose-up negative.
                float velPitch = (float) (-Mth.m_14136_(vel.f_82480_, horiz) * 57.295776F);
                // With fly 1, level flight rotates by -90 degrees and a vertical climb by 0. At
                // fly 0.5 both are halved.
                pose.m_252781_(Axis.f_252529_.m_252977_(pp.fly * (-90.0F - velPitch)));

                // Bank into turns, with a slight sine sway.
                float turn = Mth.m_14177_(player.m_5675_(pt) - player.f_20883_);
                // The turn is clamped to ±45 before the ±3 sway is added, so the bank stays within
                // ±48 degrees before the fly scaling. A 50 degree turn gives 60, which is clamped
                // to 45.
                float bank = Mth.m_14036_(turn * 1.2F, -45.0F, 45.0F)
                        + Mth.m_14031_(pp.age * 0.15F) * 3.0F;
                pose.m_252781_(Axis.f_252436_.m_252977_(pp.fly * bank));
            } else if (pp.hover > 0.01F) {
                // A whisper of vertical float while suspended — Herobrine drifts.
                pose.m_252880_(0.0F, Mth.m_14031_(pp.age * 0.09F) * 0.06F * pp.hover, 0.0F);
            }

            // Landing dip that eases back up; otherwise a short crouch on takeoff.
            if (pp.land >= 0.0F) {
                // A negative land value means no landing; a landing overrides any takeoff crouch.
                float t = pp.land;
                // The weight ramps 0→1 over t 0..2, holds through t 15, then eases back via
                // ClientAnim.smooth over the next 11. At t 1 the dip is -0.21.
                float w = t < 2.0F ? t / 2.0F : t < 15.0F ? 1.0F : 1.0F - ClientAnim.smooth((t - 15.0F) / 11.0F);
                pose.m_252880_(0.0F, -0.42F * w, 0.0F);
            } else if (pp.takeoff >= 0.0F && pp.takeoff < 4.0F) {
                // Applies only for takeoff in [0, 4) and reaches at most -0.2 down.
                pose.m_252880_(0.0F, -0.2F * ClientAnim.smooth(pp.takeoff / 4.0F), 0.0F);
            }
            // A fast wobble while transforming, faded by the transform weight.
            float tw = pp.transformWeight();
            // Both must hold: a positive weight and a non-negative transform value.
            if (tw > 0.0F && pp.transform >= 0.0F) {
                pose.m_252781_(Axis.f_252436_.m_252977_(
                        Mth.m_14031_(pp.age * 3.1F) * 2.5F * tw));
            }
        }

        /** Draw one arm of our model for the first-person hand. */
        void renderPowerArm(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, HumanoidArm side) {
            // This cast only holds because the constructor installed HerobrineModel.
            HerobrineModel m = (HerobrineModel) this.m_7200_();
            // Force the neutral static pose so the arm doesn't pick up the
            // animated power pose.
            HerobrineModel.noPose = true;
            // The finally clause resets the static flag even if posing throws. A flag left set
            // would keep every later draw in the neutral pose.
            try {
                // These fields are cleared before the pose call so values from an earlier draw
                // don't carry into the hand.
                m.f_102608_ = 0.0F; m.f_102817_ = false; m.f_102818_ = 0.0F;
                m.m_6973_(player, 0, 0, 0, 0, 0);
            } finally { HerobrineModel.noPose = false; }
            ModelPart arm = side == HumanoidArm.RIGHT ? m.f_102811_ : m.f_102812_;
            ModelPart sleeve = side == HumanoidArm.RIGHT ? m.f_103375_ : m.f_103374_;
            // This is set after m_6973_ so it overrides what the pose call wrote, for both arm and
            // sleeve.
            arm.f_104203_ = 0.0F; sleeve.f_104203_ = 0.0F;
            ResourceLocation tex = m_5478_(player);
            arm.m_104301_(pose, buffers.m_6299_(RenderType.m_110446_(tex)), light, OverlayTexture.f_118083_);
            sleeve.m_104301_(pose, buffers.m_6299_(RenderType.m_110473_(tex)), light, OverlayTexture.f_118083_);
            float pt = Minecraft.m_91087_().m_91296_();
            // With glow floored at 0.12, the glow/heat test below always passes. Only isHerobrine
            // gates the overlay, so a merely transforming player gets no swirl.
            float glow = Math.max(0.12F, PowerPose.of(player, pt).activity());
            float heat = Math.max(AtmosphereFx.heat(player), PowerPose.of(player, pt).fireHeat());
            if (ClientPowerState.isHerobrine(player.m_19879_()) && (glow > 0.01F || heat > 0.01F)) {
                // At 0.02 per tick the U scroll wraps every 50 ticks; the V scroll, at 0.7 times
                // that, wraps about every 71 ticks.
                float t = (player.f_19797_ + pt) * 0.02F;
                VertexConsumer vc = buffers.m_6299_(RenderType.m_110436_(SWIRL, t % 1.0F, (t * 0.7F) % 1.0F));
                float[] c = auraColor(glow, heat);
                // 0xF000F0 is full packed light, so the overlay ignores local lighting.
                arm.m_104306_(pose, vc, 0xF000F0, OverlayTexture.f_118083_, c[0], c[1], c[2], 1.0F);
                sleeve.m_104306_(pose, vc, 0xF000F0, OverlayTexture.f_118083_, c[0], c[1], c[2], 1.0F);
            }
        }
    }

    /**
     * Where the player is actually drawn, {@code height} above the feet. During
     * flight the model is pitched forward, so the point is tilted along the body
     * yaw to match the rendered pose.
     */
    public static Vec3 renderedPoint(AbstractClientPlayer p, float pt, double height) {
        Vec3 feet = p.m_20318_(pt);
        PowerPose pp = PowerPose.of(p, pt);
        // Same gate as the flight rotation. Otherwise the point sits straight above the feet.
        if (pp.fly <= 0.01F || p.m_21255_()) return feet.m_82520_(0, height, 0);
        Vec3 vel = new Vec3(p.m_20185_() - p.f_19790_, p.m_20186_() - p.f_19791_, p.m_20189_() - p.f_19792_);
        double horiz = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        float velPitch = (float) (-Mth.m_14136_(vel.f_82480_, horiz) * 57.295776F);
        // Tilt the height offset forward by the flight pitch.
        float tilt = pp.fly * (90.0F + velPitch) * (float) (Math.PI / 180.0);
        float yaw = Mth.m_14179_(pt, p.f_20884_, p.f_20883_) * (float) (Math.PI / 180.0);
        // Yaw 0 gives (0, 0, 1); yaw 90 degrees gives (-1, 0, 0).
        Vec3 fwd = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        return feet.m_82549_(fwd.m_82490_(height * Mth.m_14031_(tilt)))
                .m_82520_(0, height * Mth.m_14089_(tilt), 0);
    }

    static final class AuraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        AuraLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) { super(parent); }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                            float limbSwing, float limbSwingAmount, float pt, float ageInTicks, float netHeadYaw, float headPitch) {
            if (player.m_20145_() || !ClientPowerState.isHerobrine(player.m_19879_())) return;
            float glow = PowerPose.of(player, pt).activity();
            float heat = Math.max(AtmosphereFx.heat(player), PowerPose.of(player, pt).fireHeat());
            // This uses a higher cutoff than the hand overlay's 0.01, and both values must be
            // below it to skip the pass.
            if (glow < 0.03F && heat < 0.03F) return;
            float t = ageInTicks * 0.015F;
            // Heat re-colors the swirl: dim void-glow at rest, burning orange/yellow
            // as charge/burn rises — the body cross-fade driven by one number.
            float[] c = auraColor(glow, heat * 1.3F);
            VertexConsumer vc = buffers.m_6299_(
                    RenderType.m_110436_(SWIRL, t % 1.0F, (t * 0.6F) % 1.0F));
            this.m_117386_().m_7695_(pose, vc, 0xF000F0, OverlayTexture.f_118083_,
                    c[0], c[1], c[2], 1.0F);
        }
    }

    /** Body glow color: void-blue at rest, ember/gold as heat & power rise. */
    static float[] auraColor(float glow, float heat) {
        // For glow 1 and heat 0 the result is (0.44, 0.495, 0.55). For glow 0 and heat 1 it is (1,
        // 0.45, 0.1).
        float g = glow * 0.55F;
        return new float[]{
                Math.min(1.0F, g * 0.8F + heat * 1.0F),   // R — floods with heat
                Math.min(1.0F, g * 0.9F + heat * 0.45F),  // G — warms to gold under fire
                Math.min(1.0F, g * 1.0F + heat * 0.1F)    // B — holds the cool core
        };
    }

    /** While vanished, the local player sees himself as a translucent ghost. */
    static final class GhostLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        GhostLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) { super(parent); }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                            float limbSwing, float limbSwingAmount, float pt, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only the local player's own render gets this layer.
            if (player != Minecraft.m_91087_().f_91074_
                    || !ClientPowerState.isVanished(player.m_19879_())) return;
            // Alpha swings between 0.11 and 0.21.
            float a = 0.16F + 0.05F * Mth.m_14031_(ageInTicks * 0.2F); // gentle breathing fade
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(m_117347_(player)));
            this.m_117386_().m_7695_(pose, vc, light, OverlayTexture.f_118083_, 0.75F, 0.8F, 1.0F, a);
            float t = ageInTicks * 0.01F; // faint scrolling swirl over the ghost
            VertexConsumer sw = buffers.m_6299_(RenderType.m_110436_(SWIRL, t % 1.0F, (t * 0.7F) % 1.0F));
            this.m_117386_().m_7695_(pose, sw, 0xF000F0, OverlayTexture.f_118083_, 0.12F, 0.13F, 0.18F, 1.0F);
        }
    }

    // ── swap hooks ─────────────────────────────────────────────────────────────

    public static void invalidate() { renderer = null; }

    private static Renderer renderer;

    private static Renderer get() {
        // The renderer is built on first use from the current Minecraft instance. invalidate()
        // forces the next call to rebuild it.
        if (renderer == null) {
            Minecraft mc = Minecraft.m_91087_();
            EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(
                    mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                    mc.m_91290_().m_234586_(), mc.m_91098_(),
                    mc.m_167973_(), mc.f_91062_);
            renderer = new Renderer(ctx);
        }
        return renderer;
    }

    static boolean useSkin(AbstractClientPlayer p) {
        return ClientPowerState.isHerobrine(p.m_19879_()) && Config.get(Config.CLIENT.herobrineSkin, true);
    }

    /** The power user, or a player mid-transformation. */
    private static boolean ours(AbstractClientPlayer p) {
        return ClientPowerState.isHerobrine(p.m_19879_())
                || ClientPowerState.isTransforming(p.m_19879_());
    }

    /** @return true to cancel the default render (we handled it). */
    public static boolean handle(RenderPlayerEvent.Pre event) {
        // Events raised by our own Renderer pass through; handling them would start another draw
        // of the same player from inside this one.
        if (event.getRenderer() instanceof Renderer) return false; // our own re-entry
        if (!(event.getEntity() instanceof AbstractClientPlayer p) || !ours(p)) return false;
        float yaw = Mth.m_14179_(event.getPartialTick(), p.f_19859_, p.m_146908_());
        get().m_7392_(p, yaw, event.getPartialTick(),
                event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        // Returning true tells the caller to cancel the default render, since the player is
        // already drawn.
        return true;
    }

    /** Draw our arm (with our skin) for a first-person hand. */
    public static void renderArm(AbstractClientPlayer p, HumanoidArm arm, PoseStack pose, MultiBufferSource buffers, int light) {
        get().renderPowerArm(pose, buffers, light, p, arm);
    }

    /** @return true to cancel the vanilla arm (our power arm is drawn instead). */
    public static boolean handleArm(RenderArmEvent event) {
        AbstractClientPlayer p = event.getPlayer();
        // A transforming player also gets our arm; the skin and overlay decisions are made inside
        // renderPowerArm.
        if (!ours(p)) return false;
        renderArm(p, event.getArm(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        return true; // cancel vanilla arm rendering
    }

    private HerobrineSkin() {}
}
