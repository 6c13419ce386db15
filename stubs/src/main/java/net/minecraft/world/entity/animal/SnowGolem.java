// Stand-in for Minecraft 1.20.1: the SnowGolem mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class SnowGolem extends net.minecraft.world.entity.Mob implements RangedAttackMob {
    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) { super(type, level); }
}
