// Stand-in for Forge 47: one registry, its entries kept by "namespace:path" id in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ForgeRegistry<V> {
    private final String name;
    public final Map<String, V> entries = new LinkedHashMap<>();
    public ForgeRegistry(String name) { this.name = name; }
    public String getName() { return name; }
    public void register(String id, V value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
    }
    /**
     * A missing id gives null here; Forge's defaulted registries, such as blocks, return their
     * default.
     */
    public V getValue(String id) { return entries.get(id.contains(":") ? id : "minecraft:" + id); }
    public String getKey(V value) {
        for (Map.Entry<String, V> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
    public Collection<V> getValues() { return entries.values(); }
}
