// Stand-in for Minecraft 1.20.1: the loaded resources handed to reload listeners and renderer contexts.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
