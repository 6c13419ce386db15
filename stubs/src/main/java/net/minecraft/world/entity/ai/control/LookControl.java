// Stand-in for Minecraft 1.20.1: a mob's look goal; each tick turns the head toward the wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Turns only head yaw; the pitch limit is ignored, while Minecraft also pitches the head.
 */
public class LookControl {
    public final Mob mob;
    public Entity lookAt;
    public float yMaxRot;
    public LookControl(Mob mob) { this.mob = mob; }
    public void m_24960_(Entity e, float yMax, float xMax) { lookAt = e; yMaxRot = yMax; }
    public void tick() {
        if (lookAt == null) return;
        Vec3 d = lookAt.m_146892_().m_82546_(mob.m_146892_());
        float want = (float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90f;
        float diff = ((want - mob.m_6080_()) % 360f + 540f) % 360f - 180f;
        mob.m_5616_(mob.m_6080_() + Math.max(-yMaxRot, Math.min(yMaxRot, diff)));
        if (lookAt.m_213877_()) lookAt = null;
    }
}
