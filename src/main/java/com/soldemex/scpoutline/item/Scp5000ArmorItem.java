/*
 * Armor piece of the given type on the NETHERITE material, whose m_5812_ returns true for every
 * stack.
 */
package com.soldemex.scpoutline.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Scp5000ArmorItem extends ArmorItem {
    public Scp5000ArmorItem(ArmorItem.Type type) {
        super(ArmorMaterials.NETHERITE, type, new Item.Properties().m_41487_(1));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
