/*
 * Carries an entity id, an owner entity id and an on/off flag to the client, where
 * MindControlFx.setControlled receives all three. Fields are written as id, owner, flag and read
 * back in that same order.
 */
package com.elretra.herobrinepowers.network;

import com.elretra.herobrinepowers.client.fx.MindControlFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: mark/unmark an entity as mind-controlled (+ who owns it). */
public final class ControlPacket {

    private final int entityId;
    private final int ownerId;
    private final boolean on;

    public ControlPacket(int entityId, int ownerId, boolean on) {
        this.entityId = entityId;
        this.ownerId = ownerId;
        this.on = on;
    }

    public ControlPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        // Swapping these two int reads would silently swap entity and owner, since both are
        // encoded alike.
        this.ownerId = buf.m_130242_();
        this.on = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130130_(ownerId);
        buf.writeBoolean(on);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Runs only on Dist.CLIENT; elsewhere the packet is dropped but still marked handled.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MindControlFx.setControlled(entityId, ownerId, on));
        ctx.get().setPacketHandled(true);
    }
}
