// Stand-in for Minecraft 1.20.1: per-position block data with an NBT round trip.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    public final BlockPos pos;
    public BlockState state;
    public int changes;

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }
    protected void save(CompoundTag tag) {}
    public void m_142466_(CompoundTag tag) {}
    public void m_6596_() { changes++; }
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        save(tag);
        tag.m_128359_("id", state.m_60734_().id);
        tag.m_128405_("x", pos.m_123341_()); tag.m_128405_("y", pos.m_123342_()); tag.m_128405_("z", pos.m_123343_());
        return tag;
    }
    /** A block entity for the block of state, loaded from tag; null when that block has none. */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntity be = state.m_60734_().newBlockEntity(pos, state);
        if (be != null) be.m_142466_(tag);
        return be;
    }
}
