// Stand-in for Minecraft 1.20.1: the single-player server running beside the client (all behaviour from MinecraftServer).
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
