// Stand-in for the game's Attribute class: a named value kind with its default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private boolean syncable;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double m_22082_() { // getDefaultValue
        return defaultValue;
    }

    public boolean m_22086_() { // isClientSyncable
        return syncable;
    }

    public Attribute m_22084_(boolean syncable) { // setSyncable
        this.syncable = syncable;
        return this;
    }

    public double m_6740_(double value) { // sanitizeValue
        return value;
    }

    public String m_22087_() { // getDescriptionId
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
