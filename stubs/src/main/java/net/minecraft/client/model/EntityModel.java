// Stand-in for the game's EntityModel class: only what the mod calls, with plain real state.
package net.minecraft.client.model;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.Model {
}
