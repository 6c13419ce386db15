// Stand-in for Minecraft 1.20.1: the AbstractVillager mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractVillager extends net.minecraft.world.entity.Mob {
    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
}
