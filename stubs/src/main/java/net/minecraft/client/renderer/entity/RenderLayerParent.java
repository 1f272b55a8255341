// Stand-in for the game's RenderLayerParent interface: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
