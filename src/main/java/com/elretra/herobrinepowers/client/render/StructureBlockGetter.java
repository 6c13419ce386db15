package com.elretra.herobrinepowers.client.render;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

/**
 * BlockAndTintGetter mínimo que alimenta o renderer de blocos durante o bake da malha.
 * Retorna luz do céu cheia e nenhuma luz de bloco.
 */
final class StructureBlockGetter implements BlockAndTintGetter {

    /**
     * Keyed by the structure's own positions, not world positions. A position missing from the map
     * reads as the default state at 103.
     */
    private final Map<BlockPos, BlockState> blocks;
    private final Biome biome;

    StructureBlockGetter(Map<BlockPos, BlockState> blocks, Biome biome) {
        this.blocks = blocks;
        this.biome = biome;
    }

    /**
     * When shade is false, every face gets 1.0. Otherwise the factor depends on the face
     * direction: the top is 1.0, north and south are 0.8, east and west are 0.6, and the bottom is
     * 0.5. The switch covers all six directions, so it needs no default branch.
     */
    @Override public float m_7717_(Direction dir, boolean shade) {
        if (!shade) return 1.0F;
        return switch (dir) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }

    @Override public LevelLightEngine m_5518_() { return Minecraft.m_91087_().f_91073_.m_5518_(); }

    /**
     * Gives a constant light value for every position: 15 for the sky layer and 0 for any other
     * layer.
     */
    @Override public int m_45517_(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : 0; }

    /**
     * With no darkening this returns the full 15. A darkening of 4 gives 11.
     */
    @Override public int m_45524_(BlockPos pos, int darkening) { return 15 - darkening; }

    /**
     * Passing a null biome yields plain white, 0xFFFFFF, so the tint leaves colors unchanged.
     * Otherwise the resolver samples the one stored biome at the position's two horizontal
     * coordinates.
     */
    @Override public int m_6171_(BlockPos pos, ColorResolver resolver) {
        return biome == null ? 0xFFFFFF : resolver.m_130045_(biome, pos.m_123341_(), pos.m_123343_());
    }

    @Override public BlockEntity m_7702_(BlockPos pos) { return null; }

    @Override public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Derived from the block state, so fluids exist here only as part of blocks in the map.
     */
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /**
     * 256 * 16 = 4096, and the value at 109 is -256 * 8 = -2048. These give a fixed vertical range
     * that does not depend on the live level.
     */
    @Override public int m_141928_() { return 256 * 16; }
    @Override public int m_141937_() { return -256 * 8; }
}
