package com.elretra.herobrinepowers.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.registries.ForgeRegistries;

/** Options of the four gore particle types: a tint (0..1 per channel) and a size factor. */
public record GoreParticleOptions(ParticleType<GoreParticleOptions> type, float r, float g, float b, float scale)
        implements ParticleOptions {

    /** Reads "r g b scale" from a command, or the four floats in writeToNetwork's order. */
    public static final ParticleOptions.Deserializer<GoreParticleOptions> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public GoreParticleOptions m_5739_(ParticleType<GoreParticleOptions> type, StringReader reader)
                        throws CommandSyntaxException {
                    float[] v = new float[4];
                    for (int i = 0; i < 4; i++) {
                        reader.expect(' ');
                        v[i] = reader.readFloat();
                    }
                    return new GoreParticleOptions(type, v[0], v[1], v[2], v[3]);
                }

                @Override
                public GoreParticleOptions m_6507_(ParticleType<GoreParticleOptions> type, FriendlyByteBuf buf) {
                    return new GoreParticleOptions(type, buf.readFloat(), buf.readFloat(), buf.readFloat(),
                            buf.readFloat());
                }
            };

    /** The options as a list of four floats [r, g, b, scale], bound to one particle type. */
    public static Codec<GoreParticleOptions> codec(ParticleType<GoreParticleOptions> type) {
        return Codec.FLOAT.listOf().xmap(
                l -> new GoreParticleOptions(type, l.get(0), l.get(1), l.get(2), l.get(3)),
                o -> List.of(o.r, o.g, o.b, o.scale));
    }

    @Override
    public ParticleType<GoreParticleOptions> m_6012_() {
        return type;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(r);
        buf.writeFloat(g);
        buf.writeFloat(b);
        buf.writeFloat(scale);
    }

    @Override
    public String m_5942_() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", ForgeRegistries.PARTICLE_TYPES.getKey(type), r, g, b, scale);
    }
}
