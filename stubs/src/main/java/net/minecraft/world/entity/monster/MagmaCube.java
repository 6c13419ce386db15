// Stand-in for Minecraft 1.20.1: the MagmaCube mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MagmaCube extends net.minecraft.world.entity.monster.Slime {
    public MagmaCube(EntityType<? extends MagmaCube> type, Level level) { super(type, level); }
}
