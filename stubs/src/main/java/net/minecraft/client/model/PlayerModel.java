// Stand-in for Minecraft 1.20.1: the humanoid model plus sleeves, trousers and jacket that follow the limbs.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Adds sleeve, trouser and jacket layers, built 0.25 larger, that copy the arm, leg and body poses
 * after each setupAnim; unlike the real model, it has no cape or ear parts.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_, f_103375_, f_103376_, f_103377_, f_103378_;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        f_103374_ = root.m_171324_("left_sleeve"); f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants"); f_103377_ = root.m_171324_("right_pants"); f_103378_ = root.m_171324_("jacket");
    }

    public static ModelPart createRoot(boolean slim) {
        Map<String, ModelPart> m = humanoidParts(0, slim ? 3 : 4), outer = humanoidParts(0.25f, slim ? 3 : 4);
        m.put("left_sleeve", outer.get("left_arm")); m.put("right_sleeve", outer.get("right_arm"));
        m.put("left_pants", outer.get("left_leg")); m.put("right_pants", outer.get("right_leg")); m.put("jacket", outer.get("body"));
        return new ModelPart(List.of(), m);
    }

    protected List<ModelPart> parts() {
        List<ModelPart> l = new ArrayList<>(super.parts());
        l.addAll(List.of(f_103374_, f_103375_, f_103376_, f_103377_, f_103378_));
        return l;
    }

    public void m_6973_(T e, float limbSwing, float amount, float age, float netHeadYaw, float headPitch) {
        super.m_6973_(e, limbSwing, amount, age, netHeadYaw, headPitch);
        f_103374_.m_104315_(f_102812_); f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_); f_103377_.m_104315_(f_102813_); f_103378_.m_104315_(f_102810_);
    }
}
