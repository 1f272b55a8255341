// Stand-in for the mod loader's NetworkHooks class: opens a menu on a server player (its screen on this client, data linked), entity spawn packets.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Sends the game's plain spawn packet, so no extra spawn data the entity may write reaches
        // the client; the library sends its own spawn message for that.
        return new ClientboundAddEntityPacket(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> { });
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /**
     * Server: closes the open menu, creates the provider's menu with the next container id and makes it the
     * player's containerMenu. When this player is this process's client, the client side then builds its own
     * menu from the extra data and opens the screen registered for the menu type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        player.m_9230_();
        int windowId = player.m_9217_();
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        extraData.readerIndex(0);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        Component title = containerSupplier.m_5446_();
        // The library also calls initMenu and posts a container-open event here; this stub does
        // neither.
        player.f_36096_ = menu;
        if (player == NetworkRegistry.getClientPlayer() && FMLEnvironment.dist == Dist.CLIENT) {
            openClientScreen(menu, menu.m_6772_(), windowId, title, extraData);
        }
    }

    /** Client side of the open: the client's menu from the extra data, linked to the server menu's data, and its screen. */
    private static <T extends AbstractContainerMenu> void openClientScreen(AbstractContainerMenu serverMenu, MenuType<T> type, int windowId,
            Component title, FriendlyByteBuf extraData) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return;
        }
        MenuScreens.getScreenFactory(type, mc, windowId, title).ifPresent(factory -> {
            T clientMenu = type.create(windowId, mc.f_91074_.m_150109_(), extraData);
            var screen = factory.m_96214_(clientMenu, mc.f_91074_.m_150109_(), title);
            mc.f_91074_.f_36096_ = clientMenu;
            // the game's container-data packet carries each value as a short
            serverMenu.setSynchronizer((m, slot, value) -> clientMenu.m_7511_(slot, (short) value));
            mc.m_91152_(screen);
        });
    }
}
