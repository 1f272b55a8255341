/*
 * Builds a jointed humanoid mesh in createBodyLayer, looks up the same named parts in the
 * constructor, and reposes them every frame in m_6973_ before m_7695_ draws everything from root.
 * The parts nest three deep: core holds body, head, both arms and both legs, each arm holds a
 * forearm and each forearm a claw. m_6973_ reads two weights from the entity, getProvokeBlend and
 * getRageBlend, and applies four steps in a fixed order: restore the rest pose, add a walking
 * swing, blend toward a provoked pose, then blend toward a raging pose.
 */
package com.soldemex.scpoutline.client.model;

import com.soldemex.scpoutline.entity.Scp096Entity;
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

public class Scp096Model extends EntityModel<Scp096Entity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        new ResourceLocation("scpoutline", "scp096"),
        "main"
    );

    /**
     * Approximately pi/180. It converts the degree-valued netHeadYaw and headPitch to radians
     * before they are damped.
     */
    private static final float DEG_TO_RAD = 0.017453292F;

    /**
     * Kept so m_7695_ can draw from the top of the tree. The other part fields are looked up
     * beneath it so m_6973_ can write their values directly.
     */
    private final ModelPart root;
    private final ModelPart core;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightForearm;
    private final ModelPart leftForearm;
    private final ModelPart rightClaw;
    private final ModelPart leftClaw;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each lookup is made on the parent given in createBodyLayer: forearms under arms, claws under
     * forearms, the rest under core. Renaming or moving a part means changing both methods.
     */
    public Scp096Model(ModelPart root) {
        this.root = root;
        this.core = root.m_171324_("core");
        this.body = core.m_171324_("body");
        this.head = core.m_171324_("head");
        this.rightArm = core.m_171324_("right_arm");
        this.leftArm = core.m_171324_("left_arm");
        this.rightForearm = rightArm.m_171324_("right_forearm");
        this.leftForearm = leftArm.m_171324_("left_forearm");
        this.rightClaw = rightForearm.m_171324_("right_claw");
        this.leftClaw = leftForearm.m_171324_("left_claw");
        this.rightLeg = core.m_171324_("right_leg");
        this.leftLeg = core.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // Core sits at 24 on its second axis. m_6973_ resets core.f_104201_ to this same 24 each
        // frame and then adds the rage bob on top.
        PartDefinition core = partDefinition.m_171599_("core", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        core.m_171599_("body", CubeListBuilder.m_171558_()
            .m_171514_(0, 18).m_171481_(-4.0F, -34.0F, -2.5F, 8.0F, 16.0F, 5.0F)
            .m_171514_(0, 39).m_171481_(-3.5F, -18.0F, -2.0F, 7.0F, 6.0F, 4.0F), PartPose.f_171404_);

        core.m_171599_("head", CubeListBuilder.m_171558_()
            .m_171514_(28, 0).m_171481_(-4.0F, -12.0F, -4.0F, 8.0F, 10.0F, 8.0F)
            .m_171514_(28, 18).m_171481_(-3.0F, -2.5F, -3.0F, 6.0F, 2.0F, 6.0F), PartPose.m_171419_(0.0F, -34.0F, 0.0F));

        // The arm offset (-5, -31.5, 0) and the forearm and claw six-value poses below are
        // restated in the reset block of m_6973_. Change them together, or the pose built here and
        // the one restored each frame will disagree.
        PartDefinition rightArm = core.m_171599_("right_arm", CubeListBuilder.m_171558_()
            .m_171514_(46, 31).m_171481_(-1.5F, -0.5F, -1.5F, 3.0F, 12.0F, 3.0F)
            .m_171514_(34, 49).m_171481_(-2.0F, 10.0F, -2.0F, 4.0F, 2.5F, 4.0F), PartPose.m_171419_(-5.0F, -31.5F, 0.0F));

        PartDefinition rightForearm = rightArm.m_171599_("right_forearm", CubeListBuilder.m_171558_()
            .m_171514_(46, 0).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 16.0F, 3.0F)
            .m_171514_(34, 44).m_171481_(-2.0F, 14.5F, -2.0F, 4.0F, 2.5F, 4.0F), PartPose.m_171423_(0.0F, 11.5F, 0.0F, 0.34F, 0.08F, 0.12F));

        rightForearm.m_171599_("right_claw", CubeListBuilder.m_171558_()
            .m_171514_(20, 49).m_171481_(-1.5F, 0.0F, -1.0F, 3.0F, 3.0F, 9.0F), PartPose.m_171423_(0.0F, 16.0F, 0.0F, -0.26F, 0.0F, 0.0F));

        // The left side repeats the right-side cubes, wrapping each cube in m_171480_ and
        // m_171555_(false). Its x offset and its second and third angles carry the opposite sign.
        PartDefinition leftArm = core.m_171599_("left_arm", CubeListBuilder.m_171558_()
            .m_171514_(46, 31).m_171480_().m_171481_(-1.5F, -0.5F, -1.5F, 3.0F, 12.0F, 3.0F)
            .m_171555_(false)
            .m_171514_(34, 49).m_171480_().m_171481_(-2.0F, 10.0F, -2.0F, 4.0F, 2.5F, 4.0F)
            .m_171555_(false), PartPose.m_171419_(5.0F, -31.5F, 0.0F));

        PartDefinition leftForearm = leftArm.m_171599_("left_forearm", CubeListBuilder.m_171558_()
            .m_171514_(46, 0).m_171480_().m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 16.0F, 3.0F)
            .m_171555_(false)
            .m_171514_(34, 44).m_171480_().m_171481_(-2.0F, 14.5F, -2.0F, 4.0F, 2.5F, 4.0F)
            .m_171555_(false), PartPose.m_171423_(0.0F, 11.5F, 0.0F, 0.34F, -0.08F, -0.12F));

        leftForearm.m_171599_("left_claw", CubeListBuilder.m_171558_()
            .m_171514_(20, 49).m_171480_().m_171481_(-1.5F, 0.0F, -1.0F, 3.0F, 3.0F, 9.0F)
            .m_171555_(false), PartPose.m_171423_(0.0F, 16.0F, 0.0F, -0.26F, 0.0F, 0.0F));

        core.m_171599_("right_leg", CubeListBuilder.m_171558_()
            .m_171514_(30, 31).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.m_171419_(-2.0F, -12.0F, 0.0F));

        core.m_171599_("left_leg", CubeListBuilder.m_171558_()
            .m_171514_(30, 31).m_171480_().m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F)
            .m_171555_(false), PartPose.m_171419_(2.0F, -12.0F, 0.0F));

        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    @Override
    public void m_6973_(Scp096Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The difference between ageInTicks and entity.f_19797_ goes through m_14036_ with 0 and
        // 1. That value is the argument for both blend getters.
        float partialTick = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
        float provokeBlend = entity.getProvokeBlend(partialTick);
        float rageBlend = entity.getRageBlend(partialTick);

        // Reset every part to its rest pose before blending
        core.f_104200_ = 0.0F;
        core.f_104201_ = 24.0F;
        core.f_104202_ = 0.0F;
        core.f_104203_ = 0.0F;
        core.f_104204_ = 0.0F;
        core.f_104205_ = 0.0F;

        body.f_104203_ = 0.0F;
        body.f_104204_ = 0.0F;
        body.f_104205_ = 0.0F;

        head.f_104200_ = 0.0F;
        head.f_104201_ = -34.0F;
        head.f_104202_ = 0.0F;
        head.f_104203_ = 0.0F;
        head.f_104204_ = 0.0F;
        head.f_104205_ = 0.0F;

        rightArm.f_104200_ = -5.0F;
        rightArm.f_104201_ = -31.5F;
        rightArm.f_104202_ = 0.0F;
        rightArm.f_104203_ = 0.0F;
        rightArm.f_104204_ = 0.0F;
        rightArm.f_104205_ = 0.0F;
        // These forearm and claw rest angles are not zero; they copy createBodyLayer's poses. The
        // forearm value is also the base that the walk step adds to with +=, so skipping this
        // reset would let it build up from frame to frame.
        rightForearm.f_104203_ = 0.34F;
        rightForearm.f_104204_ = 0.08F;
        rightForearm.f_104205_ = 0.12F;
        rightClaw.f_104203_ = -0.26F;
        rightClaw.f_104204_ = 0.0F;
        rightClaw.f_104205_ = 0.0F;

        leftArm.f_104200_ = 5.0F;
        leftArm.f_104201_ = -31.5F;
        leftArm.f_104202_ = 0.0F;
        leftArm.f_104203_ = 0.0F;
        leftArm.f_104204_ = 0.0F;
        leftArm.f_104205_ = 0.0F;
        leftForearm.f_104203_ = 0.34F;
        leftForearm.f_104204_ = -0.08F;
        leftForearm.f_104205_ = -0.12F;
        leftClaw.f_104203_ = -0.26F;
        leftClaw.f_104204_ = 0.0F;
        leftClaw.f_104205_ = 0.0F;

        rightLeg.f_104203_ = 0.0F;
        rightLeg.f_104204_ = 0.0F;
        rightLeg.f_104205_ = 0.0F;
        leftLeg.f_104203_ = 0.0F;
        leftLeg.f_104204_ = 0.0F;
        leftLeg.f_104205_ = 0.0F;

        // Rage changes both the rate and the size of the swing. With rageBlend 0, limbSwing is
        // scaled by 0.62 and the result by 1.05; with rageBlend 1, these become 0.82 and 1.30.
        float walkCycle = Mth.m_14089_(limbSwing * (0.62F + 0.20F * rageBlend)) * (1.05F + 0.25F * rageBlend) * Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);
        rightLeg.f_104203_ = walkCycle;
        leftLeg.f_104203_ = -walkCycle;
        // Each arm swings against the leg on its own side at 0.42 of the leg angle. The forearms
        // add a further 0.18 on top of their rest angles.
        rightArm.f_104203_ = -walkCycle * 0.42F;
        leftArm.f_104203_ = walkCycle * 0.42F;
        rightForearm.f_104203_ += -walkCycle * 0.18F;
        leftForearm.f_104203_ += walkCycle * 0.18F;

        // For example, headPitch 30 gives 30 × 0.017453292 × 0.35 ≈ 0.18, and netHeadYaw 40 gives
        // about 0.31 on the next line.
        float headLook = headPitch * DEG_TO_RAD * 0.35F;
        head.f_104204_ = netHeadYaw * DEG_TO_RAD * 0.45F;
        head.f_104203_ = headLook;
        // From here each value goes through m_14179_ with provokeBlend and a fixed target. The
        // right and left targets for the second and third angles are opposite in sign.
        // body.f_104203_ is still its reset 0 at this point.
        body.f_104203_ = Mth.m_14179_(provokeBlend, body.f_104203_, 0.32F);
        // The head target keeps headLook inside it, so the pitch still follows the look direction
        // while provoked.
        head.f_104203_ = Mth.m_14179_(provokeBlend, head.f_104203_, headLook + 0.58F);

        rightArm.f_104203_ = Mth.m_14179_(provokeBlend, rightArm.f_104203_, -2.42F);
        leftArm.f_104203_ = Mth.m_14179_(provokeBlend, leftArm.f_104203_, -2.42F);
        rightArm.f_104204_ = Mth.m_14179_(provokeBlend, rightArm.f_104204_, 0.20F);
        leftArm.f_104204_ = Mth.m_14179_(provokeBlend, leftArm.f_104204_, -0.20F);
        rightArm.f_104205_ = Mth.m_14179_(provokeBlend, rightArm.f_104205_, 0.15F);
        leftArm.f_104205_ = Mth.m_14179_(provokeBlend, leftArm.f_104205_, -0.15F);

        rightForearm.f_104203_ = Mth.m_14179_(provokeBlend, rightForearm.f_104203_, -1.18F);
        leftForearm.f_104203_ = Mth.m_14179_(provokeBlend, leftForearm.f_104203_, -1.18F);
        rightForearm.f_104204_ = Mth.m_14179_(provokeBlend, rightForearm.f_104204_, 0.16F);
        leftForearm.f_104204_ = Mth.m_14179_(provokeBlend, leftForearm.f_104204_, -0.16F);
        rightForearm.f_104205_ = Mth.m_14179_(provokeBlend, rightForearm.f_104205_, 0.25F);
        leftForearm.f_104205_ = Mth.m_14179_(provokeBlend, leftForearm.f_104205_, -0.25F);
        rightClaw.f_104203_ = Mth.m_14179_(provokeBlend, rightClaw.f_104203_, -0.76F);
        leftClaw.f_104203_ = Mth.m_14179_(provokeBlend, leftClaw.f_104203_, -0.76F);

        // Driven by ageInTicks instead of limbSwing, so it runs even when the entity stands still.
        // It is added on the right side and subtracted on the left, making the two sides move in
        // mirror.
        float rageOscillation = Mth.m_14031_(ageInTicks * 1.15F) * 0.16F;
        // The rage stage takes the provoke stage's results as its inputs, so the order of the two
        // blocks matters.
        body.f_104203_ = Mth.m_14179_(rageBlend, body.f_104203_, 0.10F);
        head.f_104203_ = Mth.m_14179_(rageBlend, head.f_104203_, headLook + 0.18F + rageOscillation * 0.20F);

        rightArm.f_104203_ = Mth.m_14179_(rageBlend, rightArm.f_104203_, -0.56F + rageOscillation);
        leftArm.f_104203_ = Mth.m_14179_(rageBlend, leftArm.f_104203_, -0.56F - rageOscillation);
        rightArm.f_104204_ = Mth.m_14179_(rageBlend, rightArm.f_104204_, 0.03F);
        leftArm.f_104204_ = Mth.m_14179_(rageBlend, leftArm.f_104204_, -0.03F);

        rightForearm.f_104203_ = Mth.m_14179_(rageBlend, rightForearm.f_104203_, 0.25F + rageOscillation);
        leftForearm.f_104203_ = Mth.m_14179_(rageBlend, leftForearm.f_104203_, 0.25F - rageOscillation);
        rightForearm.f_104205_ = Mth.m_14179_(rageBlend, rightForearm.f_104205_, 0.12F + rageOscillation * 0.35F);
        leftForearm.f_104205_ = Mth.m_14179_(rageBlend, leftForearm.f_104205_, -0.12F - rageOscillation * 0.35F);

        rightClaw.f_104203_ = Mth.m_14179_(rageBlend, rightClaw.f_104203_, -0.18F + rageOscillation * 0.65F);
        leftClaw.f_104203_ = Mth.m_14179_(rageBlend, leftClaw.f_104203_, -0.18F - rageOscillation * 0.65F);

        // Uses Math.abs, so the value added to core.f_104201_ is never negative. Because it is
        // multiplied by rageBlend, it is 0 whenever rageBlend is 0. It relies on the reset to 24
        // above, or it would add up across frames.
        core.f_104201_ += Math.abs(Mth.m_14031_(limbSwing * 0.82F)) * 0.35F * rageBlend * Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Starts drawing at root so every looked-up part is reached. The light, overlay and colour
        // arguments are passed on unchanged.
        root.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
