// Stand-in for Minecraft 1.20.1: a mob's path goal (the entity or point it walks to, and the speed); each tick the mob walks straight at it, hopping when blocked.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    public final Mob mob;
    public Entity targetEntity;
    public Vec3 targetPos;
    public double speed;
    public PathNavigation(Mob mob) { this.mob = mob; }
    public boolean m_5624_(Entity e, double speed) { targetEntity = e; targetPos = null; this.speed = speed; return e != null; }
    public void m_26573_() { targetEntity = null; targetPos = null; speed = 0; }
    /** On the ground, pushes the mob toward the goal (walking at movement speed × modifier × 0.45 blocks a tick), hopping when blocked; done on arrival. */
    public void tick() {
        if (targetEntity != null && !targetEntity.m_6084_()) m_26573_();
        Vec3 goal = targetEntity != null ? targetEntity.m_20182_() : targetPos;
        if (goal == null || !mob.m_20096_()) return;
        double dx = goal.f_82479_ - mob.m_20185_(), dz = goal.f_82481_ - mob.m_20189_(), h = Math.sqrt(dx * dx + dz * dz);
        double stop = targetEntity != null ? (mob.m_20205_() + targetEntity.m_20205_()) * 0.5 + 0.4 : 0.5;
        if (h <= stop) { m_26573_(); return; }
        // A push toward the goal on top of the motion it has (knockback stays): ground friction (0.546) brings the
        // walk to speed × modifier × 0.45 blocks a tick.
        double a = mob.m_21133_(Attributes.f_22279_) * speed * 0.45 * (1 - 0.546);
        Vec3 m = mob.m_20184_();
        mob.m_20334_(m.f_82479_ + dx / h * a, mob.f_19862_ ? 0.42 : m.f_82480_, m.f_82481_ + dz / h * a);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
    }
}
