// Stand-in for the mod loader's IForgeRegistry interface: a named registry of values by ResourceLocation.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only part of the real interface. Tag, holder and delegate access are absent.
 */
public interface IForgeRegistry<T> extends Iterable<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    ResourceLocation getRegistryName();

    void register(String key, T value);

    void register(ResourceLocation key, T value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(T value);

    boolean isEmpty();

    T getValue(ResourceLocation key);

    ResourceLocation getKey(T value);

    ResourceLocation getDefaultKey();

    Optional<ResourceKey<T>> getResourceKey(T value);

    Set<ResourceLocation> getKeys();

    Collection<T> getValues();

    Set<Map.Entry<ResourceKey<T>, T>> getEntries();
}
