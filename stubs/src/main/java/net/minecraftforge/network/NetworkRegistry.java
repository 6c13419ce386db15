// Stand-in for Forge 47: creates the mod's channels and keeps them by name.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel c = new SimpleChannel(name, version.get(), clientAcceptedVersions, serverAcceptedVersions);
        // A repeated channel name silently replaces the earlier channel here, whereas Forge
        // throws.
        CHANNELS.put(name, c);
        return c;
    }
}
