// Stand-in for Minecraft 1.20.1: the server's online players, found by UUID or name.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public void add(ServerPlayer p) { if (!players.contains(p)) players.add(p); }
    public void remove(ServerPlayer p) { players.remove(p); }
    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }
    public ServerPlayer m_11259_(UUID id) { for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p; return null; }
    public ServerPlayer m_11255_(String name) { for (ServerPlayer p : players) if (p.m_5446_().getString().equalsIgnoreCase(name)) return p; return null; }
}
