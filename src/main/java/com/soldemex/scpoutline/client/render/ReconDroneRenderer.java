/*
 * Draws the recon drone with its own model. The model is raised, then turned by the entity's yaw,
 * roll and pitch, and lowered a little when the drone is crashed or powered off. Each rotor spins
 * at a speed scaled by that propeller's health, and each propeller's visibility is set from that
 * health. The model is drawn tinted by the drone's RGB colour. A second pass with another render
 * type then adds a red-shifted warning tint: it pulses when the drone is crashed and stays steady
 * when rotor or hull health is low.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.ReconDroneModel;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders a recon drone with rotor spin scaled by propeller health and a warning
 * tint layer when crashed or badly damaged.
 */
public class ReconDroneRenderer extends EntityRenderer<ReconDroneEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("scpoutline", "textures/models/recon_drone.png");
    /**
     * Built once from the context's baked layer and shared by every drone, so rotor spin and
     * propeller visibility are set on it again before each draw.
     */
    private final ReconDroneModel model;

    public ReconDroneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new ReconDroneModel(context.m_174023_(ReconDroneModel.LAYER_LOCATION));
        this.f_114477_ = 0.4F;
    }

    @Override
    public ResourceLocation m_5478_(ReconDroneEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(ReconDroneEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.75D, 0.0D);
        float yaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
        // The Y turn is 180 minus yaw, so a yaw of 0 turns the model 180 degrees and a yaw of 90
        // turns it 90.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.getDroneRoll()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.getDronePitch()));
        // Crashed is checked first, so a crashed drone drops 0.07 even when it is also powered
        // off.
        if (entity.isCrashed()) {
            poseStack.m_85837_(0.0D, -0.07D, 0.0D);
        } else if (!entity.isPoweredOn()) {
            // Slight settle when powered off, smaller than the crashed drop.
            poseStack.m_85837_(0.0D, -0.02D, 0.0D);
        }
        // Negative X and Y mirror the model at half size; because this comes after the offsets
        // above, those offsets stay in unscaled units.
        poseStack.m_85841_(-0.5F, -0.5F, 0.5F);

        // Rotors stand still unless the drone is both powered on and not crashed.
        float rotorSpeed = (entity.isPoweredOn() && !entity.isCrashed()) ? entity.getRotorVisualSpeed() : 0.0F;
        // The angle is f_19797_ plus partialTick, times the speed; for example, 40 ticks, a
        // partialTick of 0.5 and a speed of 2 give 81.
        float rot = (entity.f_19797_ + partialTick) * rotorSpeed;
        // Health is divided by 100 and clamped to 0..1, so 50 health spins at half rate, 0 stops
        // the rotor, and anything above 100 still counts as full.
        float flScale = Mth.m_14036_(entity.getFrontLeftPropellerHealth() / 100.0F, 0.0F, 1.0F);
        float frScale = Mth.m_14036_(entity.getFrontRightPropellerHealth() / 100.0F, 0.0F, 1.0F);
        float blScale = Mth.m_14036_(entity.getBackLeftPropellerHealth() / 100.0F, 0.0F, 1.0F);
        float brScale = Mth.m_14036_(entity.getBackRightPropellerHealth() / 100.0F, 0.0F, 1.0F);
        // Front-right and back-left get negated angles, so the two diagonal pairs turn in opposite
        // directions.
        model.setRotorSpin(rot * flScale, -rot * frScale, -rot * blScale, rot * brScale);
        model.setPropellerVisibility(
                entity.getFrontLeftPropellerHealth(),
                entity.getFrontRightPropellerHealth(),
                entity.getBackLeftPropellerHealth(),
                entity.getBackRightPropellerHealth()
        );

        // Unpacks 0xRRGGBB into 0..1 channels; for example, 0xFF8000 gives 1.0, about 0.502 and
        // 0.0, and any bits above the low 24 are ignored.
        int rgb = entity.getDroneColorRGB();
        float tintR = ((rgb >> 16) & 0xFF) / 255f;
        float tintG = ((rgb >> 8) & 0xFF) / 255f;
        float tintB = (rgb & 0xFF) / 255f;
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, tintR, tintG, tintB, 1.0F);
        if (entity.isCrashed()) {
            VertexConsumer warnLayer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
            // The pulse is 0.55 plus a quarter of m_14031_ of the time scaled by 0.45, and the
            // clamp below keeps the alpha within 0.35..0.85.
            float pulse = 0.55f + Mth.m_14031_((entity.f_19797_ + partialTick) * 0.45f) * 0.25f;
            model.m_7695_(poseStack, warnLayer, packedLight, OverlayTexture.f_118083_,
                    Math.min(1f, tintR + 0.26f), tintG * 0.35f, tintB * 0.35f, Mth.m_14036_(pulse, 0.35f, 0.85f));
        } else if (entity.getRotorHealth() <= 15.0f || entity.getHullHealth() <= 18.0f) {
            VertexConsumer warnLayer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
            model.m_7695_(poseStack, warnLayer, packedLight, OverlayTexture.f_118083_,
                    Math.min(1f, tintR + 0.18f), Math.min(1f, tintG + 0.08f), tintB * 0.38f, 0.28f);
        }

        poseStack.m_85849_();
        // The base class call comes last, after the drone's pose calls are closed with m_85849_.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
