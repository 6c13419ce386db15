// Stand-in for Minecraft 1.20.1: the AbstractPiglin mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractPiglin extends net.minecraft.world.entity.Mob {
    public AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) { super(type, level); }
}
