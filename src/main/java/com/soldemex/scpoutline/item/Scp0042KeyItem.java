/*
 * Item built with m_41487_(1) whose m_5812_ override returns true for every stack, with no other
 * behaviour.
 */
package com.soldemex.scpoutline.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Scp0042KeyItem extends Item {
    public Scp0042KeyItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
