// Stand-in for Minecraft 1.20.1: the Hoglin mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Hoglin extends net.minecraft.world.entity.Mob {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) { super(type, level); }
}
