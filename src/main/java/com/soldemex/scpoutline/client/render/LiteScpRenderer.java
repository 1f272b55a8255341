/*
 * Chooses how each LiteScpEntity is drawn: a vanilla texture on a shared humanoid model, plus one
 * size factor, both picked by switching on the entity's profile(). Because profile() is read on
 * every call, one renderer serves all registered variants. An entity whose profile resolves to
 * DEFAULT looks the same as SCP008.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.LiteScpEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LiteScpRenderer extends HumanoidMobRenderer<LiteScpEntity, HumanoidModel<LiteScpEntity>> {

    private static final ResourceLocation TEX_ZOMBIE = new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
    private static final ResourceLocation TEX_HUSK = new ResourceLocation("minecraft", "textures/entity/zombie/husk.png");
    private static final ResourceLocation TEX_STRAY = new ResourceLocation("minecraft", "textures/entity/skeleton/stray.png");
    private static final ResourceLocation TEX_BLAZE = new ResourceLocation("minecraft", "textures/entity/blaze.png");
    private static final ResourceLocation TEX_WOLF = new ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
    private static final ResourceLocation TEX_ENDERMAN = new ResourceLocation("minecraft", "textures/entity/enderman/enderman.png");
    private static final ResourceLocation TEX_BAT = new ResourceLocation("minecraft", "textures/entity/bat.png");
    private static final ResourceLocation TEX_ALLAY = new ResourceLocation("minecraft", "textures/entity/allay/allay.png");

    public LiteScpRenderer(EntityRendererProvider.Context context) {
        // The humanoid model is built from the ModelLayers.f_171223_ layer, and 0.52F goes to the
        // superclass constructor as its third argument.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.52F);
    }

    @Override
    public ResourceLocation m_5478_(LiteScpEntity entity) {
        // SCP008 and DEFAULT both resolve to the zombie texture, and the default branch catches
        // any enum constant without its own case.
        return switch (entity.profile()) {
            case SCP066 -> TEX_ALLAY;
            case SCP610 -> TEX_HUSK;
            case SCP457 -> TEX_BLAZE;
            case SCP939 -> TEX_WOLF;
            case SCP1048 -> TEX_STRAY;
            case SCP372 -> TEX_BAT;
            case SCP966 -> TEX_ENDERMAN;
            case SCP008 -> TEX_ZOMBIE;
            default -> TEX_ZOMBIE;
        };
    }

    @Override
    protected void m_7546_(LiteScpEntity entity, PoseStack poseStack, float partialTickTime) {
        // Factors below 1 shrink the model and factors above 1 enlarge it, while SCP008 and
        // DEFAULT fall through to 1.0 and stay unchanged. The same value goes to all three axes,
        // so proportions are kept.
        float scale = switch (entity.profile()) {
            case SCP066 -> 0.78F;
            case SCP372 -> 0.72F;
            case SCP939 -> 1.14F;
            case SCP1048 -> 0.70F;
            case SCP966 -> 1.02F;
            case SCP610 -> 1.12F;
            case SCP457 -> 1.08F;
            default -> 1.0F;
        };
        poseStack.m_85841_(scale, scale, scale);
    }
}
