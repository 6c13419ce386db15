// Stand-in for Forge 47: posted on the mod bus at client start; keeps the listeners run on each resource reload.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    public final List<PreparableReloadListener> listeners = new ArrayList<>();
    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }
}
