// Stand-in for the game's Tag interface: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public interface Tag {
}
