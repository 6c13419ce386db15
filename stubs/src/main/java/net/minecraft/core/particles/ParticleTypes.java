// Stand-in for Minecraft 1.20.1: the vanilla particle types the mod spawns (ids keep the SRG field names).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class ParticleTypes {
    /**
     * Ids here are the field names, not the game's particle names, so a lookup by the game's
     * particle id gives null.
     */
    public static final SimpleParticleType f_123744_ = s("f_123744_"), f_123745_ = s("f_123745_"), f_123746_ = s("f_123746_"), f_123747_ = s("f_123747_");
    public static final SimpleParticleType f_123755_ = s("f_123755_"), f_123756_ = s("f_123756_"), f_123759_ = s("f_123759_"), f_123762_ = s("f_123762_");
    public static final SimpleParticleType f_123765_ = s("f_123765_"), f_123766_ = s("f_123766_"), f_123769_ = s("f_123769_"), f_123777_ = s("f_123777_");
    public static final SimpleParticleType f_123783_ = s("f_123783_"), f_123789_ = s("f_123789_"), f_123796_ = s("f_123796_"), f_123797_ = s("f_123797_");
    public static final SimpleParticleType f_123810_ = s("f_123810_"), f_123812_ = s("f_123812_"), f_123813_ = s("f_123813_"), f_175830_ = s("f_175830_");
    public static final SimpleParticleType f_175834_ = s("f_175834_");
    public static final ParticleType<BlockParticleOption> f_123794_ = reg("block", new ParticleType<BlockParticleOption>(false, BlockParticleOption.f_123800_) {
        private final Codec<BlockParticleOption> codec = Codec.INT.xmap(id -> new BlockParticleOption(this, Block.m_49803_(id)), o -> Block.m_49956_(o.m_123805_()));
        public Codec<BlockParticleOption> m_7652_() { return codec; }
    });

    private static SimpleParticleType s(String id) { return reg(id, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T reg(String id, T type) { BuiltInRegistries.f_257034_.register(new ResourceLocation(id), type); return type; }
}
