// Stand-in for Minecraft 1.20.1: the server's online players, found by UUID or name; respawn after death (a new ServerPlayer, with Forge's clone and respawn events).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    public final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public void add(ServerPlayer p) { if (!players.contains(p)) players.add(p); }
    public void remove(ServerPlayer p) { players.remove(p); }
    public List<ServerPlayer> m_11314_() { return players; }
    public ServerPlayer m_11259_(UUID id) { for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p; return null; }
    /** A new player for the same profile and entity id, at the world spawn of the overworld; the old one is discarded. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, old.m_36316_());
        p.m_20234_(old.m_19879_());
        p.permissionLevel = old.permissionLevel; p.creative = old.creative; p.spectator = old.spectator;
        p.messages.addAll(old.messages);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, true));
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        p.m_7678_(0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0, 0);
        int i = players.indexOf(old);
        if (i >= 0) players.set(i, p); else players.add(p);
        level.m_7967_(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        return p;
    }
    public ServerPlayer m_11255_(String name) { for (ServerPlayer p : players) if (p.m_5446_().getString().equalsIgnoreCase(name)) return p; return null; }
}
