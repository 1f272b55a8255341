/*
 * Renders SCP-001-JP-A as a player-model humanoid with an armor layer. Its skin comes from the
 * entity's GameProfile when one is present, and otherwise from a default player skin picked by
 * UUID. The constructor passes false to PlayerModel and 0.44 to the humanoid renderer. It then
 * adds a HumanoidArmorLayer built from two more baked humanoid layers and the context's m_266367_.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.entity.Scp001JpAEntity;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * SCP-001-JP-A renderer with skin and armor support.
 */
public class Scp001JpARenderer extends HumanoidMobRenderer<Scp001JpAEntity, PlayerModel<Scp001JpAEntity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("scpoutline", "textures/entity/scp001_jp_a.png");

    public Scp001JpARenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.44f);
        this.m_115326_(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()
        ));
    }

    @Override
    public ResourceLocation m_5478_(Scp001JpAEntity entity) {
        GameProfile profile = entity.getSkinProfile();
        // A null profile falls through to the default skin; for example, an entity with no stored
        // profile gets a default skin chosen from the UUID that getSkinUuidOrSelf returns.
        if (profile != null) {
            return Minecraft.m_91087_().m_91109_().m_240306_(profile);
        }
        return DefaultPlayerSkin.m_118627_(entity.getSkinUuidOrSelf());
    }
}
