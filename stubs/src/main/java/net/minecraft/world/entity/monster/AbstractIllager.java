package net.minecraft.world.entity.monster;

public class AbstractIllager extends net.minecraft.world.entity.Mob {
}
