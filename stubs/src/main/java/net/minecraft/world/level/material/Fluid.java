// Stand-in for the game's Fluid class: only what the mod calls, with plain real state.
package net.minecraft.world.level.material;

public class Fluid {
}
