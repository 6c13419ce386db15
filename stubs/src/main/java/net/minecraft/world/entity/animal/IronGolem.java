package net.minecraft.world.entity.animal;

public class IronGolem extends net.minecraft.world.entity.Mob {
}
