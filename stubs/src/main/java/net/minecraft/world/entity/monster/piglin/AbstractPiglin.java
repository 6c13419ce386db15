package net.minecraft.world.entity.monster.piglin;

public class AbstractPiglin extends net.minecraft.world.entity.Mob {
}
