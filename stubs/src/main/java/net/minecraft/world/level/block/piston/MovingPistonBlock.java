package net.minecraft.world.level.block.piston;

public class MovingPistonBlock {
}
