/*
 * Adds a GeckoLib render layer to matching entity renderers so that, while a model renders, four
 * named bones and their poses are passed to ScrambleRenderedFaces for face bounds. install runs
 * when a renderer compiles its layers and adds one layer to each match. renderForBone then runs
 * per bone and filters by entity type, face exposure, visibility and bone name.
 */
package com.soldemex.scpoutline.client;

import com.soldemex.scpoutline.compat.ShyGuyCompat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.event.GeoRenderEvent;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Captures the screen bounds of ShyGuy's face bones for the scramble mask. */
@Mod.EventBusSubscriber(modid = "scpoutline", value = Dist.CLIENT)
public final class ShyGuyScrambleLayer
        extends GeoRenderLayer<GeoAnimatable> {

    private ShyGuyScrambleLayer(GeoRenderer<GeoAnimatable> renderer) {
        super(renderer);
    }

    @SubscribeEvent
    public static void install(GeoRenderEvent.Entity.CompileRenderLayers event) {
        // Matched by class name: renderers whose names start with this prefix, except those ending
        // in BagRenderer.
        String renderer = event.getRenderer().getClass().getName();
        if (renderer.startsWith("net.mcreator.shyguy.client.renderer.ShyGuy")
                && !renderer.endsWith("BagRenderer")) {
            event.addLayer(new ShyGuyScrambleLayer(event.getRenderer()));
        }
    }

    @Override
    public void renderForBone(PoseStack pose, GeoAnimatable animatable, GeoBone bone,
                              RenderType type, MultiBufferSource source, VertexConsumer buffer,
                              float partialTick, int packedLight, int packedOverlay) {
        // Non-entity animatables, hidden bones and entities for which ShyGuyCompat reports no
        // exposed face record no bounds.
        if (!(animatable instanceof Entity entity) || !ShyGuyCompat.hasExposedFace(entity)
                || bone.isHidden()) {
            return;
        }
        // The four bones share the entity's id, so captureShyGuyBone merges them into one box.
        if (bone.getName().equals("bone14")
                || bone.getName().equals("bone7")
                || bone.getName().equals("bone13")
                || bone.getName().equals("bone15")) {
            ScrambleRenderedFaces.captureShyGuyBone(entity.m_19879_(), bone, pose);
        }
    }
}
