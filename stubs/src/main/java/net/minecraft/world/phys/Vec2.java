// Stand-in for the game's Vec2 class: only what the mod calls, with plain real state.
package net.minecraft.world.phys;

public class Vec2 {
}
