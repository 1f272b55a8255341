// Stand-in for the mod loader's RegistryObject class: an id whose value is filled when its registry event registered it.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        RegistryObject<U> ro = new RegistryObject<>(name, registry.getRegistryKey());
        ro.updateReference(registry);
        return ro;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        RegistryObject<U> ro = new RegistryObject<>(name, registryKey);
        // The registry is looked up only once, at creation. An entry registered later leaves this
        // object empty unless DeferredRegister updates it, whereas the real loader refreshes
        // RegistryObjects after registry events.
        ForgeRegistry<T> r = ForgeRegistries.byKey(registryKey);
        if (r != null) {
            ro.updateReference(r);
        }
        return ro;
    }

    /** Looks the id up again in the registry (after its registry event). */
    @SuppressWarnings("unchecked")
    void updateReference(IForgeRegistry<?> registry) {
        this.value = registry.containsKey(name) ? (T) registry.getValue(name) : null;
    }

    void setValue(T v) {
        this.value = v;
    }

    @Override
    public T get() {
        T ret = this.value;
        Objects.requireNonNull(ret, () -> "Registry Object not present: " + this.name);
        return ret;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) registryKey, name);
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) {
            consumer.accept(get());
        }
    }

    public Optional<T> filter(java.util.function.Predicate<? super T> predicate) {
        return isPresent() && predicate.test(get()) ? Optional.of(get()) : Optional.empty();
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? Optional.ofNullable(mapper.apply(get())) : Optional.empty();
    }

    public T orElse(T other) {
        return isPresent() ? get() : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        return isPresent() ? get() : other.get();
    }

    public Optional<T> asOptional() {
        return Optional.ofNullable(value);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof RegistryObject<?> o && Objects.equals(o.name, name) && Objects.equals(o.registryKey, registryKey));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
