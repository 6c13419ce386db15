// Stand-in for Forge 47: a handle to a registry entry, empty until registration has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    final String key;
    T value;
    RegistryObject(String namespace, String path) { this.key = namespace + ":" + path; }
    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + key);
        return value;
    }
}
