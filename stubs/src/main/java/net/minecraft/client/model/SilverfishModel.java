// Stand-in for the game's SilverfishModel class: seven body segments and three shell layers that wave with age.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class SilverfishModel<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.EntityModel<T> {
    private static final int[][] BODY_SIZES = {{3, 2, 2}, {4, 3, 2}, {6, 4, 3}, {3, 3, 3}, {2, 2, 3}, {2, 1, 2}, {1, 1, 2}};
    private static final int[][] BODY_TEXS = {{0, 0}, {0, 4}, {0, 9}, {0, 16}, {0, 22}, {11, 0}, {13, 4}};
    private final ModelPart root;
    private final ModelPart[] bodyParts = new ModelPart[7];
    private final ModelPart[] bodyLayers = new ModelPart[3];

    public SilverfishModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < 7; i++) bodyParts[i] = root.m_171324_("segment" + i);
        for (int i = 0; i < 3; i++) bodyLayers[i] = root.m_171324_("layer" + i);
    }

    // createBodyLayer
    public static LayerDefinition m_170926_() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float[] zPlacement = new float[7];
        float z = -3.5F;
        for (int i = 0; i < 7; i++) {
            root.m_171599_("segment" + i, CubeListBuilder.m_171558_().m_171514_(BODY_TEXS[i][0], BODY_TEXS[i][1])
                    .m_171481_(BODY_SIZES[i][0] * -0.5F, 0.0F, BODY_SIZES[i][2] * -0.5F, BODY_SIZES[i][0], BODY_SIZES[i][1], BODY_SIZES[i][2]),
                    PartPose.m_171419_(0.0F, 24 - BODY_SIZES[i][1], z));
            zPlacement[i] = z;
            if (i < 6) z += (BODY_SIZES[i][2] + BODY_SIZES[i + 1][2]) * 0.5F;
        }
        root.m_171599_("layer0", CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-5.0F, 0.0F, BODY_SIZES[2][2] * -0.5F, 10.0F, 8.0F, BODY_SIZES[2][2]), PartPose.m_171419_(0.0F, 16.0F, zPlacement[2]));
        root.m_171599_("layer1", CubeListBuilder.m_171558_().m_171514_(20, 11).m_171481_(-3.0F, 0.0F, BODY_SIZES[4][2] * -0.5F, 6.0F, 4.0F, BODY_SIZES[4][2]), PartPose.m_171419_(0.0F, 20.0F, zPlacement[4]));
        root.m_171599_("layer2", CubeListBuilder.m_171558_().m_171514_(20, 18).m_171481_(-3.0F, 0.0F, BODY_SIZES[4][2] * -0.5F, 6.0F, 5.0F, BODY_SIZES[1][2]), PartPose.m_171419_(0.0F, 19.0F, zPlacement[1]));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    public ModelPart root() {
        return root;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (int i = 0; i < bodyParts.length; i++) {
            // Math.cos and Math.sin stand where the game uses its table-based Mth versions, so
            // segment angles and offsets can differ slightly.
            bodyParts[i].f_104204_ = (float) Math.cos(ageInTicks * 0.9F + i * 0.15F * (float) Math.PI) * (float) Math.PI * 0.05F * (1 + Math.abs(i - 2));
            bodyParts[i].f_104200_ = (float) Math.sin(ageInTicks * 0.9F + i * 0.15F * (float) Math.PI) * (float) Math.PI * 0.2F * Math.abs(i - 2);
        }
        bodyLayers[0].f_104204_ = bodyParts[2].f_104204_;
        bodyLayers[1].f_104204_ = bodyParts[4].f_104204_;
        bodyLayers[1].f_104200_ = bodyParts[4].f_104200_;
        bodyLayers[2].f_104204_ = bodyParts[1].f_104204_;
        bodyLayers[2].f_104200_ = bodyParts[1].f_104200_;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
