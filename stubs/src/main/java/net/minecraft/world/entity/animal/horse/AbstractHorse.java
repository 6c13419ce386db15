// Stand-in for Minecraft 1.20.1: the AbstractHorse mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractHorse extends net.minecraft.world.entity.Mob {
    public AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }
}
