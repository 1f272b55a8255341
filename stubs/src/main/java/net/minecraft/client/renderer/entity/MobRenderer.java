// Stand-in for the game's MobRenderer class: a living renderer for mobs.
package net.minecraft.client.renderer.entity;

/**
 * Draws no leash; the game's MobRenderer also renders a leashed mob's lead.
 */
public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.LivingEntityRenderer<T,M> {
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }
}
