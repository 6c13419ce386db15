// Stand-in for Minecraft 1.20.1: limb-swing animation state of a living entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float speedOld, speed, position;
    public void m_267566_(float movement, float factor) { speedOld = speed; speed += (Math.min(movement * 4f, 1f) - speed) * factor; position += speed; }
    public float m_267731_() { return position; }
    public float m_267711_(float pt) { return speedOld + (speed - speedOld) * pt; }
}
