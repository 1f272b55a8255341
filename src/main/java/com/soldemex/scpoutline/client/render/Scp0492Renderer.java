/*
 * Draws SCP-049-2 with the same Scp049Model layer and scp049 texture as SCP-049. It passes 0.48 as
 * the renderer's size argument where SCP-049 uses 0.52, and shrinks the model to 95 percent before
 * each draw through the m_7546_ hook.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.Scp049Model;
import com.soldemex.scpoutline.entity.Scp0492Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * SCP-049-2 renderer using the SCP-049 model and texture, slightly scaled down.
 */
public class Scp0492Renderer extends MobRenderer<Scp0492Entity, Scp049Model<Scp0492Entity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("scpoutline", "textures/entity/scp049.png");

    public Scp0492Renderer(EntityRendererProvider.Context context) {
        super(context,
                new Scp049Model<>(context.m_174023_(Scp049Model.LAYER_LOCATION)),
                0.48f
        );
    }

    @Override
    public ResourceLocation m_5478_(Scp0492Entity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp0492Entity entity, PoseStack poseStack, float partialTickTime) {
        // A uniform 0.95 scale, so a model part 2 blocks tall is drawn 1.9 blocks tall.
        poseStack.m_85841_(0.95f, 0.95f, 0.95f);
    }
}
