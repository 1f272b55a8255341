// Stand-in for the game's Tier interface: a tool material (uses, speed, damage bonus, mining level).
package net.minecraft.world.item;

/**
 * Lacks the game's repair ingredient.
 */
public interface Tier {
    int m_6609_(); // getUses

    float m_6624_(); // getSpeed

    float m_6631_(); // getAttackDamageBonus

    int m_6604_(); // getLevel

    int m_6601_(); // getEnchantmentValue
}
