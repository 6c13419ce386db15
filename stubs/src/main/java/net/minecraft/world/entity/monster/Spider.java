package net.minecraft.world.entity.monster;

public class Spider extends net.minecraft.world.entity.Mob {
}
