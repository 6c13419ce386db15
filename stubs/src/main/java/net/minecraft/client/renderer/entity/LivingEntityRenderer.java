// Stand-in for Minecraft 1.20.1: poses the model from the entity, draws it and its layers, posting RenderLivingEvent Pre/Post.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    private static final float DEG = (float) (Math.PI / 180.0);
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx);
        f_115290_ = model;
        f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }
    public M m_7200_() { return f_115290_; }

    public static int m_115338_(LivingEntity e, float whiteness) {
        return OverlayTexture.pack(OverlayTexture.u(whiteness), e.hurtTime > 0 || e.f_20919_ > 0 ? 3 : 10);
    }

    private static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public void m_7392_(T e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(e, this, pt, pose, buffers, light))) return;
        pose.m_85836_();
        // Plain linear interpolation here, unlike the game's wrap-aware rotation lerp, so a yaw
        // crossing ±180 degrees between ticks swings the long way round.
        float body = lerp(pt, e.f_20884_, e.f_20883_), head = lerp(pt, e.f_20886_, e.f_20885_);
        float netHeadYaw = head - body, headPitch = lerp(pt, e.f_19860_, e.m_146909_()), age = e.f_19797_ + pt;
        double dx = e.m_20185_() - e.f_19854_, dz = e.m_20189_() - e.f_19856_;
        // In this stub, limbSwing gets the age, and limbSwingAmount gets four times the horizontal
        // step, capped at 1; the game reads both from the entity's walk animation.
        float amount = (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0);
        m_7523_(e, pose, age, body, pt);
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_252880_(0f, -1.501f, 0f);
        f_115290_.f_102608_ = e.swingTime > 0 ? Math.min(1f, (e.swingTime + pt) / 6f) : 0f;
        f_115290_.m_6973_(e, age, amount, age, netHeadYaw, headPitch);
        if (!e.m_20145_())
            f_115290_.m_7695_(pose, buffers.m_6299_(f_115290_.m_103119_(m_5478_(e))), light, m_115338_(e, 0f), 1f, 1f, 1f, 1f);
        if (!e.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_) layer.m_6494_(pose, buffers, light, e, age, amount, pt, age, netHeadYaw, headPitch);
        pose.m_85849_();
        super.m_7392_(e, yaw, pt, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(e, this, pt, pose, buffers, light));
    }

    protected void m_7523_(T e, PoseStack pose, float ageInTicks, float bodyYaw, float pt) {
        pose.m_252781_(new Quaternionf().rotationY((180f - bodyYaw) * DEG));
        if (e.f_20919_ > 0) {
            float f = Math.min(1f, (float) Math.sqrt((e.f_20919_ + pt - 1f) / 20f * 1.6f));
            pose.m_252781_(new Quaternionf().rotationZ(f * 90f * DEG));
        }
    }
}
