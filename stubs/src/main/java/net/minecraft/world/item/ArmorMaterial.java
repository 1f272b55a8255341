// Stand-in for the game's ArmorMaterial interface: only what the mod calls, with plain real state.
package net.minecraft.world.item;

public interface ArmorMaterial {
}
