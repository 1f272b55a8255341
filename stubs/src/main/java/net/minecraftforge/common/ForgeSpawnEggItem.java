// Stand-in for the mod loader's ForgeSpawnEggItem class: only what the mod calls, with plain real state.
package net.minecraftforge.common;

public class ForgeSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {
}
