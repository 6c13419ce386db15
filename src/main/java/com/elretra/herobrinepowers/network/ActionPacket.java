/*
 * Carries one Action plus a float argument from client to server, then passes both to
 * PowerManager.handleAction when the packet arrives. The wire format is the enum followed by the
 * float. encode writes them and the buffer constructor reads them back in that same order. Actions
 * with no argument use the one-argument constructor, which sends 0.
 */
package com.elretra.herobrinepowers.network;

import com.elretra.herobrinepowers.power.PowerManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: a learned power toggle/activation. The ONLY client→server power packet. */
public final class ActionPacket {

    /**
     * Both ends read and write this same enum class, so client and server must share an identical
     * constant list.
     */
    public enum Action {
        // Flight
        FLIGHT_ON, FLIGHT_OFF,
        SUPER_PUNCH, LASER_ON, LASER_OFF,
        // Telekinesis
        TELEKINESIS, THROW, DISTANCE, OMEGA,
        // Mind control
        MIND_CONTROL,
        // Fire
        FIRE_BURST,
        STORM, VANISH
    }

    private final Action action;
    private final float value;

    public ActionPacket(Action action, float value) {
        this.action = action;
        this.value = value;
    }

    public ActionPacket(Action action) {
        this(action, 0f);
    }

    public ActionPacket(FriendlyByteBuf buf) {
        this.action = buf.m_130066_(Action.class);
        this.value = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.writeFloat(value);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // A packet with no sender is ignored but still marked handled.
        if (sender != null) PowerManager.handleAction(sender, action, value);
        ctx.get().setPacketHandled(true);
    }
}
