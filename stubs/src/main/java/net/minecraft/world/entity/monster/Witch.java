// Stand-in for Minecraft 1.20.1: the Witch mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Witch extends net.minecraft.world.entity.Mob implements RangedAttackMob {
    public Witch(EntityType<? extends Witch> type, Level level) { super(type, level); }
}
