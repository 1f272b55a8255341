/*
 * Draws a flat textured square over the host entity rendered with the player model. Each call
 * anchors to the model part f_102808_ and offsets from it. It then emits two quads through
 * addVertex, listing the same four corners in both orders. The pose pushed at the start is popped
 * at the end, so the stack goes back to the parent renderer as it came in.
 */
package com.soldemex.scpoutline.client.render.layer;

import com.soldemex.scpoutline.entity.Scp035PlayerHostEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Scp035MaskFaceLayer extends RenderLayer<Scp035PlayerHostEntity, PlayerModel<Scp035PlayerHostEntity>> {
    private static final ResourceLocation MASK_TEXTURE =
            new ResourceLocation("scpoutline", "textures/entity/scp035_mask_face.png");

    public Scp035MaskFaceLayer(RenderLayerParent<Scp035PlayerHostEntity, PlayerModel<Scp035PlayerHostEntity>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            Scp035PlayerHostEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // Returns before anything is pushed, so there is no pose to restore on this path.
        if (entity.m_20145_()) {
            return;
        }

        poseStack.m_85836_();
        // Applies the transform of part f_102808_, so the square moves and turns with that part.
        this.m_117386_().f_102808_.m_104299_(poseStack);
        // Moves by -0.25 on y and -0.288 on z in that part's space; the square is centered on the
        // resulting point.
        poseStack.m_85837_(0.0D, -0.25D, -0.288D);
        poseStack.m_85841_(1.0F, 1.0F, 1.0F);

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normals = pose.m_252943_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(MASK_TEXTURE));

        // Together these bounds form a 0.5 by 0.5 square centered on the origin. The negative y
        // corner is "top" and gets v 0, so the texture's first row lands there.
        float left = -0.25F;
        float right = 0.25F;
        float top = -0.25F;
        float bottom = 0.25F;

        addVertex(consumer, matrix, normals, left, bottom, 0.0F, 1.0F, packedLight);
        addVertex(consumer, matrix, normals, right, bottom, 1.0F, 1.0F, packedLight);
        addVertex(consumer, matrix, normals, right, top, 1.0F, 0.0F, packedLight);
        addVertex(consumer, matrix, normals, left, top, 0.0F, 0.0F, packedLight);

        // Lists the same corners in reverse order, so the square is emitted with both windings.
        addVertex(consumer, matrix, normals, left, top, 0.0F, 0.0F, packedLight);
        addVertex(consumer, matrix, normals, right, top, 1.0F, 0.0F, packedLight);
        addVertex(consumer, matrix, normals, right, bottom, 1.0F, 1.0F, packedLight);
        addVertex(consumer, matrix, normals, left, bottom, 0.0F, 1.0F, packedLight);

        poseStack.m_85849_();
    }

    private static void addVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normals,
            float x,
            float y,
            float u,
            float v,
            int packedLight
    ) {
        // Every vertex lies at z 0 of the current pose and is opaque white, so the texture colour
        // passes through. Each also uses OverlayTexture.f_118083_, the caller's packed light and
        // the shared normal (0, 0, -1).
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normals, 0.0F, 0.0F, -1.0F)
                .m_5752_();
    }
}
