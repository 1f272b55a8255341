/*
 * Draws SCP-771 with the vanilla humanoid model and the vanilla husk texture, enlarged to 108
 * percent on every frame, with 0.55 passed to the renderer.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp771Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders SCP-771 as a slightly larger humanoid with the husk texture.
 */
public class Scp771Renderer extends HumanoidMobRenderer<Scp771Entity, HumanoidModel<Scp771Entity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/zombie/husk.png");

    public Scp771Renderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.55f);
    }

    @Override
    public ResourceLocation m_5478_(Scp771Entity entity) {
        // Every SCP-771 uses the same vanilla husk image, whatever its state.
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp771Entity entity, PoseStack poseStack, float partialTickTime) {
        // A uniform 1.08 scale, reapplied each frame; for example, a model part 2 blocks tall
        // draws 2.16 blocks tall.
        poseStack.m_85841_(1.08f, 1.08f, 1.08f);
    }
}
