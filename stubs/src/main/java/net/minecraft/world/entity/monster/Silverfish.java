package net.minecraft.world.entity.monster;

public class Silverfish extends net.minecraft.world.entity.Mob {
}
