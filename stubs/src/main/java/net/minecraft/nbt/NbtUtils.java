// Stand-in for the game's NbtUtils class: only what the mod calls, with plain real state.
package net.minecraft.nbt;

public class NbtUtils {
}
