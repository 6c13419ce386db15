// Stand-in for Minecraft 1.20.1: the Goat mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.goat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Goat extends net.minecraft.world.entity.Mob {
    public Goat(EntityType<? extends Goat> type, Level level) { super(type, level); }
}
