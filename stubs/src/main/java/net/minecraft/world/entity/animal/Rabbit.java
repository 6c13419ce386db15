package net.minecraft.world.entity.animal;

public class Rabbit extends net.minecraft.world.entity.Mob {
}
