// Stand-in for the game's EntityRendererProvider interface: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    public static class Context {
    }
}
