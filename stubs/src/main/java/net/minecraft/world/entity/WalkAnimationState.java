// Stand-in for Minecraft 1.20.1: limb-swing animation state of a living entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float speed, position;
    public void m_267566_(float movement, float factor) { speed += (Math.min(movement * 4f, 1f) - speed) * factor; position += speed; }
}
