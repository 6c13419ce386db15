package net.minecraft.world.entity.monster;

public class MagmaCube extends net.minecraft.world.entity.Mob {
}
