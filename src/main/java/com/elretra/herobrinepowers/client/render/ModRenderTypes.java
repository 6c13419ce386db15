/*
 * Declares two extra render types for effects: SMOKE and SKY_DIM. Both are built once, when the
 * class loads, through the static factory and state fields that RenderType exposes to subclasses.
 * Both use QUADS with the same vertex format and share most of their composite state. SKY_DIM adds
 * one extra state call, and the two differ in buffer size and in their two boolean flags.
 */
package com.elretra.herobrinepowers.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/** RenderTypes customizados para FX. */
public final class ModRenderTypes extends RenderType {

    /**
     * An 8192-byte buffer with the second flag, sortOnUpload, set true, so the quads are sorted
     * before upload. The last composite call passes false.
     */
    public static final RenderType SMOKE = m_173215_(
            "herobrinepowers_smoke",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            8192,
            false, true,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110153_)
                    .m_110691_(false)
    );

    // Véu escuro sobre o céu, desenhado sem teste de profundidade
    public static final RenderType SKY_DIM = m_173215_(
            "herobrinepowers_sky_dim",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            256,
            false, false,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110111_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110153_)
                    .m_110691_(false)
    );

    /**
     * Never called, because the class only holds static fields. It exists because RenderType has
     * no no-argument constructor, and extending RenderType is what gives access to its protected
     * factory and state fields.
     */
    private ModRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }
}
