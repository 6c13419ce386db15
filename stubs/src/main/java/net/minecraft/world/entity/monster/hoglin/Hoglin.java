package net.minecraft.world.entity.monster.hoglin;

public class Hoglin extends net.minecraft.world.entity.Mob {
}
