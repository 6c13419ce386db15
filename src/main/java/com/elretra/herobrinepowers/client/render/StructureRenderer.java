/*
 * Draws a telekinesis structure entity by baking all of its block models once into static vertex
 * buffers, one per render layer. The baked mesh is stored in the entity's renderCache slot. Each
 * frame then binds each layer's state and draws its buffer with the current pose matrix. Blocks
 * with the animated shape are kept out of the mesh and drawn one by one every frame. Mesh.close
 * releases the vertex buffers.
 */
package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.elretra.herobrinepowers.entity.TelekinesisStructureEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Renderiza a estrutura inteira como UMA malha (VertexBuffer por RenderType). Blocos com
 * renderização animada (ENTITYBLOCK_ANIMATED) ficam de fora da malha e são desenhados por
 * instância. A malha fica cacheada no slot renderCache da entidade.
 */
public class StructureRenderer extends EntityRenderer<TelekinesisStructureEntity> {

    /**
     * Gives the order in which built buffers are inserted, and so the order in which layers are
     * drawn. Any model render type missing from this list is redirected into one fallback layer.
     */
    private static final List<RenderType> LAYERS = RenderType.m_110506_();

    public StructureRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F; // sem sombra
    }

    @Override
    public ResourceLocation m_5478_(TelekinesisStructureEntity entity) {
        return TextureAtlas.f_118259_; // atlas de blocos
    }

    @Override
    public boolean m_5523_(TelekinesisStructureEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Culled when either check fails: the distance check on the squared camera distance, or
        // the frustum test on the bounding box grown by 1.0 on every side.
        return entity.m_6783_(entity.m_20275_(camX, camY, camZ))
                && frustum.m_113029_(entity.m_20191_().m_82400_(1.0D));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_7392_(TelekinesisStructureEntity entity, float entityYaw, float pt, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // An empty structure draws nothing and never creates a cache.
        if (entity.getBlocks().isEmpty()) return;

        // Any renderCache value that is not a Mesh, including null, triggers a rebuild. A Mesh
        // found in the slot is reused as is, so block changes only show once the slot is replaced.
        Mesh mesh = entity.renderCache instanceof Mesh m ? m : null;
        if (mesh == null) {
            mesh = Mesh.build(entity);
            entity.renderCache = mesh;
        }

        // Flushes geometry already queued in the shared buffer source before the direct draws
        // below change GL state.
        if (buffers instanceof MultiBufferSource.BufferSource bs) bs.m_109911_();

        for (Map.Entry<RenderType, VertexBuffer> en : mesh.buffers.entrySet()) {
            RenderType rt = en.getKey();
            rt.m_110185_();
            // Read after setup, so the shader is whichever one the layer's state just installed.
            // If it is null, the draw is skipped, but the state is still cleared at 194, which
            // keeps setup and clear paired.
            ShaderInstance shader = RenderSystem.getShader();
            if (shader != null) {
                VertexBuffer vb = en.getValue();
                vb.m_85921_();
                // Vertices are baked in structure-local block coordinates, so the pose's current
                // matrix alone places and rotates the whole mesh.
                vb.m_253207_(pose.m_85850_().m_252922_(), RenderSystem.getProjectionMatrix(), shader);
                VertexBuffer.m_85931_();
            }
            rt.m_110188_();
        }

        if (!mesh.special.isEmpty()) {
            BlockRenderDispatcher brd = Minecraft.m_91087_().m_91289_();
            for (Map.Entry<BlockPos, BlockState> en : mesh.special.entrySet()) {
                pose.m_85836_();
                pose.m_252880_(en.getKey().m_123341_(), en.getKey().m_123342_(), en.getKey().m_123343_());
                brd.renderSingleBlock(en.getValue(), pose, buffers, packedLight, OverlayTexture.f_118083_, ModelData.EMPTY, null);
                pose.m_85849_();
            }
        }
        super.m_7392_(entity, entityYaw, pt, pose, buffers, packedLight);
    }

    /** Malha cacheada: um VertexBuffer por RenderType + blocos especiais (animados). */
    static final class Mesh implements AutoCloseable {
        /**
         * Filled in LAYERS order at 251, so iterating it at 184 draws layers in that order.
         */
        final Map<RenderType, VertexBuffer> buffers = new LinkedHashMap<>();
        final Map<BlockPos, BlockState> special = new HashMap<>();

        @SuppressWarnings("deprecation")
        static Mesh build(TelekinesisStructureEntity entity) {
            Mesh mesh = new Mesh();
            Minecraft mc = Minecraft.m_91087_();
            BlockRenderDispatcher brd = mc.m_91289_();
            // With no client level, the biome is null, which makes all tints white.
            Biome biome = mc.f_91073_ != null ? mc.f_91073_.m_204166_(entity.m_20183_()).m_203334_() : null;
            StructureBlockGetter getter = new StructureBlockGetter(entity.getBlocks(), biome);

            Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
            PoseStack ps = new PoseStack();
            RandomSource rand = RandomSource.m_216327_();

            for (Map.Entry<BlockPos, BlockState> en : entity.getBlocks().entrySet()) {
                BlockPos pos = en.getKey();
                BlockState state = en.getValue();

                if (state.m_60799_() == RenderShape.ENTITYBLOCK_ANIMATED) { mesh.special.put(pos, state); continue; }
                // Shapes other than MODEL and the animated shape are dropped and never drawn.
                if (state.m_60799_() != RenderShape.MODEL) continue;

                BakedModel model = brd.m_110910_(state);
                // Seeding from the block's position makes random model variants stable. The seed
                // is reset again at 244 because getRenderTypes may have consumed values from the
                // same generator.
                rand.m_188584_(state.m_60726_(pos));
                for (RenderType rt : model.getRenderTypes(state, rand, ModelData.EMPTY)) {
                    RenderType layer = LAYERS.contains(rt) ? rt : RenderType.m_110451_();
                    // One builder per layer, created lazily on first use and begun in QUADS mode
                    // with one shared vertex format. Its capacity comes from the layer.
                    BufferBuilder bb = builders.computeIfAbsent(layer, k -> {
                        BufferBuilder b = new BufferBuilder(k.m_110507_());
                        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
                        return b;
                    });
                    ps.m_85836_();
                    ps.m_252880_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    rand.m_188584_(state.m_60726_(pos));
                    // luz e tint vêm do StructureBlockGetter
                    brd.renderBatched(state, pos, getter, ps, bb, true, rand, ModelData.EMPTY, rt);
                    ps.m_85849_();
                }
            }

            // Builders are ended in LAYERS order. A layer that received no quads has no builder
            // and gets no buffer.
            for (RenderType layer : LAYERS) {
                BufferBuilder bb = builders.get(layer);
                if (bb == null) continue;
                BufferBuilder.RenderedBuffer rendered = bb.m_231168_();
                if (rendered == null) continue;
                // Uploaded once with STATIC usage. The bind before the upload and the unbind after
                // it keep the global binding state unchanged.
                VertexBuffer vb = new VertexBuffer(VertexBuffer.Usage.STATIC);
                vb.m_85921_();
                vb.m_231221_(rendered);
                VertexBuffer.m_85931_();
                mesh.buffers.put(layer, vb);
            }
            return mesh;
        }

        @Override
        public void close() {
            // Frees every GPU buffer and empties the map, so a closed Mesh draws no baked layers.
            // The special map is left untouched.
            buffers.values().forEach(VertexBuffer::close);
            buffers.clear();
        }
    }
}
