// Stand-in for Minecraft 1.20.1: the Endermite mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Endermite extends net.minecraft.world.entity.Mob {
    public Endermite(EntityType<? extends Endermite> type, Level level) { super(type, level); }
}
