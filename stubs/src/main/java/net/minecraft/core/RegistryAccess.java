// Stand-in for Minecraft 1.20.1: the level's registries by key (built-in ones shared, others made on first use).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) registries.computeIfAbsent(key, k -> { Registry<?> b = BuiltInRegistries.byKey(k); return b != null ? b : new Registry((ResourceKey) k); });
    }
}
