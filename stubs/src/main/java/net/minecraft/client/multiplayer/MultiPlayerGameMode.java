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
        // The game's server handler also skips spectators and menus that fail stillValid, but this
        // stub makes neither check.
        if (menu != null && menu.f_38840_ == containerId && menu.m_6366_(serverPlayer, buttonId)) {
            menu.m_38946_();
        }
    }

    /**
     * useItemOn(player, hand, hit): a right click on a block. The client runs the block's use on its own level
     * (unless sneaking with an item in hand), then the use-item-on packet makes the server-side player do the same click.
     */
    public net.minecraft.world.InteractionResult m_233732_(net.minecraft.client.player.LocalPlayer player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraft.world.InteractionResult result = net.minecraft.world.InteractionResult.PASS;
        boolean bypass = player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (!bypass) {
            // When the block passes, the game's client goes on to the held stack's useOn; here
            // only the block's result counts.
            result = player.m_9236_().m_8055_(hit.m_82425_()).m_60664_(player.m_9236_(), player, hand, hit);
        }
        ServerPlayer serverPlayer = minecraft.getServerPlayer();
        if (serverPlayer != null) {
            serverPlayer.f_8941_.useItemOn(serverPlayer, serverPlayer.m_9236_(), serverPlayer.m_21120_(hand), hand, hit);
        }
        return result;
    }

    /**
     * useItem(player, hand): a right click on the air. The held stack's use runs on the client, then the use-item
     * packet makes the server-side player use its stack.
     */
    public net.minecraft.world.InteractionResult m_233721_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.m_21120_(hand);
        net.minecraft.world.InteractionResult result = net.minecraft.world.InteractionResult.PASS;
        if (!stack.m_41619_() && !player.m_36335_().m_41519_(stack.m_41720_())) {
            // The stack that use returns is dropped here, while the game's client puts a changed
            // one in the hand.
            result = stack.m_41682_(player.m_9236_(), player, hand).m_19089_();
        }
        ServerPlayer serverPlayer = minecraft.getServerPlayer();
        if (serverPlayer != null) {
            serverPlayer.f_8941_.useItem(serverPlayer, serverPlayer.m_9236_(), serverPlayer.m_21120_(hand), hand);
        }
        return result;
    }
}
