// Stand-in for the game's ArmorMaterial interface: durability, defence, toughness and knockback resistance of an armour material.
package net.minecraft.world.item;

/**
 * The game's interface also declares the equip sound and repair ingredient.
 */
public interface ArmorMaterial {
    int m_266425_(ArmorItem.Type type); // getDurabilityForType

    int m_7366_(ArmorItem.Type type); // getDefenseForType

    int m_6646_(); // getEnchantmentValue

    String m_6082_(); // getName

    float m_6651_(); // getToughness

    float m_6649_(); // getKnockbackResistance
}
