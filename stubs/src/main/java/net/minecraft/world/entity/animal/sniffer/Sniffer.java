// Stand-in for Minecraft 1.20.1: the Sniffer mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sniffer extends net.minecraft.world.entity.Mob {
    public Sniffer(EntityType<? extends Sniffer> type, Level level) { super(type, level); }
}
