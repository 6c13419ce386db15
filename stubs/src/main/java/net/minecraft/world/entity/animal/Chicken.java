// Stand-in for Minecraft 1.20.1: the Chicken mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends net.minecraft.world.entity.Mob {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
}
