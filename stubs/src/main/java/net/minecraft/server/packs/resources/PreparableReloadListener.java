// Stand-in for Minecraft 1.20.1: something the client runs when its resources (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
