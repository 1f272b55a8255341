/*
 * Defines a fixed camera mesh in code and draws it. createBodyLayer builds the part tree from
 * literal offsets, rotations in radians and box coordinates on an 80 by 80 texture, and
 * LAYER_LOCATION names that layer. An instance wraps the ModelPart given to its constructor and
 * forwards each render call to it, so the mesh drawn is whatever part tree the caller passes in.
 */
package com.soldemex.scpoutline.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Camera model as an editable ModelPart hierarchy.
 */
public class MobCameraRefCameraModel extends Model {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("scpoutline", "mob_camera_ref"), "main");

    private final ModelPart root;

    public MobCameraRefCameraModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
    }

    /**
     * Returns a fresh definition on each call. bone3 and bone6 hang directly from the root, while
     * bone4, bone and bone2 are children of bone3, so bone3's offset (-4, 18.5, -5.75) and its
     * rotations of about -25° on X and -45° on Y also move them.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition bone3 = root.m_171599_("bone3", CubeListBuilder.m_171558_(), PartPose.m_171423_(-4.0F, 18.5F, -5.75F, -0.4363F, -0.7854F, 0.0F));
        // Boxes use a zero pose, so their coordinates are relative to bone3's pivot and rotation.
        // UV (30, 15) with a 3×1×11 box needs a 28×12 area in the standard box layout, reaching
        // (58, 27) inside the 80×80 texture.
        bone3.m_171599_("box_bone3_0", CubeListBuilder.m_171558_().m_171514_(30, 15).m_171481_(5.2592F, -0.4377F, -6.0019F, 3.0F, 1.0F, 11.0F), PartPose.f_171404_);
        bone3.m_171599_("box_bone3_1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(4.2592F, -3.7126F, -6.0F, 5.0F, 1.0F, 11.0F), PartPose.f_171404_);
        // CubeDeformation(-0.2F) shrinks the box by 0.2 on every side while keeping its UV size,
        // so this 1×3×12 box draws as 0.6×2.6×11.6.
        bone3.m_171599_("box_bone3_2", CubeListBuilder.m_171558_().m_171514_(20, 0).m_171488_(8.5F, -3.92F, -6.451F, 1.0F, 3.0F, 12.0F, new CubeDeformation(-0.2F)), PartPose.f_171404_);
        bone3.m_171599_("box_bone3_3", CubeListBuilder.m_171558_().m_171514_(0, 12).m_171488_(5.75F, -4.3617F, -6.45F, 2.0F, 1.0F, 12.0F, new CubeDeformation(-0.2F)), PartPose.f_171404_);
        bone3.m_171599_("box_bone3_4", CubeListBuilder.m_171558_().m_171514_(29, 44).m_171481_(7.97F, -3.15F, -6.0019F, 1.0F, 3.0F, 11.0F), PartPose.f_171404_);
        bone3.m_171599_("box_bone3_5", CubeListBuilder.m_171558_().m_171514_(0, 39).m_171481_(5.2592F, -3.4377F, -6.002F, 3.0F, 3.0F, 10.0F), PartPose.f_171404_);
        bone3.m_171599_("box_bone3_6", CubeListBuilder.m_171558_().m_171514_(16, 33).m_171481_(4.58F, -3.15F, -6.0019F, 1.0F, 3.0F, 11.0F), PartPose.f_171404_);
        bone3.m_171599_("box_bone3_7", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(4.0F, -3.92F, -6.451F, 1.0F, 3.0F, 12.0F, new CubeDeformation(-0.2F)), PartPose.f_171404_);

        // bone4's Z rotation of about -45° is applied inside bone3's already rotated frame, not
        // about world axes.
        PartDefinition bone4 = bone3.m_171599_("bone4", CubeListBuilder.m_171558_(), PartPose.m_171423_(12.5374F, 0.9588F, -2.4245F, 0.0F, 0.0F, -0.7854F));
        bone4.m_171599_("box_bone4_0", CubeListBuilder.m_171558_().m_171514_(44, 27).m_171481_(-2.7448F, -4.3055F, -3.5755F, 1.0F, 1.0F, 11.0F), PartPose.f_171404_);
        bone4.m_171599_("box_bone4_1", CubeListBuilder.m_171558_().m_171514_(34, 0).m_171481_(-4.8674F, -6.4088F, -3.5755F, 1.0F, 1.0F, 11.0F), PartPose.f_171404_);

        // bone and bone2 carry opposite Z rotations of about 75° and -75°.
        PartDefinition bone = bone3.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171423_(3.936F, -6.0859F, -1.0709F, 0.0F, 0.0F, 1.309F));
        bone.m_171599_("box_bone_0", CubeListBuilder.m_171558_().m_171514_(30, 30).m_171488_(2.1751F, -1.6334F, -5.3791F, 1.0F, 2.0F, 12.0F, new CubeDeformation(-0.2F)), PartPose.f_171404_);

        PartDefinition bone2 = bone3.m_171599_("bone2", CubeListBuilder.m_171558_(), PartPose.m_171423_(14.5426F, -1.6033F, -10.6837F, 0.0F, 0.0F, -1.309F));
        bone2.m_171599_("box_bone2_0", CubeListBuilder.m_171558_().m_171514_(0, 25).m_171488_(-0.1185F, -7.6607F, 4.2337F, 1.0F, 2.0F, 12.0F, new CubeDeformation(-0.2F)), PartPose.f_171404_);

        // bone6 sits at Y 24 with no rotation, independent of bone3's pose.
        PartDefinition bone6 = root.m_171599_("bone6", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 24.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        bone6.m_171599_("box_bone6_0", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.75F, -6.5F, -2.75F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.2F)), PartPose.f_171404_);
        bone6.m_171599_("box_bone6_1", CubeListBuilder.m_171558_().m_171514_(42, 44).m_171481_(0.75F, -4.35F, -7.75F, 2.0F, 1.0F, 7.0F), PartPose.f_171404_);
        // Zero depth makes this box a flat 3×4 plate, and the 0.2 deformation gives it 0.4 of
        // thickness.
        bone6.m_171599_("box_bone6_2", CubeListBuilder.m_171558_().m_171514_(0, 4).m_171488_(0.25F, -5.5F, -7.75F, 3.0F, 4.0F, 0.0F, new CubeDeformation(0.2F)), PartPose.f_171404_);

        // The 80×80 size is the texture space in which every UV offset above is counted.
        return LayerDefinition.m_171565_(mesh, 80, 80);
    }

    /**
     * Draws the stored root part, and with it the tree below it, passing light, overlay and colour
     * through unchanged.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
