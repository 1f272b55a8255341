// Stand-in for the game's Mth class: only what the mod calls, with plain real state.
package net.minecraft.util;

public class Mth {
}
