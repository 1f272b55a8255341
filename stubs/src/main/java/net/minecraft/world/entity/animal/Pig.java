// Stand-in for the game's Pig class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.animal;

public class Pig extends net.minecraft.world.entity.animal.Animal {
}
