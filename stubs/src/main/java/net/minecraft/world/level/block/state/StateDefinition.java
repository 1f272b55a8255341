// Stand-in for the game's StateDefinition class: an owner's properties and every state (one per value combination).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O,S> {
    /** Makes one state for the owner from its property values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    protected StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.propertiesByName = Collections.unmodifiableMap(new TreeMap<>(properties));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : this.propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combos) {
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(partial);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<S> all = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = Collections.unmodifiableMap(combo);
            S state = factory.create(owner, values, this);
            byValues.put(values, state);
            all.add(state);
        }
        this.states = Collections.unmodifiableList(all);
    }

    // any: the first state (every property at its first value)
    public S m_61090_() {
        return states.get(0);
    }

    // getPossibleStates
    public List<S> m_61056_() {
        return states;
    }

    // getOwner
    public O m_61091_() {
        return owner;
    }

    // getProperties
    public Collection<Property<?>> m_61092_() {
        return propertiesByName.values();
    }

    // getProperty(name)
    public Property<?> m_61081_(String name) {
        return propertiesByName.get(name);
    }

    /** The canonical state holding exactly these values (null if a value is not allowed). */
    public S stateFor(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    @Override
    public String toString() {
        return "StateDefinition{owner=" + owner + ", properties=" + propertiesByName.keySet() + "}";
    }

    public static class Builder<O,S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        // add
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                // Unlike the game's builder, which rejects any repeated name and any name outside
                // lower-case letters, digits and underscores, this stub lets the same instance be
                // added again and checks no name pattern.
                if (properties.containsKey(p.m_61708_()) && properties.get(p.m_61708_()) != p) {
                    throw new IllegalArgumentException(owner + " has two properties named " + p.m_61708_());
                }
                if (p.m_6908_().size() <= 1) {
                    throw new IllegalArgumentException(owner + " property " + p.m_61708_() + " needs at least two values");
                }
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        // create
        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) {
            // The first argument is ignored here, while the game's builder passes it on to the
            // definition it creates.
            return new StateDefinition<>(owner, properties, factory);
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
