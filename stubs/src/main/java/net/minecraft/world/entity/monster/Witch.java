package net.minecraft.world.entity.monster;

public class Witch extends net.minecraft.world.entity.Mob {
}
