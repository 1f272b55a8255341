// Stand-in for the game's AttributeInstance class: base value plus modifiers by UUID; the value applies ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanent = new LinkedHashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { // getAttribute
        return attribute;
    }

    public double m_22115_() { // getBaseValue
        return baseValue;
    }

    public void m_22100_(double value) { // setBaseValue
        if (value != baseValue) {
            this.baseValue = value;
            setDirty();
        }
    }

    public Set<AttributeModifier> m_22122_() { // getModifiers
        return Set.copyOf(modifiers.values());
    }

    public Set<AttributeModifier> m_22157_() { // getModifiers alias used by copy
        return m_22122_();
    }

    public AttributeModifier m_22111_(UUID id) { // getModifier
        return modifiers.get(id);
    }

    public boolean m_22109_(AttributeModifier modifier) { // hasModifier
        return modifiers.get(modifier.m_22209_()) != null;
    }

    private void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        setDirty();
    }

    public void m_22118_(AttributeModifier modifier) { // addTransientModifier
        addModifier(modifier);
    }

    public void m_22125_(AttributeModifier modifier) { // addPermanentModifier
        addModifier(modifier);
        permanent.add(modifier);
    }

    public void m_22130_(AttributeModifier modifier) { // removeModifier
        modifiers.remove(modifier.m_22209_());
        permanent.remove(modifier);
        setDirty();
    }

    public void m_22120_(UUID id) { // removeModifier(UUID)
        AttributeModifier modifier = m_22111_(id);
        if (modifier != null) {
            m_22130_(modifier);
        }
    }

    public boolean m_22127_(UUID id) { // removePermanentModifier
        AttributeModifier modifier = m_22111_(id);
        if (modifier != null && permanent.contains(modifier)) {
            m_22130_(modifier);
            return true;
        }
        return false;
    }

    public void m_22132_() { // removeModifiers
        for (AttributeModifier modifier : new ArrayList<>(modifiers.values())) {
            m_22130_(modifier);
        }
    }

    public Collection<AttributeModifier> m_22104_(AttributeModifier.Operation operation) { // getModifiers(operation)
        Collection<AttributeModifier> result = new ArrayList<>();
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == operation) {
                result.add(modifier);
            }
        }
        return result;
    }

    protected void setDirty() {
        this.dirty = true;
        if (onDirty != null) {
            onDirty.accept(this);
        }
    }

    public double m_22135_() { // getValue
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = m_22115_();
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.ADDITION)) {
            base += modifier.m_22218_();
        }
        double value = base;
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) {
            value += base * modifier.m_22218_();
        }
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) {
            value *= 1.0D + modifier.m_22218_();
        }
        return attribute.m_6740_(value);
    }

    public void m_22102_(AttributeInstance other) { // replaceFrom
        this.baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        setDirty();
    }

    /**
     * The saved tag has no Name entry here, because AttributeMap's save adds it; the game's
     * instance writes its own registry name into the tag.
     */
    public CompoundTag m_22136_() { // save
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Base", baseValue);
        if (!permanent.isEmpty()) {
            ListTag list = new ListTag();
            for (AttributeModifier modifier : permanent) {
                list.add(modifier.m_22219_());
            }
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    public void m_22113_(CompoundTag tag) { // load
        this.baseValue = tag.m_128459_("Base");
        if (tag.m_128425_("Modifiers", 9)) {
            ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier modifier = AttributeModifier.m_22212_(list.m_128728_(i));
                if (modifier != null) {
                    modifiers.put(modifier.m_22209_(), modifier);
                    permanent.add(modifier);
                }
            }
        }
        setDirty();
    }
}
