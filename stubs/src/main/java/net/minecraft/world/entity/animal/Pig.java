package net.minecraft.world.entity.animal;

public class Pig extends net.minecraft.world.entity.Mob {
}
