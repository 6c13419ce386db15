// Stand-in for Minecraft 1.20.1: the light engine of a level; light here is sky light from the heightmap.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LevelLightEngine {
    public final Level level;

    public LevelLightEngine(Level level) { this.level = level; }
    public int brightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY && level.m_45527_(pos) ? 15 : 0; }
}
