// Stand-in for the game's HumanoidMobRenderer class: a mob renderer with a humanoid model.
package net.minecraft.client.renderer.entity;

public abstract class HumanoidMobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.HumanoidModel<T>> extends net.minecraft.client.renderer.entity.MobRenderer<T,M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        // Adds no layers; the game's constructor adds head, elytra and held-item layers.
        super(context, model, shadowRadius);
    }
}
