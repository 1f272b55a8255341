// Stand-in for the game's EquipmentSlot enum: hand and armour slots with their type and indexes.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, 0, "mainhand"),
    OFFHAND(Type.HAND, 1, 5, "offhand"),
    FEET(Type.ARMOR, 0, 1, "feet"),
    LEGS(Type.ARMOR, 1, 2, "legs"),
    CHEST(Type.ARMOR, 2, 3, "chest"),
    HEAD(Type.ARMOR, 3, 4, "head");

    public enum Type {
        HAND,
        ARMOR
    }

    private final Type type;
    private final int index;
    private final int filterFlag;
    private final String name;

    EquipmentSlot(Type type, int index, int filterFlag, String name) {
        this.type = type;
        this.index = index;
        this.filterFlag = filterFlag;
        this.name = name;
    }

    public Type m_20743_() { // getType
        return type;
    }

    public int m_20749_() { // getIndex
        return index;
    }

    public int m_147068_(int base) { // getIndex(base)
        return base + index;
    }

    public int m_20750_() { // getFilterFlag
        return filterFlag;
    }

    public String m_20751_() { // getName
        return name;
    }

    public boolean m_254934_() { // isArmor
        return type == Type.ARMOR;
    }

    public static EquipmentSlot m_20747_(String name) { // byName
        for (EquipmentSlot slot : values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    public static EquipmentSlot m_20744_(Type type, int index) { // byTypeAndIndex
        for (EquipmentSlot slot : values()) {
            if (slot.type == type && slot.index == index) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + type + "': " + index);
    }
}
