// Stand-in for the game's PlayerInfo class: one entry of the client's player list (its profile).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    // getProfile
    public GameProfile m_105312_() {
        return profile;
    }

    // getLatency
    public int m_105330_() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    // getSkinLocation
    public ResourceLocation m_105337_() {
        // This always gives the default skin, while the game's uses the profile's downloaded skin
        // once it is loaded.
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
