// Stand-in for Forge 47: entity renderer registration (kept for the dispatcher) and layers added to the baked renderers.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final List<Consumer<EntityRenderDispatcher>> registrations = new ArrayList<>();
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Queued here for the host to apply to a dispatcher; Forge passes each one straight to
            // the game's renderer registry.
            registrations.add(d -> d.register(type, provider));
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;
        public AddLayers(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }
        public Set<String> getSkins() { return dispatcher.playerRenderers.keySet(); }
        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>>> R getSkin(String name) {
            return (R) (Object) dispatcher.playerRenderers.get(name);
        }
        @SuppressWarnings("unchecked")
        public <T extends LivingEntity, R extends LivingEntityRenderer<T, ? extends EntityModel<T>>> R getRenderer(EntityType<? extends T> type) {
            EntityRenderer<?> r = dispatcher.renderers.get(type);
            // A renderer of another kind gives null here; Forge casts without checking.
            return r instanceof LivingEntityRenderer<?, ?> ? (R) r : null;
        }
    }
}
