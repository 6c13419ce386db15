package net.minecraft.world.entity.animal;

public class Fox extends net.minecraft.world.entity.Mob {
}
