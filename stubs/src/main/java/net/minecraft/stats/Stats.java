// Stand-in for the game's Stats class: only what the mod calls, with plain real state.
package net.minecraft.stats;

public class Stats {
}
