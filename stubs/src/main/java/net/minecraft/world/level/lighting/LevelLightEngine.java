package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
