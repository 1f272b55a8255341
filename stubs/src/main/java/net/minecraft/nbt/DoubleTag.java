// Stand-in for the game's DoubleTag class: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public class DoubleTag implements net.minecraft.nbt.Tag {
}
