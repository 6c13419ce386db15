// Stand-in for Minecraft 1.20.1: the GlowSquid mob class (identity for type checks; behaviour is Mob's).
package net.minecraft.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class GlowSquid extends net.minecraft.world.entity.animal.Squid {
    public GlowSquid(EntityType<? extends GlowSquid> type, Level level) { super(type, level); }
}
