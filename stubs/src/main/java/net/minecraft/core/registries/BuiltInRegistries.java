// Stand-in for Minecraft 1.20.1: the static registries (blocks, particle types) that the host fills.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only the block and particle-type registries exist here, unlike Minecraft's, which holds many
 * more.
 */
public class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_);
    public static final Registry<ParticleType<?>> f_257034_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("particle_type")));

    public static Registry<?> byKey(ResourceKey<?> key) { return key == f_256975_.m_123023_() ? f_256975_ : key == f_257034_.m_123023_() ? f_257034_ : null; }
}
