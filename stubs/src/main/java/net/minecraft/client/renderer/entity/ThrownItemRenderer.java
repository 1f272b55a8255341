// Stand-in for the game's ThrownItemRenderer class: only what the mod calls, with plain real state.
package net.minecraft.client.renderer.entity;

public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.renderer.entity.EntityRenderer<T> {
}
