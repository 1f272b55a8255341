// Stand-in for the game's Holder interface: a value with its registry key (Reference) or without (Direct).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();                               // value
    boolean m_203633_();                         // isBound
    Optional<ResourceKey<T>> m_203543_();        // unwrapKey

    default boolean m_203373_(ResourceLocation id) { return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false); } // is(id)
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k == key).orElse(false); }                 // is(key)
    /**
     * Asks the tag itself about the value; in the game a Direct holder always answers false here
     * and a Reference checks the tags bound to it.
     */
    default boolean m_203656_(TagKey<T> tag) { return tag.contains(m_203334_()); }                                            // is(tag)
    default T value() { return m_203334_(); }

    // direct(value)
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
        @Override public boolean m_203633_() { return true; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public void bindValue(T value) { this.value = value; }
        public ResourceKey<T> m_205785_() { return key; }          // key
        @Override public T m_203334_() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            return value;
        }
        @Override public boolean m_203633_() { return value != null; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
