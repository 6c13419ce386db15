// Stand-in for Minecraft 1.20.1: block access plus light, shade and biome tint, as block rendering reads it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    float m_7717_(Direction dir, boolean shade);
    LevelLightEngine m_5518_();
    int m_6171_(BlockPos pos, ColorResolver resolver);
    default int m_45517_(LightLayer layer, BlockPos pos) { return m_5518_().brightness(layer, pos); }
    default int m_45524_(BlockPos pos, int darkening) { return Math.max(m_45517_(LightLayer.SKY, pos) - darkening, m_45517_(LightLayer.BLOCK, pos)); }
}
