// Stand-in for Minecraft 1.20.1: the Ocelot mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ocelot extends net.minecraft.world.entity.Mob {
    public Ocelot(EntityType<? extends Ocelot> type, Level level) { super(type, level); }
}
