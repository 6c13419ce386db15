package com.elretra.herobrinepowers.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Network channel + registration:
 *  - ActionPacket       client → server  (learned power toggles/activations)
 *  - PowerSyncPacket    server → clients (authoritative power state)
 *  - AnimPacket         server → clients tracking an entity (synced animations)
 *  - FxPacket           server → clients near a point (particles/sounds/shake)
 *  - ControlPacket      server → clients (mind-control marking)
 */
public final class Net {

    /**
     * Both sides accept only an equal string, so a client and server with different values refuse
     * to connect. Raise it whenever a packet layout, an enum order or the registration order
     * changes.
     */
    private static final String PROTOCOL = "6";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("herobrinepowers", "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private static boolean registered;

    public static void register() {
        // Repeated calls do nothing, so no packet gets a second id.
        if (registered) return; // register only once
        registered = true;
        // Ids follow call order, e.g. ActionPacket 0, PowerSyncPacket 1, AnimPacket 2, FxPacket 3,
        // ControlPacket 4. Both sides must register in this same sequence.
        int id = 0;
        // consumerMainThread runs handle on the main thread, so handlers may touch the world and
        // players.
        CHANNEL.messageBuilder(ActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActionPacket::encode).decoder(ActionPacket::new)
                .consumerMainThread(ActionPacket::handle).add();
        CHANNEL.messageBuilder(PowerSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PowerSyncPacket::encode).decoder(PowerSyncPacket::new)
                .consumerMainThread(PowerSyncPacket::handle).add();
        CHANNEL.messageBuilder(AnimPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AnimPacket::encode).decoder(AnimPacket::new)
                .consumerMainThread(AnimPacket::handle).add();
        CHANNEL.messageBuilder(FxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FxPacket::encode).decoder(FxPacket::new)
                .consumerMainThread(FxPacket::handle).add();
        CHANNEL.messageBuilder(ControlPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ControlPacket::encode).decoder(ControlPacket::new)
                .consumerMainThread(ControlPacket::handle).add();
    }

    /** Typed send to clients watching an entity. */
    public static void toTrackingEntity(net.minecraft.world.entity.Entity e, Object msg) {
        // This reaches only the clients tracking e, not e itself when e is a player. Use
        // toTrackingAndSelf for that.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> e), msg);
    }

    /** Entity-anchored FX shout to clients within the given range of the point. */
    public static void entityFx(net.minecraft.world.entity.Entity e, FxPacket.Fx fx,
                                net.minecraft.world.phys.Vec3 pos, net.minecraft.world.phys.Vec3 dir,
                                float power, double range) {
        // Sending only works from a server level; on a client this returns without sending.
        if (!(e.m_9236_() instanceof net.minecraft.server.level.ServerLevel level)) return;
        // The target point carries the level's dimension, so clients in other dimensions never
        // receive it, however close their coordinates are.
        CHANNEL.send(PacketDistributor.NEAR.with(PacketDistributor.TargetPoint.p(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, range, level.m_46472_())),
                new FxPacket(fx, e.m_19879_(), pos, dir, power));
    }

    /**
     * Only meaningful when called on the client.
     */
    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /** The player's own client plus everyone tracking them. */
    public static void toTrackingAndSelf(net.minecraft.server.level.ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), msg);
    }

    /** Just this player's client. */
    public static void toPlayer(net.minecraft.server.level.ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /** Synced animation at a player: their own client too plus everyone tracking them. */
    public static void anim(net.minecraft.server.level.ServerPlayer player, AnimPacket.Anim anim) {
        toTrackingAndSelf(player, new AnimPacket(player.m_19879_(), anim));
    }

    /** FX shout to everyone within 160 blocks of the point. */
    public static void fx(net.minecraft.server.level.ServerLevel level, FxPacket.Fx fx,
                          net.minecraft.world.phys.Vec3 pos, net.minecraft.world.phys.Vec3 dir, float power) {
        // The radius is fixed at 160 blocks around pos, wider than the 128 used by the short
        // entityFx.
        CHANNEL.send(PacketDistributor.NEAR.with(PacketDistributor.TargetPoint.p(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 160, level.m_46472_())),
                new FxPacket(fx, pos, dir, power));
    }

    /** FX at an entity's current position. */
    public static void fx(net.minecraft.world.entity.Entity at, FxPacket.Fx fx,
                          net.minecraft.world.phys.Vec3 dir, float power) {
        if (!(at.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        // This takes the entity's position at call time. The packet carries no entity id, so the
        // effect does not follow the entity afterwards.
        fx(sl, fx, at.m_20182_(), dir, power);
    }

    /** Entity-anchored FX shout to clients within 128 blocks of the point. */
    public static void entityFx(net.minecraft.world.entity.Entity e, FxPacket.Fx fx,
                                net.minecraft.world.phys.Vec3 pos, net.minecraft.world.phys.Vec3 dir,
                                float power) {
        // Same as the ranged entityFx, with the range fixed at 128.
        if (!(e.m_9236_() instanceof net.minecraft.server.level.ServerLevel level)) return;
        CHANNEL.send(PacketDistributor.NEAR.with(PacketDistributor.TargetPoint.p(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 128, level.m_46472_())),
                new FxPacket(fx, e.m_19879_(), pos, dir, power));
    }

    private Net() {}
}
