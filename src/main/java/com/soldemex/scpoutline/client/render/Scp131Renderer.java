/*
 * Draws SCP-131 with the vanilla humanoid model and the vanilla skeleton texture, shrinking it to
 * 58 percent on every frame through m_7546_, with 0.28 passed to the renderer.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp131Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders SCP-131 as a small skeleton-textured humanoid.
 */
public class Scp131Renderer extends HumanoidMobRenderer<Scp131Entity, HumanoidModel<Scp131Entity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");

    public Scp131Renderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.28f);
    }

    @Override
    public ResourceLocation m_5478_(Scp131Entity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp131Entity entity, PoseStack poseStack, float partialTickTime) {
        // A uniform 0.58 scale; for example, a model part 2 blocks tall draws about 1.16 blocks
        // tall.
        poseStack.m_85841_(0.58f, 0.58f, 0.58f);
    }
}
