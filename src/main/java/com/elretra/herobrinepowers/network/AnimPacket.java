/*
 * Tells clients to play an Anim on the entity with a given id, by calling ClientAnim.start only on
 * the client dist. encode writes the entity id and then the enum, and the buffer constructor reads
 * them in the same order.
 */
package com.elretra.herobrinepowers.network;

import com.elretra.herobrinepowers.client.anim.ClientAnim;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → clients tracking an entity: play a synced third-person animation. */
public final class AnimPacket {

    /** Keep ordinal stable — packets index by enum order across client/server. */
    public enum Anim { PUNCH, THROW, GRAB, TRANSFORM, REVERT, SQUEEZE, TAKEOFF, LAND,
                       OMEGA_CHARGE, OMEGA_FIRE, CONTROL, FIRE_CHARGE, FIRE_BURST, STORM_CALL, STORM_STRIKE }

    private final int entityId;
    private final Anim anim;

    public AnimPacket(int entityId, Anim anim) {
        this.entityId = entityId;
        this.anim = anim;
    }

    public AnimPacket(FriendlyByteBuf buf) {
        // The read order matches encode: entity id first, then the Anim.
        this.entityId = buf.m_130242_();
        this.anim = buf.m_130066_(Anim.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130068_(anim);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps ClientAnim inside the lambda, which DistExecutor runs only on
        // Dist.CLIENT. On any other dist nothing is started, yet the packet is still marked
        // handled.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientAnim.start(entityId, anim));
        ctx.get().setPacketHandled(true);
    }
}
