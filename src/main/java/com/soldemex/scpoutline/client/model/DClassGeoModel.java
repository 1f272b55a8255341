/*
 * Supplies GeckoLib with the geometry, texture and animation locations for DClassEntity. All three
 * are constants in the scpoutline namespace, for example geo/d_class.geo.json for the geometry.
 * Each getter ignores its animatable argument, so every entity shares the same files.
 */
package com.soldemex.scpoutline.client.model;

import com.soldemex.scpoutline.entity.DClassEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DClassGeoModel extends GeoModel<DClassEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("scpoutline", "geo/d_class.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("scpoutline", "textures/entity/d_class.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("scpoutline", "animations/d_class.animation.json");

    @Override
    public ResourceLocation getModelResource(DClassEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DClassEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DClassEntity animatable) {
        return ANIMATION;
    }
}
