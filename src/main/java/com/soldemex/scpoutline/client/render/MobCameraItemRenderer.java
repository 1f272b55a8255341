/*
 * Renders the mob-attach camera item with a hand-built model rather than a baked item model. One
 * lazily created instance is shared through getInstance and is built from the running client's
 * dispatcher and model set. The m_108829_ override first checks that the stack holds the camera
 * item, then hands off to renderCameraModel. That method applies the base transform and a 90
 * degree Y turn, then draws the model with the camera texture, all between m_85836_ and m_85849_.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.model.MobCameraRefCameraModel;
import com.soldemex.scpoutline.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item rendering for the mob-attach camera.
 */
public class MobCameraItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation CAMERA_TEXTURE = new ResourceLocation(
            "scpoutline", "textures/models/camera.png");

    /**
     * Shared renderer, null until the first getInstance call and never reset by this class
     * afterwards.
     */
    private static MobCameraItemRenderer instance;

    private final MobCameraRefCameraModel cameraModel;

    private MobCameraItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher,
                                  EntityModelSet modelSet) {
        super(blockEntityRenderDispatcher, modelSet);
        // The model is baked once here from the layer under
        // MobCameraRefCameraModel.LAYER_LOCATION, so the model set must already hold that layer
        // when getInstance first runs.
        cameraModel = new MobCameraRefCameraModel(
                modelSet.m_171103_(MobCameraRefCameraModel.LAYER_LOCATION));
    }

    /**
     * Reads the client instance from Minecraft, so the first call must come after the client has
     * its block entity dispatcher and model set ready.
     */
    public static MobCameraItemRenderer getInstance() {
        if (instance == null) {
            var mc = Minecraft.m_91087_();
            instance = new MobCameraItemRenderer(
                    mc.m_167982_(), mc.m_167973_());
        }
        return instance;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                          PoseStack poseStack, MultiBufferSource bufferSource,
                          int packedLight, int packedOverlay) {
        // Stacks of any other item return here and draw nothing.
        if (!stack.m_150930_(ModItems.MOB_ATTACH_CAMERA.get())) {
            return;
        }
        renderCameraModel(poseStack, bufferSource, packedLight, packedOverlay);
    }

    private void renderCameraModel(PoseStack poseStack, MultiBufferSource bufferSource,
                                   int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        applyBaseTransform(poseStack);
        // Turn the model 90 degrees about the Y axis
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90f));
        VertexConsumer vc = bufferSource.m_6299_(
                RenderType.m_110458_(CAMERA_TEXTURE));
        cameraModel.m_7695_(poseStack, vc, packedLight, packedOverlay,
                1f, 1f, 1f, 1f);
        // Pairs with the m_85836_ call at the start of this method.
        poseStack.m_85849_();
    }

    private void applyBaseTransform(PoseStack poseStack) {
        // Center on the block, then scale down with the Y and Z axes flipped
        poseStack.m_252880_(0.5f, 1.25f, 0.5f);
        // At 0.075 a 16-unit model part comes out 1.2 blocks long, and the negative Y and Z values
        // mirror the model on those two axes.
        poseStack.m_85841_(0.075f, -0.075f, -0.075f);
    }
}
