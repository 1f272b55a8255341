// Stand-in for the game's StringTag class: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public class StringTag implements net.minecraft.nbt.Tag {
}
