// Stand-in for the game's Registry interface: id <-> value lookups over a MappedRegistry.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();           // key
    ResourceLocation m_7981_(T value);                        // getKey (null if absent)
    Optional<ResourceKey<T>> m_7854_(T value);                // getResourceKey
    int m_7447_(T value);                                     // getId (-1 if absent)
    T m_7942_(int id);                                        // byId
    T m_7745_(ResourceLocation id);                           // get
    T m_6246_(ResourceKey<T> key);                            // get(key)
    boolean m_7804_(ResourceLocation id);                     // containsKey
    Set<ResourceLocation> m_6566_();                          // keySet
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();              // entrySet
    Set<ResourceKey<T>> m_214010_();                          // registryKeySet
    int m_13562_();                                           // size
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);   // getHolder
    HolderLookup<T> m_255303_();                              // asLookup

    default Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }   // getOptional
    default Optional<T> m_123009_(ResourceKey<T> key) { return Optional.ofNullable(m_6246_(key)); } // getOptional(key)
    default boolean m_142003_(ResourceKey<T> key) { return m_7804_(key.m_135782_()); }              // containsKey(key)
    default Stream<T> m_123024_() { return StreamSupport.stream(spliterator(), false); }            // stream
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {                                     // getHolderOrThrow
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
    default Holder<T> m_263177_(T value) {                                                          // wrapAsHolder
        Optional<ResourceKey<T>> key = m_7854_(value);
        return key.isPresent() ? m_246971_(key.get()) : Holder.m_205709_(value);
    }

    // register(registry, id, value)
    @SuppressWarnings("unchecked")
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    // register(registry, "id", value)
    static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) {
        return m_122965_(registry, new ResourceLocation(id), value);
    }

    // register(registry, key, value)
    static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) {
        return m_122965_(registry, key.m_135782_(), value);
    }
}
