package com.elretra.herobrinepowers.network;

import com.elretra.herobrinepowers.client.fx.ClientFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → clients near a point: one visual effect at pos along dir, scaled by power. */
public final class FxPacket {

    /** Keep ordinal stable — packets index by enum order across client/server. */
    public enum Fx { PUNCH_SHOCKWAVE, CRATER, SONIC_BOOM, CRASH, IMPACT, LIFT, TRANSFORM_BURST, TAKEOFF, LANDING,
                     OMEGA_BEAM, BLEED, GORE_DEATH, GORE_EXPLODE, VAPORIZE, MIND_CONTROL, MIND_RELEASE, FIRE_BURST,
                     VANISH, APPEAR, STORM_MARK, STORM_STRIKE, STORM_ARC, REVERT_BURST }

    public final Fx fx;
    /** Network id of the entity the effect belongs to, or -1 for none. */
    public final int entityId;
    public final double x, y, z, dx, dy, dz;
    public final float power;

    public FxPacket(Fx fx, Vec3 pos, Vec3 dir, float power) {
        this(fx, -1, pos, dir, power);
    }

    public FxPacket(Fx fx, int entityId, Vec3 pos, Vec3 dir, float power) {
        this.fx = fx;
        this.entityId = entityId;
        this.x = pos.f_82479_;
        this.y = pos.f_82480_;
        this.z = pos.f_82481_;
        this.dx = dir.f_82479_;
        this.dy = dir.f_82480_;
        this.dz = dir.f_82481_;
        this.power = power;
    }

    /**
     * The read order (effect, entity, position, direction, power) must match encode.
     */
    public FxPacket(FriendlyByteBuf buf) {
        this.fx = buf.m_130066_(Fx.class);
        this.entityId = buf.m_130242_() - 1;
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.dx = buf.readDouble();
        this.dy = buf.readDouble();
        this.dz = buf.readDouble();
        this.power = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(fx);
        // Shifted by one so that -1 (no entity) still fits a varint's one byte.
        buf.m_130130_(entityId + 1);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        // dir is sent whole: STORM_ARC carries an absolute point in it.
        buf.writeDouble(dx);
        buf.writeDouble(dy);
        buf.writeDouble(dz);
        buf.writeFloat(power);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested lambda keeps the client-only ClientFx from being loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientFx.onPacket(this));
        ctx.get().setPacketHandled(true);
    }
}
