package net.minecraft.world.entity.monster;

public class Endermite extends net.minecraft.world.entity.Mob {
}
