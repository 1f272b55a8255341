// Stand-in for the game's MappedRegistry class: insertion-ordered id <-> value maps with int ids and holders.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    // defaultKey: get(unknown id) answers the value under this id, as the game's defaulted registries do
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    // register(id, value): a second value under the same id replaces the first one
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        if (id == null || value == null) throw new IllegalArgumentException("null id or value for " + key);
        // A repeated id here silently replaces the value, and the new value takes over the old
        // one's int id; the game's registry throws an IllegalStateException for a duplicate key.
        T old = byLocation.put(id, value);
        if (old != null && old != value) {
            byValue.remove(old);
            int index = toId.remove(old);
            byId.set(index, value);
            toId.put(value, index);
        } else if (old == null) {
            toId.put(value, byId.size());
            byId.add(value);
        }
        byValue.put(value, id);
        ResourceKey<T> elementKey = ResourceKey.m_135785_(key, id);
        Holder.Reference<T> holder = holders.computeIfAbsent(id, k -> new Holder.Reference<>(elementKey, null));
        holder.bindValue(value);
        return holder;
    }

    // register(key, value, lifecycle) without the lifecycle
    public Holder.Reference<T> register(ResourceKey<T> elementKey, T value) {
        return register(elementKey.m_135782_(), value);
    }

    public ResourceLocation getDefaultKey() { return defaultKey; }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    /**
     * An unregistered value gives null even with a defaultKey; the game's defaulted registry
     * answers the default id instead.
     */
    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, id));
    }
    /**
     * An unregistered value gives -1 even with a defaultKey, where the game's defaulted registry
     * gives the default value's id.
     */
    @Override public int m_7447_(T value) { Integer id = toId.get(value); return id == null ? -1 : id; }
    @Override public T m_7942_(int id) {
        if (id >= 0 && id < byId.size()) return byId.get(id);
        return defaultKey == null ? null : byLocation.get(defaultKey);
    }
    @Override public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byLocation.get(id);
        if (value == null && defaultKey != null) value = byLocation.get(defaultKey);
        return value;
    }
    @Override public T m_6246_(ResourceKey<T> elementKey) { return elementKey == null ? null : m_7745_(elementKey.m_135782_()); }
    @Override public boolean m_7804_(ResourceLocation id) { return byLocation.containsKey(id); }
    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, T> e : byLocation.entrySet()) out.add(Map.entry(ResourceKey.m_135785_(key, e.getKey()), e.getValue()));
        return out;
    }
    @Override public Set<ResourceKey<T>> m_214010_() {
        Set<ResourceKey<T>> out = new LinkedHashSet<>();
        for (ResourceLocation id : byLocation.keySet()) out.add(ResourceKey.m_135785_(key, id));
        return out;
    }
    @Override public int m_13562_() { return byLocation.size(); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> elementKey) {
        Holder.Reference<T> h = holders.get(elementKey.m_135782_());
        return h == null || !h.m_203633_() ? Optional.empty() : Optional.of(h);
    }
    @Override public HolderLookup<T> m_255303_() {
        return new HolderLookup<T>() {
            @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> elementKey) { return m_203636_(elementKey); }
            @Override public Stream<Holder.Reference<T>> m_214062_() { return holders.values().stream().filter(Holder.Reference::m_203633_); }
        };
    }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byLocation.values()).iterator(); }

    public int size() { return byLocation.size(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
