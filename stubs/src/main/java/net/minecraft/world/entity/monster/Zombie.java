package net.minecraft.world.entity.monster;

public class Zombie extends net.minecraft.world.entity.Mob {
}
