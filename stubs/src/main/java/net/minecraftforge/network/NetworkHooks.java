// Stand-in for Forge 47: the spawn packet for mod entities (the host shares entities by id, so it only carries the entity).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public record SpawnEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {}
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntityPacket(entity); }
}
