/*
 * Item that stacks to one and always renders with the enchantment glint, with no use behavior of
 * its own.
 */
package com.soldemex.scpoutline.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AccessLevelConfiguratorItem extends Item {
    public AccessLevelConfiguratorItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
