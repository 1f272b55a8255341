/*
 * Draws SCP-049 with its own Scp049Model, baked from Scp049Model.LAYER_LOCATION, and a fixed
 * scp049 texture for every instance, passing 0.52 to MobRenderer as its third argument.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.Scp049Model;
import com.soldemex.scpoutline.entity.Scp049Entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * SCP-049 renderer using the SCP-049 model.
 */
public class Scp049Renderer extends MobRenderer<Scp049Entity, Scp049Model<Scp049Entity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("scpoutline", "textures/entity/scp049.png");

    public Scp049Renderer(EntityRendererProvider.Context context) {
        super(context, new Scp049Model<>(context.m_174023_(Scp049Model.LAYER_LOCATION)), 0.52f);
    }

    @Override
    public ResourceLocation m_5478_(Scp049Entity entity) {
        // Every SCP-049 gets the same texture, whatever its state.
        return TEXTURE;
    }
}
