// Stand-in for Forge 47: a handle to a registry entry, empty until registration has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    final String key;
    T value;
    RegistryObject(String namespace, String path) { this.id = new ResourceLocation(namespace, path); this.key = namespace + ":" + path; }
    public ResourceLocation getId() { return id; }
    public boolean isPresent() { return value != null; }
    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + key);
        return value;
    }
}
