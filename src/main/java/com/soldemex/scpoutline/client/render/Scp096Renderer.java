/*
 * Draws SCP-096 with the Scp096JsonModel idle layer and a fixed texture. It replaces the
 * visibility test: the entity is skipped beyond 512 blocks, and otherwise it is kept only when the
 * frustum's m_113029_ accepts its m_20191_ box after m_82400_(1.0).
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.Scp096JsonModel;
import com.soldemex.scpoutline.entity.Scp096Entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class Scp096Renderer extends MobRenderer<Scp096Entity, Scp096JsonModel> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("scpoutline", "textures/entity/scp096_anatomical.png");

    public Scp096Renderer(EntityRendererProvider.Context context) {
        super(context, new Scp096JsonModel(context.m_174023_(Scp096JsonModel.IDLE_LAYER_LOCATION)), 0.42f);
    }

    @Override
    public boolean m_5523_(Scp096Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Compares the squared distance against 262144, which is 512 squared, so no square root is
        // needed; an entity 600 blocks away gives 360000 and is skipped.
        double distance = entity.m_20275_(camX, camY, camZ);
        // Squared distance limit of 512 blocks
        if (distance > 262144.0) {
            return false;
        }
        return frustum.m_113029_(entity.m_20191_().m_82400_(1.0));
    }

    @Override
    public ResourceLocation m_5478_(Scp096Entity entity) {
        return TEXTURE;
    }
}
