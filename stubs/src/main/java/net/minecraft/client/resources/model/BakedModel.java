// Stand-in for Minecraft 1.20.1 / Forge 47: a block model; the stand-in's models are unit cubes drawn in the solid layer.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public interface BakedModel {
    default List<RenderType> getRenderTypes(BlockState state, RandomSource rand, ModelData data) { return List.of(RenderType.m_110451_()); }
}
