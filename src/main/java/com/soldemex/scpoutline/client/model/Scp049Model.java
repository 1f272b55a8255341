/*
 * Defines a humanoid entity model with a head, body, two arms and two legs, plus a walk and look
 * animation. createBodyLayer builds the six named parts under one root, and the constructor keeps
 * a handle to each by the same names. On each frame the animation method turns the head from the
 * yaw and pitch it is given and swings the limbs from limbSwing, scaled by a clamped stride. The
 * render method draws the whole root using those angles.
 */
package com.soldemex.scpoutline.client.model;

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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Humanoid model for SCP-049 with a simple walk cycle.
 */
public class Scp049Model<T extends LivingEntity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("scpoutline", "scp049"),
            "main"
    );

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;

    /**
     * Each lookup name must match a part name registered in createBodyLayer.
     */
    public Scp049Model(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.leftArm = root.m_171324_("left_arm");
        this.rightArm = root.m_171324_("right_arm");
        this.leftLeg = root.m_171324_("left_leg");
        this.rightLeg = root.m_171324_("right_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();

        // Apart from the main 8×8×8 head box and a smaller box in front, the head has four boxes
        // that all use texture offset (0, 64). They form a top, two sides and a back wrapped
        // around the head.
        root.m_171599_(
                "head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4.0F, -8.5F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .m_171514_(32, 0).m_171481_(-2.0F, -5.5F, -8.0F, 4.0F, 3.0F, 4.0F)
                        .m_171514_(0, 64).m_171481_(-5.0F, -9.0F, -4.5F, 10.0F, 1.0F, 9.0F)
                        .m_171514_(0, 64).m_171481_(-5.0F, -8.0F, -4.5F, 1.0F, 9.0F, 9.0F)
                        .m_171514_(0, 64).m_171481_(4.0F, -8.0F, -4.5F, 1.0F, 9.0F, 9.0F)
                        .m_171514_(0, 64).m_171481_(-4.0F, -8.0F, 4.0F, 8.0F, 9.0F, 1.0F),
                PartPose.m_171419_(0.0F, 1.0F, 0.0F)
        );

        root.m_171599_(
                "body",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 20).m_171481_(-4.0F, 0.0F, -2.5F, 8.0F, 12.0F, 5.0F)
                        .m_171514_(32, 20).m_171481_(-4.5F, 11.5F, -3.0F, 9.0F, 10.0F, 6.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F)
        );

        root.m_171599_(
                "left_arm",
                CubeListBuilder.m_171558_()
                        .m_171514_(64, 0).m_171481_(-1.5F, -1.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F)
        );

        // The right arm is the left arm moved to x -5 with its box shifted from -1.5 to -2.5, so
        // both arms extend outward from the body by the same amount.
        root.m_171599_(
                "right_arm",
                CubeListBuilder.m_171558_()
                        .m_171514_(64, 0).m_171480_().m_171481_(-2.5F, -1.0F, -2.0F, 4.0F, 14.0F, 4.0F).m_171555_(false),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F)
        );

        root.m_171599_(
                "left_leg",
                CubeListBuilder.m_171558_()
                        .m_171514_(64, 24).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(2.0F, 12.0F, 0.0F)
        );

        root.m_171599_(
                "right_leg",
                CubeListBuilder.m_171558_()
                        .m_171514_(64, 24).m_171480_().m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).m_171555_(false),
                PartPose.m_171419_(-2.0F, 12.0F, 0.0F)
        );

        return LayerDefinition.m_171565_(meshDefinition, 128, 128);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Yaw is converted from degrees to radians with no limit, so the head follows any yaw it
        // is given.
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        // Pitch is clamped to ±22 degrees before conversion. For example, a head pitch of 30
        // becomes 22, or about 0.384 radians, which keeps the head from tilting far up or down.
        this.head.f_104203_ = Mth.m_14036_(headPitch, -22.0F, 22.0F) * ((float) Math.PI / 180F);

        // Stride scales every limb swing. Clamping it to [0, 1] means a limbSwingAmount of 1.4
        // swings the limbs as far as 1.0 does, and 0 leaves them at their offsets.
        float stride = Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);

        // The legs use the same phase, limbSwing × 0.6662, but the left leg adds π. That puts the
        // two legs half a cycle apart, each with amplitude 1.05.
        this.rightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.05F * stride;
        this.leftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 1.05F * stride;
        // Each arm takes the phase of the opposite leg, so it swings against the leg on its own
        // side. The amplitude is 0.85, and the constant -0.08 leaves both arms slightly angled
        // when stride is 0.
        this.rightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 0.85F * stride - 0.08F;
        this.leftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 0.85F * stride - 0.08F;
        // The body angle is reset to zero on every call, so no earlier value carries over into the
        // pose.
        this.body.f_104203_ = 0.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
