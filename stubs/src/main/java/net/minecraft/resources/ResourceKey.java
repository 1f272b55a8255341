// Stand-in for the game's ResourceKey class: an interned (registry id, element id) pair, so == compares keys.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    public static final ResourceLocation ROOT_REGISTRY_NAME = new ResourceLocation("minecraft", "root");
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
    }

    // create(registryKey, location)
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    // createRegistryKey
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation location) {
        return intern(ROOT_REGISTRY_NAME, location);
    }

    public ResourceLocation m_135782_() { return location; }      // location
    public ResourceLocation m_211136_() { return registryName; }  // registry
    public ResourceLocation location() { return location; }
    public ResourceLocation registry() { return registryName; }

    // isFor(registryKey)
    public boolean m_135783_(ResourceKey<? extends net.minecraft.core.Registry<?>> registry) {
        return registryName.equals(registry.m_135782_());
    }

    // cast(registryKey): Optional of this key typed for that registry
    @SuppressWarnings("unchecked")
    public <E> java.util.Optional<ResourceKey<E>> m_195975_(ResourceKey<? extends net.minecraft.core.Registry<E>> registry) {
        return m_135783_(registry) ? java.util.Optional.of((ResourceKey<E>) this) : java.util.Optional.empty();
    }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
