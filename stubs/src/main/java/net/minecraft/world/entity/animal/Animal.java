// Stand-in for the game's Animal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity.animal;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
}
