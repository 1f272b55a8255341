// Stand-in for the game's StatType class: a kind of statistic over a registry, handing out one Stat per value.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.Registry;

public class StatType<T> implements Iterable<Stat<T>> {
    private final String name;
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public StatType(String name, Registry<T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public boolean m_12897_(T value) { return map.containsKey(value); }   // contains
    public Stat<T> m_12902_(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }   // get
    public Registry<T> m_12893_() { return registry; }   // getRegistry
    public String name() { return name; }
    @Override public java.util.Iterator<Stat<T>> iterator() { return map.values().iterator(); }
}
