// Stand-in for Minecraft 1.20.1: the fluid in a block: empty, or the liquid block it stands for.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    public final Block block;

    public FluidState(Block block) { this.block = block; }
    public boolean m_76178_() { return block == null; }
    public BlockState m_76188_() { return (block == null ? Blocks.f_50016_ : block).m_49966_(); }
}
