/*
 * A helmet item built on Hdu096DisruptorItem with the NETHERITE armor material.
 */
package com.soldemex.scpoutline.item;

import net.minecraft.world.item.ArmorMaterials;

public class Scp5000HelmetItem extends Hdu096DisruptorItem {
	public Scp5000HelmetItem() {
		super(ArmorMaterials.NETHERITE);
	}
}
