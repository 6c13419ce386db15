/*
 * Holds the client's copy of synced power flags and held-entity ids, keyed by entity id; apply
 * fills it and the client hooks read it through the is* queries. Flags are a bit field tested with
 * the PowerSyncPacket masks, and a missing entry reads as no flags and as held id -1. Once
 * localPlayerId is known, the local flight flag is mirrored into localFlying, while localLaser
 * follows the key and sync can only clear it.
 */
package com.elretra.herobrinepowers.client;

import com.elretra.herobrinepowers.network.PowerSyncPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side mirror of server sync state. Keyed by entity id.
 */
public final class ClientPowerState {

    /**
     * A value of 0 is removed instead of stored, so absence and 0 mean the same thing; the
     * concurrent maps tolerate access from more than one thread.
     */
    private static final Map<Integer, Integer> FLAGS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> HELD = new ConcurrentHashMap<>();

    // State of the local player.
    public static boolean localFlying = false;
    public static boolean localLaser = false;
    /**
     * MIN_VALUE matches no entity until the first client tick records the real id, so syncs
     * received before that are not mirrored locally.
     */
    public static int localPlayerId = Integer.MIN_VALUE;

    private ClientPowerState() {}

    /**
     * For example, flags 0 drops the entry and, for the local player, clears both local flags; a
     * held id below 0 drops the held entry.
     */
    public static void apply(int entityId, int flags, int heldId) {
        if (flags == 0) FLAGS.remove(entityId);
        else FLAGS.put(entityId, flags);
        if (heldId < 0) HELD.remove(entityId);
        else HELD.put(entityId, heldId);
        // Mirror local flags (2 = flight, 4 = laser).
        if (entityId == localPlayerId) {
            localFlying = (flags & PowerSyncPacket.FLYING) != 0;
            // Sync can only clear localLaser; setting it is left to the key handling in
            // onClientTick.
            if ((flags & PowerSyncPacket.LASER) == 0) localLaser = false;
        }
    }

    public static int flags(int entityId) {
        return FLAGS.getOrDefault(entityId, 0);
    }

    private static boolean has(int id, int f) { return (flags(id) & f) != 0; }

    public static boolean isHerobrine(int id) { return has(id, PowerSyncPacket.HEROBRINE); }
    public static boolean isFlying(int id) { return has(id, PowerSyncPacket.FLYING); }
    public static boolean isLaser(int id) { return has(id, PowerSyncPacket.LASER); }
    public static boolean isHolding(int id) { return has(id, PowerSyncPacket.HOLDING); }
    public static boolean isHandHolding(int id) { return has(id, PowerSyncPacket.HAND_HOLD); }
    /**
     * Counts as telekinesis only when HOLDING is set without HAND_HOLD.
     */
    public static boolean isTelekinesisHolding(int id) {
        return isHolding(id) && !isHandHolding(id);
    }
    public static boolean isTransforming(int id) { return has(id, PowerSyncPacket.TRANSFORMING); }
    public static boolean isVanished(int id) { return has(id, PowerSyncPacket.VANISHED); }

    public static int heldId(int id) { return HELD.getOrDefault(id, -1); }

    public static void clear() {
        FLAGS.clear();
        HELD.clear();
        localFlying = false;
        localLaser = false;
    }
}
