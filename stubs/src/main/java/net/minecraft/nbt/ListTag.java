// Stand-in for the game's ListTag class: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public class ListTag implements net.minecraft.nbt.Tag {
}
