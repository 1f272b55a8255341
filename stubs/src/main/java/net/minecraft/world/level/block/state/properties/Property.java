// Stand-in for the game's Property class: a named block-state property with its finite list of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Equality is identity here, while the game's properties compare by value class, name and values.
 */
public abstract class Property<T extends java.lang.Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    // getName
    public String m_61708_() {
        return name;
    }

    // getValueClass
    public Class<T> m_61709_() {
        return clazz;
    }

    // getPossibleValues
    public abstract Collection<T> m_6908_();

    // getName(value)
    public abstract String m_6940_(T value);

    // getValue(String)
    public abstract Optional<T> m_6215_(String text);

    /** All values in a stable order (the first is the default used by StateDefinition). */
    public List<T> valuesList() {
        return List.copyOf(m_6908_());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + m_6908_() + "}";
    }
}
