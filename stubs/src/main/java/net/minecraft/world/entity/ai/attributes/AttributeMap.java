// Stand-in for the game's AttributeMap class: an entity's attribute instances, created from its type's supplier on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Every changed instance is queued here, while the game's map queues only attributes flagged
     * client-syncable (m_22086_).
     */
    private void onAttributeModified(AttributeInstance instance) {
        dirtyAttributes.add(instance);
    }

    public Set<AttributeInstance> m_22145_() { // getDirtyAttributes
        return dirtyAttributes;
    }

    /**
     * Returns every instance created so far, not only the client-syncable ones as the game's map
     * does.
     */
    public Collection<AttributeInstance> m_22170_() { // getSyncableAttributes
        return attributes.values();
    }

    public AttributeInstance m_22146_(Attribute attribute) { // getInstance
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(this::onAttributeModified, a));
    }

    public boolean m_22171_(Attribute attribute) { // hasAttribute
        return attributes.get(attribute) != null || supplier.m_22258_(attribute);
    }

    public boolean m_22173_(Attribute attribute, java.util.UUID id) { // hasModifier
        AttributeInstance instance = attributes.get(attribute);
        // Only instances already created are checked, whereas the game's map also asks the
        // supplier for the modifier.
        return instance != null ? instance.m_22111_(id) != null : false;
    }

    public double m_22181_(Attribute attribute) { // getValue
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }

    public double m_22185_(Attribute attribute) { // getBaseValue
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22115_() : supplier.m_22253_(attribute);
    }

    public void m_22159_(AttributeMap other) { // assignValues
        for (AttributeInstance instance : other.attributes.values()) {
            AttributeInstance mine = m_22146_(instance.m_22099_());
            if (mine != null) {
                mine.m_22102_(instance);
            }
        }
    }

    public ListTag m_22180_() { // save
        ListTag list = new ListTag();
        for (Map.Entry<Attribute, AttributeInstance> entry : attributes.entrySet()) {
            net.minecraft.resources.ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.f_256951_.m_7981_(entry.getKey());
            if (key == null) {
                continue;
            }
            CompoundTag tag = entry.getValue().m_22136_();
            tag.m_128359_("Name", key.toString());
            list.add(tag);
        }
        return list;
    }

    public void m_22168_(ListTag list) { // load
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            net.minecraft.resources.ResourceLocation key = net.minecraft.resources.ResourceLocation.m_135820_(tag.m_128461_("Name"));
            Attribute attribute = key == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_256951_.m_7745_(key);
            if (attribute != null) {
                AttributeInstance instance = m_22146_(attribute);
                if (instance != null) {
                    instance.m_22113_(tag);
                }
            }
        }
    }
}
