// Stand-in for the game's SkinManager class: skin textures for profiles (no downloads: the default skin of the profile's id).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    // getInsecureSkinLocation
    public ResourceLocation m_240306_(GameProfile profile) {
        // The game fetches the profile's own skin first; this always gives a default.
        UUID id = profile.getId();
        return id == null ? DefaultPlayerSkin.m_118626_() : DefaultPlayerSkin.m_118627_(id);
    }
}
