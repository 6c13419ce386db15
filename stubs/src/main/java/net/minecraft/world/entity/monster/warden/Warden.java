// Stand-in for Minecraft 1.20.1: the Warden mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Warden extends net.minecraft.world.entity.Mob {
    public Warden(EntityType<? extends Warden> type, Level level) { super(type, level); }
}
