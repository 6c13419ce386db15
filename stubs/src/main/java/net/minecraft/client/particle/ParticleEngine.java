// Stand-in for Minecraft 1.20.1: registered particle providers and sprite sets, the live particles, ticked and drawn into counted buffers.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    public static final int SPRITES_PER_TYPE = 8;
    public final TextureAtlas atlas = new TextureAtlas(new ResourceLocation("minecraft", "textures/atlas/particles.png"));
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> { ParticleProvider<T> create(SpriteSet sprites); }

    /** The vanilla particle types (touching ParticleTypes registers them) get a plain provider: a sprite quad that drifts and expires. */
    public ParticleEngine() {
        // Every particle type in the registry gets the same drifting sprite particle here, while
        // Minecraft gives each vanilla type its own provider and particle class.
        if (ParticleTypes.f_123794_ != null) for (ParticleType<?> type : BuiltInRegistries.f_257034_) plain(type);
    }
    private <T extends ParticleOptions> void plain(ParticleType<T> type) {
        register(type, sprites -> (options, level, x, y, z, vx, vy, vz) -> new Plain(level, x, y, z, vx, vy, vz, sprites));
    }
    public static class Plain extends TextureSheetParticle {
        Plain(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            m_108335_(sprites);
        }
        public ParticleRenderType m_7556_() { return ParticleRenderType.f_107430_; }
    }

    public void m_107342_(ClientLevel level) { this.level = level; particles.clear(); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> reg) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        String base = "particle/" + Integer.toHexString(System.identityHashCode(type));
        for (int i = 0; i < SPRITES_PER_TYPE; i++) sprites.add(atlas.getSprite(new ResourceLocation("minecraft", base + "_" + i)));
        providers.put(type, reg.create(new SpriteSet() {
            // A lifetime of zero or less gives the first sprite here, and the index is clamped to
            // the last sprite, where Minecraft's sprite set just divides by the lifetime.
            public TextureAtlasSprite m_5819_(int age, int lifetime) { return sprites.get(lifetime <= 0 ? 0 : Math.min(sprites.size() - 1, age * (sprites.size() - 1) / lifetime)); }
            public TextureAtlasSprite m_213979_(RandomSource r) { return sprites.get(r.m_188503_(sprites.size())); }
        }));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double vx, double vy, double vz) {
        ParticleProvider<T> p = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle particle = p == null ? null : p.m_6966_(options, level, x, y, z, vx, vy, vz);
        if (particle != null) m_107344_(particle);
        return particle;
    }
    /**
     * A particle added here is live at once, while Minecraft queues it and only adds it to the
     * live particles on the next tick.
     */
    public void m_107344_(Particle p) { particles.add(p); }
    public List<Particle> particles() { return particles; }

    public void m_107388_() {
        for (Particle p : new ArrayList<>(particles)) if (p.isAlive()) p.m_5989_();
        particles.removeIf(p -> !p.isAlive());
    }

    public void render(MultiBufferSource.BufferSource buffers, Camera camera, float pt) {
        for (Particle p : particles) p.m_5744_(buffers.m_6299_(RenderType.of(p.m_7556_().name())), camera, pt);
    }
}
