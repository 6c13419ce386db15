package net.minecraft.world.entity;

public class GlowSquid extends net.minecraft.world.entity.animal.Squid {
}
