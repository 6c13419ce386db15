// Stand-in for Minecraft 1.20.1: packed light lookup (block light << 4 | sky light << 20) from the level's light layers.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;

public class LevelRenderer {
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return pack(level.m_45517_(LightLayer.BLOCK, pos), level.m_45517_(LightLayer.SKY, pos));
    }
    public static int pack(int block, int sky) { return block << 4 | sky << 20; }
}
