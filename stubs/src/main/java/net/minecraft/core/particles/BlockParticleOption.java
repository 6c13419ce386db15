package net.minecraft.core.particles;

public class BlockParticleOption {
}
