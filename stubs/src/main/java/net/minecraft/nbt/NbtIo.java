// Stand-in for the game's NbtIo class: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public class NbtIo {
}
