// Stand-in for Minecraft 1.20.1: the SkeletonHorse mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SkeletonHorse extends net.minecraft.world.entity.animal.horse.AbstractHorse {
    public SkeletonHorse(EntityType<? extends SkeletonHorse> type, Level level) { super(type, level); }
}
