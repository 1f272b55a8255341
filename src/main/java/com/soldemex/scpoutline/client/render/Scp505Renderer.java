/*
 * Draws SCP-505 with the vanilla humanoid model and the vanilla wither skeleton texture, enlarged
 * to 108 percent on every frame, with 0.58 passed to the renderer.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp505Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders SCP-505 as a slightly larger humanoid with the wither skeleton texture.
 */
public class Scp505Renderer extends HumanoidMobRenderer<Scp505Entity, HumanoidModel<Scp505Entity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/skeleton/wither_skeleton.png");

    public Scp505Renderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.58f);
    }

    @Override
    protected void m_7546_(Scp505Entity entity, PoseStack poseStack, float partialTickTime) {
        // A uniform 1.08 scale, so a model part 2 blocks tall draws 2.16 blocks tall.
        poseStack.m_85841_(1.08f, 1.08f, 1.08f);
    }

    @Override
    public ResourceLocation m_5478_(Scp505Entity entity) {
        // Every SCP-505 uses the same vanilla wither skeleton image.
        return TEXTURE;
    }
}
