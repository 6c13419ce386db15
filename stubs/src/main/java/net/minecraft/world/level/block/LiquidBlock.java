// Stand-in for Minecraft 1.20.1: a liquid block (no collision, no outline, replaceable, holds its fluid).
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    private final FluidState fluid = new FluidState(this);

    public LiquidBlock(String id) { super(id, 100f, SoundType.EMPTY, VoxelShape.EMPTY, VoxelShape.EMPTY, true); }
    @Override public FluidState fluid() { return fluid; }
    @Override public RenderShape renderShape() { return RenderShape.INVISIBLE; }
}
