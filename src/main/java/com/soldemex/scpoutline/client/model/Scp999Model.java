/*
 * Builds and animates the SCP-999 model. createBodyLayer defines a single "body" part, and the
 * constructor looks it up by that same name. The animation method sets that part's angles every
 * frame from head yaw, age and walk inputs. The render method then draws the whole root with those
 * angles.
 */
package com.soldemex.scpoutline.client.model;

import com.soldemex.scpoutline.entity.Scp999Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * A soft blob: a wide body with a rounded top and two eyes on the front. At the renderer's 0.82
 * scale it is about 0.62 blocks wide and 1.0 tall, inside the 0.7 x 1.2 hitbox.
 */
public class Scp999Model extends EntityModel<Scp999Entity> {
    /**
     * The renderer and the layer registration must use this same location, or the baked parts will
     * not be found.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        new ResourceLocation("scpoutline", "scp999"),
        "main"
    );

    private final ModelPart root;
    private final ModelPart body;

    public Scp999Model(ModelPart root) {
        this.root = root;
        // Must match the part name in createBodyLayer.
        this.body = root.m_171324_("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // Cube coordinates are in model pixels with y growing downward. The main cube spans y
        // -16..0 and the top spans -20..-16. The eyes sit at z -7, one pixel in front of the
        // body's -6 face, so they are not hidden inside it.
        partDefinition.m_171599_("body", CubeListBuilder.m_171558_()
            // Main blob, then the rounded top, then the left and right eyes on the front face.
            .m_171514_(0, 0).m_171481_(-6.0F, -16.0F, -6.0F, 12.0F, 16.0F, 12.0F)
            .m_171514_(0, 28).m_171481_(-4.0F, -20.0F, -4.0F, 8.0F, 4.0F, 8.0F)
            .m_171514_(32, 28).m_171481_(-4.0F, -13.0F, -7.0F, 2.0F, 2.0F, 1.0F)
            .m_171514_(40, 28).m_171481_(2.0F, -13.0F, -7.0F, 2.0F, 2.0F, 1.0F),
            PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // The UV offsets used above, (0,0), (0,28), (32,28) and (40,28), must fit inside this 64 x
        // 64 texture.
        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    /**
     * The body turns with the head yaw and sways gently with age and walking.
     */
    @Override
    public void m_6973_(Scp999Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Degrees to radians
        body.f_104204_ = netHeadYaw * 0.017453292F;
        // The idle sway has amplitude 0.05 rad and a period of about 63 ticks (2π / 0.1). The
        // walking term reaches up to 0.1 rad scaled by limbSwingAmount, so a mob standing still
        // shows only the idle part.
        body.f_104205_ = (float) Math.sin(ageInTicks * 0.1F) * 0.05F + (float) Math.sin(limbSwing * 0.6F) * 0.1F * limbSwingAmount;
        // Held at zero on every call, so only the two angles above ever move the body.
        body.f_104203_ = 0.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Rendering from root draws every child part, here only body, with the angles set in the
        // animation method.
        root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
