/*
 * Hdu096DisruptorItem built on the IRON armor material, with nothing else changed.
 */
package com.soldemex.scpoutline.item;

import net.minecraft.world.item.ArmorMaterials;

public class Scp096GogglesItem extends Hdu096DisruptorItem {
    public Scp096GogglesItem() {
        super(ArmorMaterials.IRON);
    }
}
