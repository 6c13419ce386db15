package net.minecraft.world.entity.animal;

public class Sheep extends net.minecraft.world.entity.Mob {
}
