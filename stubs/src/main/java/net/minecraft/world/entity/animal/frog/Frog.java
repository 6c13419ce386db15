// Stand-in for Minecraft 1.20.1: the Frog mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Frog extends net.minecraft.world.entity.Mob {
    public Frog(EntityType<? extends Frog> type, Level level) { super(type, level); }
}
