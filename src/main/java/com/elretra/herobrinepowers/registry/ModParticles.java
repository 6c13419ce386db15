/*
 * Registers four gore particle types (blood, blood mist, blood pool and gib). All four share the
 * GoreType class. Each registration builds its own GoreType instance, so each type gets its own
 * codec, made by GoreParticleOptions.codec from that instance.
 */
package com.elretra.herobrinepowers.registry;

import com.mojang.serialization.Codec;
import com.elretra.herobrinepowers.particle.GoreParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Gore particle types. */
public final class ModParticles {

    private ModParticles() {}

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "herobrinepowers");

    /** Particle type for {@link GoreParticleOptions}; its codec is built on first use. */
    public static final class GoreType extends ParticleType<GoreParticleOptions> {
        /**
         * The field stays null until the first codec request, then holds the codec for this
         * instance.
         */
        private Codec<GoreParticleOptions> codec;

        public GoreType() {
            // The deserializer is passed to the parent constructor, while the codec is supplied
            // separately through the overridden method below.
            super(true, GoreParticleOptions.DESERIALIZER);
        }

        @Override
        public Codec<GoreParticleOptions> m_7652_() {
            // The codec is made only on the first call, and later calls return the same object.
            if (codec == null) {
                codec = GoreParticleOptions.codec(this);
            }
            return codec;
        }
    }

    /**
     * Each register call uses the constructor reference, so BLOOD, BLOOD_MIST, BLOOD_POOL and GIB
     * are separate GoreType objects.
     */
    public static final RegistryObject<ParticleType<GoreParticleOptions>> BLOOD =
            PARTICLES.register("blood", GoreType::new);
    public static final RegistryObject<ParticleType<GoreParticleOptions>> BLOOD_MIST =
            PARTICLES.register("blood_mist", GoreType::new);
    public static final RegistryObject<ParticleType<GoreParticleOptions>> BLOOD_POOL =
            PARTICLES.register("blood_pool", GoreType::new);
    public static final RegistryObject<ParticleType<GoreParticleOptions>> GIB =
            PARTICLES.register("gib", GoreType::new);
}
