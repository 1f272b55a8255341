// Stand-in for the mod loader's ForgeRegistry: a view over the game's registry of the same key (entries live there).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stores nothing itself and keeps no numeric ids, unlike the real class, which holds its own
 * id-mapped entries. Every call here goes to the game's registry.
 */
public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Supplier<Registry<T>> vanilla;
    private final ResourceLocation defaultKey;

    public ForgeRegistry(ResourceKey<Registry<T>> key, Supplier<Registry<T>> vanilla, ResourceLocation defaultKey) {
        this.key = key;
        this.vanilla = vanilla;
        this.defaultKey = defaultKey;
    }

    /** The game's registry holding the entries. */
    public Registry<T> vanilla() {
        return vanilla.get();
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(String name, T value) {
        // A name without a namespace gets the minecraft namespace here, while the real method
        // prefixes the active mod's id.
        register(new ResourceLocation(name), value);
    }

    @Override
    public void register(ResourceLocation name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("Can't register null name or value in " + getRegistryName());
        }
        if (vanilla().m_7804_(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + getRegistryName());
        }
        Registry.m_122965_(vanilla(), name, value);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return name != null && vanilla().m_7804_(name);
    }

    @Override
    public boolean containsValue(T value) {
        return value != null && vanilla().m_7981_(value) != null;
    }

    @Override
    public boolean isEmpty() {
        return vanilla().m_6566_().isEmpty();
    }

    /** Unknown ids give the default entry for defaulted registries (blocks/items: air, entity types: pig), else null. */
    @Override
    public T getValue(ResourceLocation name) {
        T v = name == null ? null : vanilla().m_7745_(name);
        if (v == null && defaultKey != null) {
            v = vanilla().m_7745_(defaultKey);
        }
        return v;
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation k = value == null ? null : vanilla().m_7981_(value);
        return k == null ? defaultKey : k;
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        ResourceLocation k = value == null ? null : vanilla().m_7981_(value);
        return k == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, k));
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return new LinkedHashSet<>(vanilla().m_6566_());
    }

    @Override
    public Collection<T> getValues() {
        Collection<T> out = new ArrayList<>();
        for (Map.Entry<ResourceKey<T>, T> e : vanilla().m_6579_()) {
            out.add(e.getValue());
        }
        return out;
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> getEntries() {
        return new LinkedHashSet<>(vanilla().m_6579_());
    }

    @Override
    public Iterator<T> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + "]";
    }
}
