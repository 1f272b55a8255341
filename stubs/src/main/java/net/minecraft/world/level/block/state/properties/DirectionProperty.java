// Stand-in for the game's DirectionProperty class: a Direction-valued block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public class DirectionProperty extends net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    // create(name, filter)
    public static DirectionProperty m_61543_(String name, Predicate<Direction> filter) {
        return new DirectionProperty(name, Arrays.stream(Direction.values()).filter(filter).toList());
    }

    // create(name, values...)
    public static DirectionProperty m_61549_(String name, Direction... values) {
        return new DirectionProperty(name, Arrays.asList(values));
    }

    // create(name, collection)
    public static DirectionProperty m_156005_(String name, Collection<Direction> values) {
        return new DirectionProperty(name, values);
    }
}
