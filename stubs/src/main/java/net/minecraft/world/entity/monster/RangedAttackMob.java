// Stand-in for Minecraft 1.20.1: marker for mobs that attack from range.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
