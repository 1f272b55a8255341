// Stand-in for the game's TieredItem class: an item made of a tool tier, whose durability defaults to the tier's uses.
package net.minecraft.world.item;

/**
 * No tier-based enchantability or repair check, unlike the game.
 */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    public Tier m_43314_() { // getTier
        return this.tier;
    }
}
