// Stand-in for Forge 47: posted when the local player logs in to or out of a world.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent(LocalPlayer player) { }
    public static class LoggingIn extends ClientPlayerNetworkEvent { public LoggingIn(LocalPlayer player) { super(player); } }
    public static class LoggingOut extends ClientPlayerNetworkEvent { public LoggingOut(LocalPlayer player) { super(player); } }
}
