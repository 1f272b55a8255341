/*
 * Renders SCP-966 as a humanoid model with a factor of 0.82 on each axis, but shows it to the
 * local player only when the entity reports itself visible to that player. The same private check
 * gates both the frustum override and the draw override. A hidden entity is therefore rejected
 * before the parent's frustum test runs, and a draw call that still arrives produces nothing.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp966Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class Scp966Renderer extends HumanoidMobRenderer<Scp966Entity, HumanoidModel<Scp966Entity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("scpoutline", "textures/entity/scp966.png");

    public Scp966Renderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.48F);
    }

    @Override
    public ResourceLocation m_5478_(Scp966Entity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Scp966Entity entity, PoseStack poseStack, float partialTickTime) {
        poseStack.m_85841_(0.82F, 0.82F, 0.82F);
    }

    /**
     * Returning false for a hidden entity skips it whatever the frustum says; otherwise the
     * parent's frustum test decides.
     */
    @Override
    public boolean m_5523_(Scp966Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        if (!isVisibleToLocalPlayer(entity)) {
            return false;
        }
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    /**
     * Repeats the visibility check so nothing is drawn even when this method is reached without
     * the frustum override having rejected the entity.
     */
    @Override
    public void m_7392_(Scp966Entity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!isVisibleToLocalPlayer(entity)) {
            return;
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * When there is no local player, the entity counts as visible; otherwise the entity's own
     * isVisibleTo decides.
     */
    private static boolean isVisibleToLocalPlayer(Scp966Entity entity) {
        Minecraft mc = Minecraft.m_91087_();
        Player localPlayer = mc.f_91074_;
        return localPlayer == null || entity.isVisibleTo(localPlayer);
    }
}
