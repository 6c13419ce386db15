// Stand-in for Minecraft 1.20.1: the Shulker mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Shulker extends net.minecraft.world.entity.Mob {
    public Shulker(EntityType<? extends Shulker> type, Level level) { super(type, level); }
}
