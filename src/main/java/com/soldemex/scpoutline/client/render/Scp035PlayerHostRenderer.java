/*
 * Renders the SCP-035 host as a player-model humanoid. The armor layer is added first and the
 * Scp035MaskFaceLayer second. The texture is the skin from the host's GameProfile when it has one,
 * and otherwise a default player skin keyed by getSkinUuidOrSelf.
 */
package com.soldemex.scpoutline.client.render;

import com.soldemex.scpoutline.client.render.layer.Scp035MaskFaceLayer;
import com.soldemex.scpoutline.entity.Scp035PlayerHostEntity;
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
 * Renders the SCP-035 host as a humanoid with player skin, armor and mask face layer.
 */
public class Scp035PlayerHostRenderer extends HumanoidMobRenderer<Scp035PlayerHostEntity, PlayerModel<Scp035PlayerHostEntity>> {

    public Scp035PlayerHostRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        this.m_115326_(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()
        ));
        // Added after the armor layer, so on each draw the mask face is drawn after the armor.
        this.m_115326_(new Scp035MaskFaceLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(Scp035PlayerHostEntity entity) {
        GameProfile profile = entity.getSkinProfile();
        // With no profile, a default skin is chosen from the UUID that getSkinUuidOrSelf returns,
        // and no profile skin is looked up.
        if (profile != null) {
            return Minecraft.m_91087_().m_91109_().m_240306_(profile);
        }
        return DefaultPlayerSkin.m_118627_(entity.getSkinUuidOrSelf());
    }
}
