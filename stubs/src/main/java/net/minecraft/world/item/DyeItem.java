// Stand-in for the game's DyeItem class: an item carrying one dye colour.
package net.minecraft.world.item;

/**
 * Unlike the game, sheep stay undyed.
 */
public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Item.Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    public DyeColor m_41089_() { // getDyeColor
        return this.dyeColor;
    }
}
