package net.minecraft.world.entity.animal;

public class PolarBear extends net.minecraft.world.entity.Mob {
}
