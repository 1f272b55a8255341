// Stand-in for the mod loader's IForgeRegistry interface: only what the mod calls, with plain real state.
package net.minecraftforge.registries;

public interface IForgeRegistry<T> {
}
