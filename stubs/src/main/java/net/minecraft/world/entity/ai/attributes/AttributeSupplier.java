// Stand-in for the game's AttributeSupplier class: the default attribute instances of an entity type, built by its Builder.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new HashMap<>();
        private boolean instanceFrozen;

        public Builder() {
        }

        /** Forge: starts from an existing supplier's values. */
        public Builder(AttributeSupplier base) {
            builder.putAll(base.instances);
        }

        private AttributeInstance create(Attribute attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, changed -> {
                if (instanceFrozen) {
                    throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
                }
            });
            builder.put(attribute, instance);
            return instance;
        }

        public Builder m_22266_(Attribute attribute) { // add
            create(attribute);
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) { // add
            create(attribute).m_22100_(value);
            return this;
        }

        public boolean combine(Builder other) {
            builder.putAll(other.builder);
            return true;
        }

        public AttributeSupplier m_22265_() { // build
            instanceFrozen = true;
            return new AttributeSupplier(builder);
        }
    }

    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Map.copyOf(instances);
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance;
    }

    public double m_22245_(Attribute attribute) { // getValue
        return getAttributeInstance(attribute).m_22135_();
    }

    public double m_22253_(Attribute attribute) { // getBaseValue
        return getAttributeInstance(attribute).m_22115_();
    }

    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) { // createInstance
        AttributeInstance template = instances.get(attribute);
        if (template == null) {
            return null;
        }
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22102_(template);
        return instance;
    }

    public boolean m_22258_(Attribute attribute) { // hasAttribute
        return instances.containsKey(attribute);
    }

    public Map<Attribute, AttributeInstance> instances() {
        return instances;
    }

    public static Builder m_22244_() { // builder
        return new Builder();
    }
}
