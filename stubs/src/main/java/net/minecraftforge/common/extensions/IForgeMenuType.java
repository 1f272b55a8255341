// Stand-in for the mod loader's IForgeMenuType interface: only what the mod calls, with plain real state.
package net.minecraftforge.common.extensions;

public interface IForgeMenuType<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
}
