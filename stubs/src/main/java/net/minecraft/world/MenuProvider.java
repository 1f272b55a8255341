// Stand-in for the game's MenuProvider interface: only what the mod calls, with plain real state.
package net.minecraft.world;

public interface MenuProvider {
}
