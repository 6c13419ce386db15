// Stand-in for Minecraft 1.20.1: a mob's path goal (the entity or point it walks to, and the speed), kept as state.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    public final Mob mob;
    public Entity targetEntity;
    public Vec3 targetPos;
    public double speed;
    public PathNavigation(Mob mob) { this.mob = mob; }
    public boolean m_5624_(Entity e, double speed) { targetEntity = e; targetPos = null; this.speed = speed; return e != null; }
    public boolean m_26519_(double x, double y, double z, double speed) { targetEntity = null; targetPos = new Vec3(x, y, z); this.speed = speed; return true; }
    public void m_26573_() { targetEntity = null; targetPos = null; speed = 0; }
    public boolean m_26571_() { return targetEntity == null && targetPos == null; }
}
