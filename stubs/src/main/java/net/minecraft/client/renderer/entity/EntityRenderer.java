// Stand-in for the game's EntityRenderer class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
