// Stand-in for Minecraft 1.20.1: the sheet a particle is batched into; its name keys the render type it is counted under.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    String name();

    ParticleRenderType f_107430_ = () -> "particle_sheet_opaque";
    ParticleRenderType f_107431_ = () -> "particle_sheet_translucent";
}
