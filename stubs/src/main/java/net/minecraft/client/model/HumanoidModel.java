// Stand-in for Minecraft 1.20.1: head/body/arms/legs model with a plain walk, look, swing and crouch animation.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.LivingEntity;

/**
 * A humanoid model of seven named parts with a reduced setupAnim: head look, opposed arm and leg
 * swing, idle arm bob, a simple attack twist and the crouch offsets; the arm poses, riding and
 * other cases the real model handles are not done here.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEG = (float) (Math.PI / 180.0);
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head"); f_102809_ = root.m_171324_("hat"); f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm"); f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg"); f_102814_ = root.m_171324_("left_leg");
    }

    public static ModelPart part(PartPose pose, float x, float y, float z, float w, float h, float d, float grow) {
        ModelPart p = new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d, grow)), Map.of());
        p.setInitialPose(pose);
        return p;
    }
    public static Map<String, ModelPart> humanoidParts(float grow, int armWidth) {
        Map<String, ModelPart> m = new LinkedHashMap<>();
        m.put("head", part(PartPose.ZERO, -4, -8, -4, 8, 8, 8, grow));
        m.put("hat", part(PartPose.ZERO, -4, -8, -4, 8, 8, 8, grow + 0.5f));
        m.put("body", part(PartPose.ZERO, -4, 0, -2, 8, 12, 4, grow));
        m.put("right_arm", part(PartPose.offset(-5, 2, 0), 1 - armWidth, -2, -2, armWidth, 12, 4, grow));
        m.put("left_arm", part(PartPose.offset(5, 2, 0), -1, -2, -2, armWidth, 12, 4, grow));
        m.put("right_leg", part(PartPose.offset(-1.9f, 12, 0), -2, 0, -2, 4, 12, 4, grow));
        m.put("left_leg", part(PartPose.offset(1.9f, 12, 0), -2, 0, -2, 4, 12, 4, grow));
        return m;
    }
    public static ModelPart createRoot() { return new ModelPart(List.of(), humanoidParts(0, 4)); }

    protected List<ModelPart> parts() { return List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    public void m_6973_(T e, float limbSwing, float amount, float age, float netHeadYaw, float headPitch) {
        for (ModelPart p : parts()) p.resetPose();
        f_102808_.f_104204_ = netHeadYaw * DEG;
        f_102808_.f_104203_ = headPitch * DEG;
        float walk = (float) Math.cos(limbSwing * 0.6662f), walkB = (float) Math.cos(limbSwing * 0.6662f + Math.PI);
        f_102811_.f_104203_ = walkB * amount;
        f_102812_.f_104203_ = walk * amount;
        f_102813_.f_104203_ = walk * 1.4f * amount;
        f_102814_.f_104203_ = walkB * 1.4f * amount;
        float bob = (float) Math.cos(age * 0.09f) * 0.05f + 0.05f, sway = (float) Math.sin(age * 0.067f) * 0.05f;
        f_102811_.f_104205_ += bob; f_102812_.f_104205_ -= bob;
        f_102811_.f_104203_ += sway; f_102812_.f_104203_ -= sway;
        if (f_102608_ > 0) {
            f_102810_.f_104204_ = (float) Math.sin(Math.sqrt(f_102608_) * Math.PI * 2) * 0.2f;
            f_102811_.f_104203_ -= (float) Math.sin(f_102608_ * Math.PI) * 1.2f;
        }
        if (f_102817_) {
            f_102810_.f_104203_ = 0.5f;
            f_102811_.f_104203_ += 0.4f; f_102812_.f_104203_ += 0.4f;
            f_102813_.f_104202_ = 4f; f_102814_.f_104202_ = 4f;
            f_102813_.f_104201_ = 12.2f; f_102814_.f_104201_ = 12.2f;
            f_102808_.f_104201_ = 4.2f; f_102810_.f_104201_ = 3.2f;
            f_102811_.f_104201_ = 5.2f; f_102812_.f_104201_ = 5.2f;
        }
        f_102809_.m_104315_(f_102808_);
    }

    public void m_7695_(PoseStack pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : parts()) p.m_104306_(pose, vc, light, overlay, r, g, b, a);
    }
}
