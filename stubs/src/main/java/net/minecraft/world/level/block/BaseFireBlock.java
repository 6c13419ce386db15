// Stand-in for Minecraft 1.20.1: fire; it may stand in air above a block with a full top face.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BaseFireBlock extends Block {
    public BaseFireBlock(String id) { super(id, 0f, SoundType.WOOL, VoxelShape.EMPTY, VoxelShape.EMPTY, true); }

    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { return Blocks.f_50083_.m_49966_(); }
    public static boolean m_49255_(Level level, BlockPos pos, Direction dir) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(pos).m_60795_() && !level.m_151570_(pos) && level.m_8055_(below).m_60812_(level, below).isFullBlock();
    }
}
