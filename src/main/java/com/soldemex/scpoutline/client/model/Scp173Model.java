/*
 * Defines a model made of one part, bb_main, holding eight cubes at fixed offsets, so it can only
 * move as one piece. m_6973_ turns that part by a damped share of netHeadYaw and ignores the
 * walking, age and pitch arguments. m_7695_ draws everything from root.
 */
package com.soldemex.scpoutline.client.model;

import com.soldemex.scpoutline.entity.Scp173Entity;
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

public class Scp173Model extends EntityModel<Scp173Entity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        new ResourceLocation("scpoutline", "scp173"),
        "main"
    );

    private final ModelPart root;
    private final ModelPart main;

    public Scp173Model(ModelPart root) {
        this.root = root;
        // The name must match the one given in createBodyLayer. The animation writes only to this
        // part.
        this.main = root.m_171324_("bb_main");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // All eight cubes hang from one part placed at 24 on its second axis, so no piece can be
        // posed apart from the others.
        partDefinition.m_171599_("bb_main", CubeListBuilder.m_171558_()
            .m_171514_(20, 31).m_171481_(-4.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F)
            .m_171514_(32, 10).m_171481_(2.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F)
            .m_171514_(28, 27).m_171481_(-4.0F, -7.0F, -2.0F, 8.0F, 3.0F, 4.0F)
            .m_171514_(0, 16).m_171481_(-4.0F, -16.0F, -3.0F, 8.0F, 9.0F, 6.0F)
            .m_171514_(28, 16).m_171481_(-3.5F, -23.0F, -2.0F, 7.0F, 7.0F, 4.0F)
            .m_171514_(0, 0).m_171481_(-4.0F, -31.0F, -4.0F, 8.0F, 8.0F, 8.0F)
            .m_171514_(0, 31).m_171481_(-5.25F, -21.25F, -1.0F, 2.25F, 2.25F, 8.0F)
            .m_171514_(32, 0).m_171481_(2.75F, -21.25F, -1.0F, 2.25F, 2.25F, 8.0F),
            PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    /**
     * For example, netHeadYaw 90 turns the part by 90 × 0.017453292 × 0.35 ≈ 0.55.
     */
    @Override
    public void m_6973_(Scp173Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Degrees to radians, damped to a partial turn
        main.f_104204_ = netHeadYaw * 0.017453292F * 0.35F;
        // Written on every call, so this angle stays at zero whatever headPitch is.
        main.f_104203_ = 0.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
