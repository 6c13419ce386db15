package net.minecraft.world.entity.animal;

public class Parrot extends net.minecraft.world.entity.Mob {
}
