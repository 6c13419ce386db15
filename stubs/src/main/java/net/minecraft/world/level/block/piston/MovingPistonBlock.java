// Stand-in for Minecraft 1.20.1: the block a piston leaves while it moves another (unbreakable, not liftable).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MovingPistonBlock extends Block {
    public MovingPistonBlock(String id) { super(id, -1f, SoundType.STONE, VoxelShape.EMPTY, VoxelShape.EMPTY, false); }
    @Override public RenderShape renderShape() { return RenderShape.INVISIBLE; }
}
