// Stand-in for Minecraft 1.20.1: the Camel mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Camel extends net.minecraft.world.entity.Mob {
    public Camel(EntityType<? extends Camel> type, Level level) { super(type, level); }
}
