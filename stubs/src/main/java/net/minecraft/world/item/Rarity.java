// Stand-in for the game's Rarity enum: the four item rarities.
package net.minecraft.world.item;

/**
 * Unlike the game's Rarity, these carry no text colour.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC;
}
