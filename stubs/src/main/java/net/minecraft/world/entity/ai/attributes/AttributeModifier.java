// Stand-in for the game's AttributeModifier class: id, name, amount and operation of a modifier.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class AttributeModifier {
    public enum Operation {
        ADDITION(0),
        MULTIPLY_BASE(1),
        MULTIPLY_TOTAL(2);

        private final int value;

        Operation(int value) {
            this.value = value;
        }

        public int m_22235_() { // toValue
            return value;
        }

        public static Operation m_22236_(int value) { // fromValue
            for (Operation op : values()) {
                if (op.value == value) {
                    return op;
                }
            }
            throw new IllegalArgumentException("No operation with value " + value);
        }
    }

    private final UUID id;
    private final Supplier<String> name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this(id, () -> name, amount, operation);
    }

    public AttributeModifier(UUID id, Supplier<String> name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() { // getId
        return id;
    }

    public String m_22214_() { // getName
        return name.get();
    }

    public Operation m_22217_() { // getOperation
        return operation;
    }

    public double m_22218_() { // getAmount
        return amount;
    }

    public CompoundTag m_22219_() { // save
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", m_22214_());
        tag.m_128347_("Amount", amount);
        tag.m_128405_("Operation", operation.m_22235_());
        tag.m_128362_("UUID", id);
        return tag;
    }

    /**
     * A tag that fails to load gives null here with nothing logged, while the game's load also
     * logs a warning with the error message before it returns null.
     */
    public static AttributeModifier m_22212_(CompoundTag tag) { // load
        try {
            return new AttributeModifier(tag.m_128342_("UUID"), tag.m_128461_("Name"), tag.m_128459_("Amount"), Operation.m_22236_(tag.m_128451_("Operation")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AttributeModifier other && id.equals(other.id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + m_22214_() + "', id=" + id + "}";
    }
}
