// Stand-in for Minecraft 1.20.1: block-textured particle options (type + block state).
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    public static final ParticleOptions.Deserializer<BlockParticleOption> f_123800_ = new ParticleOptions.Deserializer<>() {
        public BlockParticleOption m_5739_(ParticleType<BlockParticleOption> type, StringReader reader) {
            // Throws here, whereas the game parses a block state from the command text.
            throw new IllegalArgumentException("block particles are not read from commands by the stand-in");
        }
        public BlockParticleOption m_6507_(ParticleType<BlockParticleOption> type, FriendlyByteBuf buf) { return new BlockParticleOption(type, Block.m_49803_(buf.m_130242_())); }
    };
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }
    public ParticleType<BlockParticleOption> m_6012_() { return type; }
    public BlockState m_123805_() { return state; }
    public void m_7711_(FriendlyByteBuf buf) { buf.m_130130_(Block.m_49956_(state)); }
    @Override public String toString() { return m_5942_(); }
    public String m_5942_() { return BuiltInRegistries.f_257034_.m_7981_(type) + " " + state; }
}
