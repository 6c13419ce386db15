// Stand-in for Forge 47: posted on the mod bus at client start; keeps the providers to put into the particle engine.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    public final List<Consumer<ParticleEngine>> registrations = new ArrayList<>();
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> reg) {
        registrations.add(engine -> engine.register(type, reg));
    }
}
