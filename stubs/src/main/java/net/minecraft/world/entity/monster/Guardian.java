// Stand-in for Minecraft 1.20.1: the Guardian mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Guardian extends net.minecraft.world.entity.Mob {
    public Guardian(EntityType<? extends Guardian> type, Level level) { super(type, level); }
}
