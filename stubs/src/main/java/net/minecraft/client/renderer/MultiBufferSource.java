// Stand-in for Minecraft 1.20.1: hands out one counting BufferBuilder per render type; ending a batch adds its vertices to RenderType.drawn().
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            return builders.computeIfAbsent(type, t -> { BufferBuilder b = new BufferBuilder(t.m_110507_()); b.m_166779_(t.mode, t.format); return b; });
        }
        public void m_109911_() { for (RenderType t : new ArrayList<>(builders.keySet())) m_109912_(t); }
        public void m_109912_(RenderType type) {
            BufferBuilder b = builders.remove(type);
            BufferBuilder.RenderedBuffer r = b == null ? null : b.m_231168_();
            if (r == null) return;
            // Setup and clear still run around the batch, but the vertices are only tallied by
            // type name, not uploaded or drawn.
            type.m_110185_();
            RenderType.record(type.name, r.vertices);
            type.m_110188_();
        }
    }
}
