/*
 * Sends one player's power state to clients as an entity id, a bitmask of the flag constants and a
 * held entity id. ClientPowerState.apply consumes all three on the client. Each constant is a
 * distinct power of two, so states combine with bitwise OR; for example, HEROBRINE | FLYING |
 * LASER = 7.
 */
package com.elretra.herobrinepowers.network;

import com.elretra.herobrinepowers.client.ClientPowerState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → clients: a player's authoritative power state (transform, flight,
 *  lasers, hand-hold, and what they're holding). */
public final class PowerSyncPacket {

    public static final int HEROBRINE   = 1;
    public static final int FLYING      = 2;
    public static final int LASER       = 4;
    public static final int HOLDING     = 8;
    public static final int HAND_HOLD   = 16;
    public static final int TRANSFORMING = 32; // mid-transform
    /**
     * VANISHED at 64 is the highest bit that round-trips through the single byte encode writes. A
     * flag of 128 would read back negative because readByte sign-extends, and bits from 256 upward
     * would be lost.
     */
    public static final int VANISHED    = 64;

    private final int entityId;
    private final int flags;
    /**
     * heldId is sent whether or not HOLDING is set in flags.
     */
    private final int heldId;

    public PowerSyncPacket(int entityId, int flags, int heldId) {
        this.entityId = entityId;
        this.flags = flags;
        this.heldId = heldId;
    }

    public PowerSyncPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        this.flags = buf.readByte();
        this.heldId = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.writeByte(flags);
        buf.m_130130_(heldId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPowerState.apply(entityId, flags, heldId));
        ctx.get().setPacketHandled(true);
    }
}
