package net.minecraft.world.entity.monster.warden;

public class Warden extends net.minecraft.world.entity.Mob {
}
