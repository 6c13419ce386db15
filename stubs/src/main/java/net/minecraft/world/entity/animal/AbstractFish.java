package net.minecraft.world.entity.animal;

public class AbstractFish extends net.minecraft.world.entity.Mob {
}
