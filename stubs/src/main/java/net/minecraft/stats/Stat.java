// Stand-in for the game's Stat class: one statistic (a type and the value it counts).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> m_12859_() { return type; }   // getType
    public T m_12867_() { return value; }            // getValue

    @Override public String toString() {
        return "Stat{name=" + type.name() + ", value=" + type.m_12893_().m_7981_(value) + "}";
    }
}
