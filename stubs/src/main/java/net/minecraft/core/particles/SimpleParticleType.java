// Stand-in for Minecraft 1.20.1: a particle type without parameters (it is its own options).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, com.mojang.brigadier.StringReader reader) { return (SimpleParticleType) type; }
        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) { return (SimpleParticleType) type; }
    };
    private final Codec<SimpleParticleType> codec = Codec.unit(this);

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, DESERIALIZER); }
    public SimpleParticleType m_6012_() { return this; }
    public Codec<SimpleParticleType> m_7652_() { return codec; }
    public void m_7711_(FriendlyByteBuf buf) {}
    @Override public String toString() { return m_5942_(); }
    /**
     * An unregistered type prints null here, whereas the game's version throws on the missing key.
     */
    public String m_5942_() { return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this)); }
}
