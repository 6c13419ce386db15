// Stand-in for Minecraft 1.20.1: the Axolotl mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Axolotl extends net.minecraft.world.entity.Mob {
    public Axolotl(EntityType<? extends Axolotl> type, Level level) { super(type, level); }
}
