// Stand-in for the game's MultiPlayerGameMode class: client actions sent on to the player's server side.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /**
     * handleInventoryButtonClick(containerId, buttonId): the button click reaches the open menu of the
     * server-side player when its container id matches, as the container-button packet does.
     */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer serverPlayer = minecraft.getServerPlayer();
        if (serverPlayer == null) return;
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && menu.m_6366_(serverPlayer, buttonId)) {
            menu.m_38946_();
        }
    }
}
