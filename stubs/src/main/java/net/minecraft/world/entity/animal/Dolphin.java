package net.minecraft.world.entity.animal;

public class Dolphin extends net.minecraft.world.entity.Mob {
}
