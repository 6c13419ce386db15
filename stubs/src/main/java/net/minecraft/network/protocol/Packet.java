// Stand-in for Minecraft 1.20.1: a game packet addressed to a kind of listener (the host hands it over as an object).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
