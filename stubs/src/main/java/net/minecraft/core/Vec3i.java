// Stand-in for the game's Vec3i class: only what the mod calls, with plain real state.
package net.minecraft.core;

public class Vec3i {
}
