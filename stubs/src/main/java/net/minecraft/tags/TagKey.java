// Stand-in for the game's TagKey class: an interned tag id that also holds its member ids, so membership can be answered (no data packs here).
package net.minecraft.tags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members = Collections.synchronizedSet(new LinkedHashSet<>());

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    // create(registry, id): the same key object for the same ids
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.m_135782_() + " / " + location, k -> new TagKey<>(registry, location));
    }

    public ResourceKey<? extends Registry<T>> f_203867_() { return registry; }   // registry
    public ResourceLocation f_203868_() { return location; }                    // location
    public boolean m_207645_(ResourceKey<? extends Registry<?>> key) { return registry == key; }   // isFor

    // member ids (what the game would load from the tag's json)
    public TagKey<T> add(String... ids) {
        // Members are fixed by code and kept in the key itself, and since keys are shared, adding
        // or removing one affects every user of that tag; the game's TagKey holds only the
        // registry and id, and its members come from data packs bound to registry holders.
        for (String id : ids) members.add(new ResourceLocation(id));
        return this;
    }
    public TagKey<T> add(ResourceLocation id) { members.add(id); return this; }
    public void remove(ResourceLocation id) { members.remove(id); }
    public Set<ResourceLocation> members() { return Collections.unmodifiableSet(members); }
    public boolean contains(ResourceLocation id) { return id != null && members.contains(id); }
    public boolean contains(ResourceKey<T> key) { return key != null && contains(key.m_135782_()); }

    // is the value a member: looks its id up in the registry this tag is for
    public boolean contains(T value) {
        if (value == null) return false;
        Registry<T> reg = BuiltInRegistries.byKey(registry);
        return reg != null && contains(reg.m_7981_(value));
    }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
