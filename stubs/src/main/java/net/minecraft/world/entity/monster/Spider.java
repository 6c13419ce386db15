// Stand-in for Minecraft 1.20.1: the Spider mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Spider extends net.minecraft.world.entity.Mob {
    public Spider(EntityType<? extends Spider> type, Level level) { super(type, level); }
}
