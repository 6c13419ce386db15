// Stand-in for Minecraft 1.20.1 (+ Forge's Supplier view): a registry entry holding a value and its tags.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Here Reference is given its key and value at construction, and tags only through its package
 * field; the game binds value and tags later and throws when an unbound value is read.
 */
public interface Holder<T> extends Supplier<T> {
    T m_203334_();
    boolean m_203656_(TagKey<T> tag);
    boolean m_203565_(ResourceKey<T> key);
    default T get() { return m_203334_(); }
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T m_203334_) implements Holder<T> {
        public boolean m_203656_(TagKey<T> tag) { return false; }
        public boolean m_203565_(ResourceKey<T> key) { return false; }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        public ResourceKey<T> m_205785_() { return key; }
        public T m_203334_() { return value; }
        public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
        public boolean m_203565_(ResourceKey<T> k) { return key == k; }
        @Override public String toString() { return "Reference{" + key.m_135782_() + "}"; }
    }
}
