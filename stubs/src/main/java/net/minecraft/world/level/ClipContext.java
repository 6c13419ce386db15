// Stand-in for Minecraft 1.20.1: a ray from one point to another and which block shapes it tests.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    public final Vec3 from, to;
    public final Block block;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block;
    }
    public VoxelShape shape(BlockState s, BlockGetter level, BlockPos p) { return block == Block.COLLIDER ? s.m_60812_(level, p) : s.m_60808_(level, p); }

    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE }
}
