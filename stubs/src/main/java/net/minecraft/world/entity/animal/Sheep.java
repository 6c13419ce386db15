// Stand-in for Minecraft 1.20.1: the Sheep mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends net.minecraft.world.entity.Mob {
    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }
}
