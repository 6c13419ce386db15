package net.minecraft.client.server;

public class IntegratedServer extends MinecraftServer {
}
