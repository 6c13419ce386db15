package net.minecraft.world.entity.animal;

public class Ocelot extends net.minecraft.world.entity.Mob {
}
