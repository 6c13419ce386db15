package net.minecraft.world.entity.animal;

public class Wolf extends net.minecraft.world.entity.Mob {
}
