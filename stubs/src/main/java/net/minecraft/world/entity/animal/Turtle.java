// Stand-in for Minecraft 1.20.1: the Turtle mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Turtle extends net.minecraft.world.entity.Mob {
    public Turtle(EntityType<? extends Turtle> type, Level level) { super(type, level); }
}
