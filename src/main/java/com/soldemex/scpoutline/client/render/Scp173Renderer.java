/*
 * Draws SCP-173 with its own Scp173Model from Scp173Model.LAYER_LOCATION and a fixed texture,
 * passing 0.45 to MobRenderer.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.Scp173Model;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * SCP-173 renderer using the SCP-173 model.
 */
public class Scp173Renderer extends MobRenderer<Scp173Entity, Scp173Model> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("scpoutline", "textures/entity/scp173.png");

    public Scp173Renderer(EntityRendererProvider.Context context) {
        super(context, new Scp173Model(context.m_174023_(Scp173Model.LAYER_LOCATION)), 0.45f);
    }

    @Override
    public ResourceLocation m_5478_(Scp173Entity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp173Entity entity, PoseStack poseStack, float partialTickTime) {
        // A scale of 1 on every axis leaves the model at its built size; changing these values
        // resizes SCP-173, either evenly or per axis.
        poseStack.m_85841_(1.0f, 1.0f, 1.0f);
    }
}
