package net.minecraft.world.entity.animal;

public class Cat extends net.minecraft.world.entity.Mob {
}
