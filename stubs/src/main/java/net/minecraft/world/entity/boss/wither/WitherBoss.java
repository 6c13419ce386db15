// Stand-in for Minecraft 1.20.1: the WitherBoss mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherBoss extends net.minecraft.world.entity.Mob {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }
}
