package com.elretra.herobrinepowers.client;

import net.minecraft.world.entity.player.Player;

/** Small client-side hooks. */
public final class ClientHooks {

    private ClientHooks() {}

    /** True if this player is flagged as Herobrine. */
    public static boolean isLocalHerobrine(Player p) {
        // Tests the given player's synced flag. It does not check that the player is local.
        return ClientPowerState.isHerobrine(p.m_19879_());
    }
}
