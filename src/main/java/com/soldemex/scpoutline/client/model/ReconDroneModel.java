/*
 * Defines a small flying drone's block model and lets callers drive its four rotors.
 * createBodyLayer builds the body, nose, four arms, landing gear, camera mount and four rotor
 * assemblies as named parts, all hanging from one root. The constructor takes the baked root and
 * keeps direct handles to the four rotor parts, looked up by the same names addRotor registers.
 * Before drawing, callers set rotor angles through either setRotorSpin overload and hide worn
 * rotors through setPropellerVisibility; rendering then draws the whole root, rotors included.
 */
package com.soldemex.scpoutline.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Recon drone model with four independently spinning rotors.
 */
public class ReconDroneModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("scpoutline", "recon_drone"),
            "main"
    );

    private final ModelPart root;
    /**
     * The four rotor handles are the only parts changed after construction; every other part keeps
     * the pose fixed in createBodyLayer.
     */
    private final ModelPart rotorFrontLeft;
    private final ModelPart rotorFrontRight;
    private final ModelPart rotorBackLeft;
    private final ModelPart rotorBackRight;

    public ReconDroneModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        // These names must match the strings passed to addRotor exactly, so renaming a rotor in
        // one place and not the other breaks construction.
        this.rotorFrontLeft = root.m_171324_("rotor_front_left");
        this.rotorFrontRight = root.m_171324_("rotor_front_right");
        this.rotorBackLeft = root.m_171324_("rotor_back_left");
        this.rotorBackRight = root.m_171324_("rotor_back_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();

        // The hull, nose and camera parts share the pivot (0, 24, 0) and use negative y box
        // offsets, so their boxes sit above that pivot height. For example, the top slab spans y
        // from -7.6 to -5.6 relative to it.
        root.m_171599_(
                "hull_top",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-8.0F, -7.6F, -5.8F, 16.0F, 2.0F, 12.0F)
                        .m_171514_(0, 15).m_171481_(-6.2F, -8.8F, -4.2F, 12.0F, 1.0F, 8.0F)
                        .m_171514_(52, 0).m_171481_(-2.2F, -8.3F, -5.8F, 4.0F, 1.0F, 2.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "hull_mid",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 25).m_171481_(-7.4F, -5.6F, -5.4F, 15.0F, 2.0F, 11.0F)
                        .m_171514_(0, 39).m_171481_(-5.8F, -3.7F, -4.0F, 12.0F, 1.0F, 8.0F)
                        .m_171514_(52, 4).m_171481_(-2.8F, -4.8F, -8.2F, 6.0F, 3.0F, 3.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "hull_bottom",
                CubeListBuilder.m_171558_()
                        .m_171514_(34, 25).m_171481_(-4.8F, -2.8F, -3.5F, 10.0F, 2.0F, 7.0F)
                        .m_171514_(58, 12).m_171481_(-1.4F, -1.6F, -7.0F, 3.0F, 2.0F, 3.0F)
                        .m_171514_(42, 39).m_171481_(-3.5F, -3.0F, 3.8F, 7.0F, 2.0F, 2.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "front_nose",
                CubeListBuilder.m_171558_()
                        .m_171514_(62, 20).m_171481_(-2.6F, -4.7F, -10.0F, 5.0F, 3.0F, 3.0F)
                        .m_171514_(62, 27).m_171481_(-1.2F, -3.8F, -11.6F, 2.0F, 2.0F, 2.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "arm_front_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(44, 16).m_171481_(0.0F, -0.6F, -1.2F, 12.0F, 1.0F, 2.0F)
                        .m_171514_(44, 20).m_171481_(2.0F, -1.1F, -1.0F, 8.0F, 1.0F, 2.0F),
                PartPose.m_171419_(7.2F, 19.9F, -4.8F)
        );

        // The right arm mirrors the left across x: the left arm's first box runs from x 0 to 12 at
        // pivot 7.2, while this one runs from -12 to 0 at pivot -7.2, with the same sizes and the
        // same first two numbers on each box.
        root.m_171599_(
                "arm_front_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(44, 16).m_171480_().m_171481_(-12.0F, -0.6F, -1.2F, 12.0F, 1.0F, 2.0F).m_171555_(false)
                        .m_171514_(44, 20).m_171480_().m_171481_(-10.0F, -1.1F, -1.0F, 8.0F, 1.0F, 2.0F).m_171555_(false),
                PartPose.m_171419_(-7.2F, 19.9F, -4.8F)
        );

        root.m_171599_(
                "arm_back_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(44, 24).m_171481_(0.0F, -0.6F, -1.2F, 12.0F, 1.0F, 2.0F)
                        .m_171514_(44, 28).m_171481_(2.0F, -1.1F, -1.0F, 8.0F, 1.0F, 2.0F),
                PartPose.m_171419_(7.2F, 19.9F, 4.8F)
        );

        root.m_171599_(
                "arm_back_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(44, 24).m_171480_().m_171481_(-12.0F, -0.6F, -1.2F, 12.0F, 1.0F, 2.0F).m_171555_(false)
                        .m_171514_(44, 28).m_171480_().m_171481_(-10.0F, -1.1F, -1.0F, 8.0F, 1.0F, 2.0F).m_171555_(false),
                PartPose.m_171419_(-7.2F, 19.9F, 4.8F)
        );

        // Each landing part is one upright, one 12-long rail along z from -6 to 6, and one small
        // block. The right-hand version mirrors these with x offset -1 and pivot -4.8 instead of 0
        // and 4.8.
        root.m_171599_(
                "landing_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(20, 49).m_171481_(0.0F, -4.8F, -0.6F, 1.0F, 4.0F, 1.0F)
                        .m_171514_(24, 49).m_171481_(0.0F, -1.3F, -6.0F, 1.0F, 1.0F, 12.0F)
                        .m_171514_(26, 55).m_171481_(0.0F, -4.8F, 3.8F, 1.0F, 1.0F, 1.0F),
                PartPose.m_171419_(4.8F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "landing_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(20, 49).m_171480_().m_171481_(-1.0F, -4.8F, -0.6F, 1.0F, 4.0F, 1.0F).m_171555_(false)
                        .m_171514_(24, 49).m_171480_().m_171481_(-1.0F, -1.3F, -6.0F, 1.0F, 1.0F, 12.0F).m_171555_(false)
                        .m_171514_(26, 55).m_171480_().m_171481_(-1.0F, -4.8F, 3.8F, 1.0F, 1.0F, 1.0F).m_171555_(false),
                PartPose.m_171419_(-4.8F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "gimbal_mount",
                CubeListBuilder.m_171558_()
                        .m_171514_(62, 32).m_171481_(-1.6F, -2.2F, -8.8F, 3.0F, 2.0F, 2.0F)
                        .m_171514_(62, 37).m_171481_(-1.3F, -0.8F, -8.4F, 2.0F, 2.0F, 2.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        root.m_171599_(
                "gimbal_cam",
                CubeListBuilder.m_171558_()
                        .m_171514_(74, 32).m_171481_(-1.8F, -0.8F, -10.8F, 3.0F, 2.0F, 2.0F)
                        .m_171514_(74, 37).m_171481_(-1.1F, -0.3F, -11.8F, 2.0F, 1.0F, 1.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        // Rotors sit at x ±19.2 and z ±9.5, one at each end of the four arms. The name strings
        // here are the ones the constructor looks up.
        addRotor(root, "rotor_front_left", 19.2F, 19.5F, -9.5F);
        addRotor(root, "rotor_front_right", -19.2F, 19.5F, -9.5F);
        addRotor(root, "rotor_back_left", 19.2F, 19.5F, 9.5F);
        addRotor(root, "rotor_back_right", -19.2F, 19.5F, 9.5F);

        return LayerDefinition.m_171565_(meshDefinition, 128, 64);
    }

    /**
     * Adds one rotor part at (x, y, z): a hub, two 15-long bars crossing at its centre, and a
     * wider disc above them. The bars span -7.5 to 7.5 along x and along z.
     */
    private static void addRotor(PartDefinition root, String name, float x, float y, float z) {
        PartDefinition rotor = root.m_171599_(
                name,
                CubeListBuilder.m_171558_()
                        .m_171514_(88, 0).m_171481_(-2.0F, -1.8F, -2.0F, 4.0F, 2.0F, 4.0F)
                        .m_171514_(88, 8).m_171481_(-7.5F, -1.1F, -0.7F, 15.0F, 1.0F, 1.0F)
                        .m_171514_(88, 11).m_171481_(-0.7F, -1.1F, -7.5F, 1.0F, 1.0F, 15.0F)
                        .m_171514_(104, 0).m_171481_(-3.3F, -2.4F, -3.3F, 6.0F, 1.0F, 6.0F),
                PartPose.m_171419_(x, y, z)
        );

        // The child repeats the two bars with a pose whose middle value is 45 degrees in radians
        // (about 0.785), so they fall halfway between the parent's bars. Being a child of the
        // rotor, it turns with it when the rotor spins.
        rotor.m_171599_(
                "blade_cross",
                CubeListBuilder.m_171558_()
                        .m_171514_(88, 14).m_171481_(-7.5F, -1.1F, -0.7F, 15.0F, 1.0F, 1.0F)
                        .m_171514_(88, 17).m_171481_(-0.7F, -1.1F, -7.5F, 1.0F, 1.0F, 15.0F),
                PartPose.m_171430_(0.0F, 45.0F * ((float) Math.PI / 180.0F), 0.0F)
        );
    }

    /**
     * Spins the rotors, with diagonal pairs turning in opposite directions.
     */
    public void setRotorSpin(float rotorRadians) {
        // Front-left and back-right get the given angle, and the other diagonal gets its negation.
        // An input of 0.5 gives 0.5, -0.5, -0.5 and 0.5 for front-left, front-right, back-left and
        // back-right.
        rotorFrontLeft.f_104204_ = rotorRadians;
        rotorFrontRight.f_104204_ = -rotorRadians;
        rotorBackLeft.f_104204_ = -rotorRadians;
        rotorBackRight.f_104204_ = rotorRadians;
    }

    public void setRotorSpin(float rotorFrontLeftRadians,
                             float rotorFrontRightRadians,
                             float rotorBackLeftRadians,
                             float rotorBackRightRadians) {
        // Sets each rotor's angle exactly as passed, with no sign flips. Callers that want the
        // counter-rotation of the single-angle overload must negate the front-right and back-left
        // values themselves.
        rotorFrontLeft.f_104204_ = rotorFrontLeftRadians;
        rotorFrontRight.f_104204_ = rotorFrontRightRadians;
        rotorBackLeft.f_104204_ = rotorBackLeftRadians;
        rotorBackRight.f_104204_ = rotorBackRightRadians;
    }

    public void setPropellerVisibility(float frontLeftHealth,
                                       float frontRightHealth,
                                       float backLeftHealth,
                                       float backRightHealth) {
        // A rotor is shown only when its health is strictly above 3.0. A value of exactly 3.0
        // hides it and 3.1 shows it, and each rotor is judged on its own value.
        rotorFrontLeft.f_104207_ = frontLeftHealth > 3.0F;
        rotorFrontRight.f_104207_ = frontRightHealth > 3.0F;
        rotorBackLeft.f_104207_ = backLeftHealth > 3.0F;
        rotorBackRight.f_104207_ = backRightHealth > 3.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The rotor angles and visibility set earlier stay in place across frames until the
        // setters run again, so this draw uses whatever was last set.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
