// Stand-in for Minecraft 1.20.1: heightmap kinds and which block states each one counts.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        public boolean test(BlockState s) {
            boolean solid = !s.m_60812_(null, null).m_83281_();
            return switch (this) {
                case WORLD_SURFACE -> !s.m_60795_();
                case OCEAN_FLOOR -> solid;
                default -> solid || !s.m_60819_().m_76178_();
            };
        }
    }
}
