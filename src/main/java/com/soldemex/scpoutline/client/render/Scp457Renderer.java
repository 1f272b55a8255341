/*
 * Draws SCP-457 with the vanilla humanoid model and a fixed texture. It resizes the model each
 * frame from the entity's getRenderScale value, stretching Y 6 percent more than X and Z.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp457Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders SCP-457 as a humanoid scaled by its render scale, slightly stretched vertically.
 */
public class Scp457Renderer extends HumanoidMobRenderer<Scp457Entity, HumanoidModel<Scp457Entity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("scpoutline", "textures/entity/scp457.png");

    public Scp457Renderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.52f);
    }

    @Override
    public ResourceLocation m_5478_(Scp457Entity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp457Entity entity, PoseStack poseStack, float partialTickTime) {
        // Read on every draw, so a change to the entity's scale shows up at once; for example, 1.5
        // gives 1.5 on X and Z and 1.59 on Y.
        float scale = entity.getRenderScale();
        poseStack.m_85841_(scale, scale * 1.06f, scale);
    }
}
