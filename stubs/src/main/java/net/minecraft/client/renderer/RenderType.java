// Stand-in for Minecraft 1.20.1: named render types (the factories the mod calls) and the tally of vertices drawn per type name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Integer> DRAWN = new TreeMap<>();
    public static RenderType current;

    public final VertexFormat format;
    public final VertexFormat.Mode mode;
    public final int bufferSize;

    /**
     * affectsCrumbling and sortOnUpload are dropped here, while Minecraft keeps both and sorts
     * translucent quads on upload when sortOnUpload is set.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format; this.mode = mode; this.bufferSize = bufferSize;
    }

    public void m_110185_() { super.m_110185_(); current = this; }
    public void m_110188_() { super.m_110188_(); if (current == this) current = null; }
    public int m_110507_() { return bufferSize; }

    public static synchronized void record(String name, int vertices) { if (vertices > 0) DRAWN.merge(base(name), vertices, Integer::sum); }
    public static String base(String name) { int i = name.indexOf('|'); return i < 0 ? name : name.substring(0, i); }
    public static synchronized Map<String, Integer> drawn() { return new TreeMap<>(DRAWN); }
    public static synchronized void resetDrawn() { DRAWN.clear(); }

    public static RenderType of(String name, VertexFormat format, RenderStateShard... shards) {
        return CACHE.computeIfAbsent(name, n -> new RenderType(n, format, VertexFormat.Mode.QUADS, 256, false, false,
                () -> { RenderSystem.setShader(() -> ShaderInstance.of("rendertype_" + n)); for (RenderStateShard s : shards) s.m_110185_(); },
                () -> { for (RenderStateShard s : shards) s.m_110188_(); }));
    }
    public static RenderType of(String name) { return of(name, DefaultVertexFormat.NEW_ENTITY); }
    private static RenderType textured(String name, ResourceLocation tex, RenderStateShard... shards) {
        return of(name + "|" + tex, DefaultVertexFormat.NEW_ENTITY, shards);
    }

    /**
     * Block layers here get the same 256 buffer size as entity types, while Minecraft gives block
     * layers much larger buffers.
     */
    private static final RenderType SOLID = of("solid", DefaultVertexFormat.f_85811_), CUTOUT_MIPPED = of("cutout_mipped", DefaultVertexFormat.f_85811_),
            CUTOUT = of("cutout", DefaultVertexFormat.f_85811_), TRANSLUCENT = of("translucent", DefaultVertexFormat.f_85811_, f_110139_),
            TRIPWIRE = of("tripwire", DefaultVertexFormat.f_85811_, f_110139_), LIGHTNING = of("lightning", DefaultVertexFormat.f_85815_, f_110139_, f_110115_);

    public static RenderType m_110451_() { return SOLID; }
    public static List<RenderType> m_110506_() { return List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT, TRIPWIRE); }
    public static RenderType m_110502_() { return LIGHTNING; }
    public static RenderType m_110446_(ResourceLocation tex) { return textured("entity_solid", tex); }
    public static RenderType m_110458_(ResourceLocation tex) { return textured("entity_cutout_no_cull", tex, f_110110_); }
    public static RenderType m_110473_(ResourceLocation tex) { return textured("entity_translucent", tex, f_110139_, f_110110_); }
    public static RenderType m_110488_(ResourceLocation tex) { return textured("eyes", tex, f_110139_, f_110115_); }
    public static RenderType m_234338_(ResourceLocation tex) { return textured("item_entity_translucent_cull", tex, f_110139_); }
    /**
     * The texture and the u, v scroll offsets are ignored here, while Minecraft binds the texture
     * and shifts it by them.
     */
    public static RenderType m_110436_(ResourceLocation tex, float u, float v) {
        return new RenderType("energy_swirl", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, false, true,
                () -> { RenderSystem.setShader(() -> ShaderInstance.of("rendertype_energy_swirl")); f_110139_.m_110185_(); }, f_110139_::m_110188_);
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Shards set up in the order given to the builder, while Minecraft applies them in a fixed
        // slot order.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.values().forEach(RenderStateShard::m_110185_), () -> state.shards.values().forEach(RenderStateShard::m_110188_));
    }

    public static final class CompositeState {
        public final Map<String, RenderStateShard> shards;
        CompositeState(Map<String, RenderStateShard> shards, boolean outline) { this.shards = shards; }
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public static final class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();
            private CompositeStateBuilder put(String k, RenderStateShard s) { shards.put(k, s); return this; }
            public CompositeStateBuilder m_173292_(RenderStateShard s) { return put("shader", s); }
            public CompositeStateBuilder m_110685_(RenderStateShard s) { return put("transparency", s); }
            public CompositeStateBuilder m_110661_(RenderStateShard s) { return put("cull", s); }
            public CompositeStateBuilder m_110663_(RenderStateShard s) { return put("depth_test", s); }
            public CompositeStateBuilder m_110687_(RenderStateShard s) { return put("write_mask", s); }
            public CompositeStateBuilder m_110671_(RenderStateShard s) { return put("lightmap", s); }
            /**
             * Slots left unset are simply absent here, while Minecraft's builder fills them with
             * defaults.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(new LinkedHashMap<>(shards), outline); }
        }
    }
}
