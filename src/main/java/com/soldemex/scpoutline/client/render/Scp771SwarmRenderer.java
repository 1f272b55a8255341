/*
 * Draws the swarm entity with the vanilla silverfish model and texture, passing 0.22 as the shadow
 * size to the parent renderer. Before each draw, m_7546_ applies a factor of 0.52 to the pose
 * stack on all three axes, and the texture override always returns the same constant.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp771SwarmEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.SilverfishModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class Scp771SwarmRenderer extends MobRenderer<Scp771SwarmEntity, SilverfishModel<Scp771SwarmEntity>> {

    /**
     * Points at the vanilla silverfish texture in the minecraft namespace, so this renderer needs
     * no texture file of its own.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/silverfish.png");

    public Scp771SwarmRenderer(EntityRendererProvider.Context context) {
        super(context, new SilverfishModel<>(context.m_174023_(ModelLayers.f_171235_)), 0.22F);
    }

    @Override
    public ResourceLocation m_5478_(Scp771SwarmEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp771SwarmEntity entity, PoseStack poseStack, float partialTickTime) {
        poseStack.m_85841_(0.52F, 0.52F, 0.52F);
    }
}
