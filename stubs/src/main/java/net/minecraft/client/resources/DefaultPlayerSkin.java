// Stand-in for the game's DefaultPlayerSkin class: the Steve/Alex skin chosen from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    // getDefaultSkin()
    public static ResourceLocation m_118626_() {
        return STEVE;
    }

    private static boolean isSlim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }

    // getDefaultSkin(UUID)
    public static ResourceLocation m_118627_(UUID id) {
        // Only Steve or Alex can come back here, picked by the parity of the UUID's hash; the game
        // chooses among more default skins.
        return isSlim(id) ? ALEX : STEVE;
    }

    // getSkinModelName(UUID)
    public static String m_118629_(UUID id) {
        return isSlim(id) ? "slim" : "default";
    }
}
