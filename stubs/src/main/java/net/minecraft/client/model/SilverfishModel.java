// Stand-in for the game's SilverfishModel class: only what the mod calls, with plain real state.
package net.minecraft.client.model;

public class SilverfishModel<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.EntityModel<T> {
}
