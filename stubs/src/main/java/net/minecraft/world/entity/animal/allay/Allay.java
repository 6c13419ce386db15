// Stand-in for Minecraft 1.20.1: the Allay mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Allay extends net.minecraft.world.entity.Mob {
    public Allay(EntityType<? extends Allay> type, Level level) { super(type, level); }
}
