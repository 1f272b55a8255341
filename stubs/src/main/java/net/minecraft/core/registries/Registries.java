// Stand-in for the game's Registries class: only what the mod calls, with plain real state.
package net.minecraft.core.registries;

public class Registries {
}
