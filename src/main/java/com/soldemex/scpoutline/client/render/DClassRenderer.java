/*
 * Draws the D-class entity through GeckoLib's entity renderer with a DClassGeoModel, sets
 * f_114477_ to 0.4, and overrides getDeathMaxRotation to return zero.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.DClassGeoModel;
import com.soldemex.scpoutline.entity.DClassEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * D-class renderer using the GeckoLib model, without the default death rotation.
 */
public class DClassRenderer extends GeoEntityRenderer<DClassEntity> {

    public DClassRenderer(EntityRendererProvider.Context context) {
        super(context, new DClassGeoModel());
        this.f_114477_ = 0.4f;
    }

    @Override
    protected float getDeathMaxRotation(DClassEntity entity) {
        // Zero gives no death rotation, so the body does not tip over while it dies.
        return 0f;
    }
}
