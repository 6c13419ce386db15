// Stand-in for Minecraft 1.20.1: the AbstractSkeleton mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends net.minecraft.world.entity.Mob implements RangedAttackMob {
    public AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }
}
