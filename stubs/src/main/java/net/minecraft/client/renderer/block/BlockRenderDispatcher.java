// Stand-in for Minecraft 1.20.1 / Forge 47: draws every block as a unit cube (hidden faces culled on request), counting its vertices.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    /**
     * Every block state shares this one cube model here, whatever its shape, while Minecraft looks
     * up the baked model for each state.
     */
    private static final BakedModel CUBE = new BakedModel() {};

    public BakedModel m_110910_(BlockState state) { return CUBE; }

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay, ModelData data, RenderType type) {
        VertexConsumer vc = buffers.m_6299_(type != null ? type : m_110910_(state).getRenderTypes(state, RandomSource.m_216327_(), data).get(0));
        for (Direction d : Direction.values()) face(pose, vc, d, 1f, light, overlay);
    }

    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack pose, VertexConsumer vc, boolean cull, RandomSource rand, ModelData data, RenderType type) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            // A face is skipped whenever the neighbour's shape is not empty, a coarser test than
            // Minecraft's face occlusion, and no ambient occlusion is applied.
            if (cull && !level.m_8055_(n).m_60812_(level, n).m_83281_()) continue;
            face(pose, vc, d, level.m_7717_(d, true), LevelRenderer.m_109541_(level, n), OverlayTexture.f_118083_);
        }
    }

    private static void face(PoseStack pose, VertexConsumer vc, Direction d, float shade, int light, int overlay) {
        Vec3i n = d.m_122436_();
        ModelPart.Cube.face(pose.m_85850_(), vc, 0, 0, 0, 1, 1, 1, n.m_123341_(), n.m_123342_(), n.m_123343_(), shade, shade, shade, 1f, light, overlay);
    }
}
