// Stand-in for Forge 47: posted on the mod bus at client start; keeps the key mappings that get input.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> mappings = new ArrayList<>();
    public void register(KeyMapping key) { mappings.add(key); }
}
