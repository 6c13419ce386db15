// Stand-in for Minecraft 1.20.1: the blocks the mod names, with hardness, sound, shapes and replaceability.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Blocks {
    private static final VoxelShape PLANT = VoxelShape.box(2, 0, 2, 14, 13, 14), E = VoxelShape.EMPTY;

    public static final Block f_50016_ = new Block("minecraft:air", 0f, SoundType.EMPTY, E, E, true) {
        @Override public boolean isAir() { return true; }
        @Override public RenderShape renderShape() { return RenderShape.INVISIBLE; }
    };
    public static final Block f_50069_ = new Block("minecraft:stone", 1.5f, SoundType.STONE);
    public static final Block f_50440_ = new Block("minecraft:grass_block", 0.6f, SoundType.GRASS);
    public static final Block f_50493_ = new Block("minecraft:dirt", 0.5f, SoundType.GRAVEL);
    public static final Block f_50546_ = new Block("minecraft:coarse_dirt", 0.5f, SoundType.GRAVEL);
    public static final Block f_50599_ = new Block("minecraft:podzol", 0.5f, SoundType.GRAVEL);
    public static final Block f_50195_ = new Block("minecraft:mycelium", 0.6f, SoundType.GRASS);
    public static final Block f_49992_ = new Block("minecraft:sand", 0.5f, SoundType.SAND);
    public static final Block f_50058_ = new Block("minecraft:glass", 0.3f, SoundType.f_56744_);
    public static final Block f_50705_ = new Block("minecraft:oak_planks", 2.0f, SoundType.WOOD);
    public static final Block f_50222_ = new Block("minecraft:stone_bricks", 1.5f, SoundType.STONE);
    public static final Block f_50472_ = new Block("minecraft:wall_stone", 1.5f, SoundType.STONE);
    public static final Block f_50074_ = new Block("minecraft:gold_block", 3.0f, SoundType.METAL);
    public static final Block f_50134_ = new Block("minecraft:netherrack", 0.4f, SoundType.NETHERRACK);
    public static final Block f_50126_ = new Block("minecraft:ice", 0.5f, SoundType.f_56744_);
    public static final Block f_50449_ = new Block("minecraft:frosted_ice", 0.5f, SoundType.f_56744_);
    /**
     * Only a single snow layer exists here, 2 pixels high with no collision like Minecraft's
     * one-layer snow; Minecraft's snow also has layers 2 to 8.
     */
    public static final Block f_50125_ = new Block("minecraft:snow", 0.1f, SoundType.SNOW, VoxelShape.box(0, 0, 0, 16, 2, 16), E, true);
    public static final Block f_152499_ = new Block("minecraft:powder_snow", 0.25f, SoundType.POWDER_SNOW, VoxelShape.BLOCK, E, false);
    public static final Block f_50034_ = new Block("minecraft:grass", 0f, SoundType.GRASS, PLANT, E, true);
    public static final Block f_50359_ = new Block("minecraft:tall_grass", 0f, SoundType.GRASS, PLANT, E, true);
    public static final Block f_50035_ = new Block("minecraft:fern", 0f, SoundType.GRASS, PLANT, E, true);
    public static final Block f_50174_ = new Block("minecraft:redstone_torch", 0f, SoundType.WOOD, VoxelShape.box(6, 0, 6, 10, 10, 10), E, false);
    public static final Block f_50083_ = new BaseFireBlock("minecraft:fire");
    /**
     * Water here has one state and never flows; Minecraft's water has a level property from 0 to
     * 15.
     */
    public static final Block f_49990_ = new LiquidBlock("minecraft:water");
    /**
     * This chest has no facing or type property, so chests never join into double chests as they
     * do in Minecraft.
     */
    public static final Block f_50087_ = new Block("minecraft:chest", 2.5f, SoundType.WOOD, VoxelShape.box(1, 0, 1, 15, 14, 15),
            VoxelShape.box(1, 0, 1, 15, 14, 15), false) {
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
        @Override public RenderShape renderShape() { return RenderShape.ENTITYBLOCK_ANIMATED; }
    };
    /** Not named by the mod: the unbreakable floor of a generated world. */
    public static final Block BEDROCK = new Block("minecraft:bedrock", -1f, SoundType.STONE);

    static {
        BlockState.tag(BlockTags.f_13076_, f_50083_);
        for (Block b : new Block[] {f_50069_, f_50222_, f_50472_, f_50074_, f_50134_, BEDROCK}) b.requiresTool = true;
    }
}
