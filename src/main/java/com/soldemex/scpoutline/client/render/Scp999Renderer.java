/*
 * Renders SCP-999 with its own Scp999Model, built from the layer baked under
 * Scp999Model.LAYER_LOCATION, and a texture from this mod's namespace, with 0.35 as the shadow
 * size. Before drawing, a factor of 0.82 is applied to the pose on every axis.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.Scp999Model;
import com.soldemex.scpoutline.entity.Scp999Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class Scp999Renderer extends MobRenderer<Scp999Entity, Scp999Model> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("scpoutline", "textures/entity/scp999.png");

    public Scp999Renderer(EntityRendererProvider.Context context) {
        super(context, new Scp999Model(context.m_174023_(Scp999Model.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(Scp999Entity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp999Entity entity, PoseStack poseStack, float partialTickTime) {
        // Changing this factor resizes the model but leaves the 0.35 passed to the constructor
        // untouched.
        poseStack.m_85841_(0.82F, 0.82F, 0.82F);
    }
}
