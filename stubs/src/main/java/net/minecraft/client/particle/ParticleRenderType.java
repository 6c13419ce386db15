package net.minecraft.client.particle;

public interface ParticleRenderType {
}
