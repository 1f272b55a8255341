// Stand-in for the game's TamableAnimal class: only what the mod calls, with plain real state.
package net.minecraft.world.entity;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.OwnableEntity {
}
