// Stand-in for Minecraft 1.20.1: one state per block; properties answer from the block, tags from a loader-filled map.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    /** Block tags: a loader fills this from data/<ns>/tags/blocks/*.json (tags bound on registry holders count too); Blocks prefills FIRE. */
    public static final Map<TagKey<Block>, Set<Block>> TAGS = new HashMap<>();
    private final Block block;
    public final int id;

    public BlockState(Block block, int id) { this.block = block; this.id = id; }
    public static void tag(TagKey<Block> tag, Block... blocks) { TAGS.computeIfAbsent(tag, k -> new HashSet<>()).addAll(Set.of(blocks)); }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) {
        Set<Block> s = TAGS.get(tag);
        return s != null && s.contains(block) || BuiltInRegistries.f_256975_.m_263177_(block).m_203656_(tag);
    }
    public boolean m_60795_() { return block.isAir(); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.hardness; }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.collision; }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return block.shape; }
    public FluidState m_60819_() { return block.fluid(); }
    public SoundType m_60827_() { return block.sound; }
    public boolean m_247087_() { return block.replaceable; }
    public RenderShape m_60799_() { return block.renderShape(); }
    public long m_60726_(BlockPos p) {
        // x is multiplied as a long here, while the game's Mth.getSeed multiplies it as an int
        // before widening, so the seeds differ once x*3129871 leaves the int range, that is for
        // |x| above 686.
        long l = (p.m_123341_() * 3129871L) ^ p.m_123343_() * 116129781L ^ p.m_123342_();
        return (l * l * 42317861L + l * 11L) >> 16;
    }
    @Override public String toString() { return "Block{" + block.id + "}"; }
}
