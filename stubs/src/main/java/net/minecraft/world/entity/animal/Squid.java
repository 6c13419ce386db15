// Stand-in for Minecraft 1.20.1: the Squid mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Squid extends net.minecraft.world.entity.Mob {
    public Squid(EntityType<? extends Squid> type, Level level) { super(type, level); }
}
