package net.minecraft.world.entity.animal.sniffer;

public class Sniffer extends net.minecraft.world.entity.Mob {
}
