/*
 * Draws SCP-106 with the vanilla humanoid model baked from ModelLayers.f_171223_, passes 0.5 to
 * the renderer, and always returns the fixed scp106 texture.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp106Entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * SCP-106 renderer using the humanoid model.
 */
public class Scp106Renderer extends HumanoidMobRenderer<Scp106Entity, HumanoidModel<Scp106Entity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("scpoutline", "textures/entity/scp106.png");

    public Scp106Renderer(EntityRendererProvider.Context context) {
        // The texture is laid onto this vanilla humanoid layer, so the scp106 image must follow
        // that model's UV layout.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Scp106Entity entity) {
        // The texture never depends on state: every SCP-106 uses the same image.
        return TEXTURE;
    }
}
