// Stand-in for Minecraft 1.20.1: a registry of id → value with holders and tags (filled by the host).
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        byId.put(id, h);
        byValue.put(value, h);
        return h;
    }
    /** Adds the tag to each listed value's holder. */
    public void bindTag(TagKey<T> tag, Collection<T> values) { for (T v : values) { Holder.Reference<T> h = byValue.get(v); if (h != null) h.tags.add(tag); } }

    public T m_7745_(ResourceLocation id) { Holder.Reference<T> h = byId.get(id); return h == null ? null : h.m_203334_(); }
    public ResourceLocation m_7981_(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.m_205785_().m_135782_(); }
    public Holder<T> m_263177_(T value) { Holder.Reference<T> h = byValue.get(value); return h != null ? h : Holder.m_205709_(value); }
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())); }
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) { return m_255043_(k); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    /**
     * Iterates an identity map, so order is unspecified here, whereas the game's registry iterates
     * in registration order.
     */
    public Iterator<T> iterator() { return byValue.keySet().iterator(); }
}
