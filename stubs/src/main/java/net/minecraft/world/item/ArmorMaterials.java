// Stand-in for the game's ArmorMaterials enum: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public enum ArmorMaterials implements net.minecraft.world.item.ArmorMaterial {
    ;
}
