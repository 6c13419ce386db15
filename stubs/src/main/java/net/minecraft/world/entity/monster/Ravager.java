package net.minecraft.world.entity.monster;

public class Ravager extends net.minecraft.world.entity.Mob {
}
