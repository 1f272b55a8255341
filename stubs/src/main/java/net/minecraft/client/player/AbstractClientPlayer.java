// Stand-in for the game's AbstractClientPlayer class: a player living in a client level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientLevel f_108545_; // clientLevel

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, net.minecraft.core.BlockPos.f_121853_, 0.0F, profile);
        this.f_108545_ = level;
    }

    // getSkinTextureLocation
    public ResourceLocation m_108560_() {
        return DefaultPlayerSkin.m_118627_(m_20148_());
    }

    // getModelName: "slim" or "default"
    public String m_108564_() {
        return DefaultPlayerSkin.m_118629_(m_20148_());
    }

    @Override
    public boolean m_5833_() { // isSpectator
        // This is always false, as isCreative below is; the game reads the game mode from the
        // player's PlayerInfo.
        return false;
    }

    @Override
    public boolean m_7500_() { // isCreative
        return false;
    }
}
