package com.soldemex.scpoutline.menu;

import com.soldemex.scpoutline.blockentity.Scp079TerminalBlockEntity;
import com.soldemex.scpoutline.registry.ModMenuTypes;
import com.soldemex.scpoutline.util.MobCameraManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Menu for the SCP-079 terminal. It has no item slots and only syncs ten data values: six from
 * the block entity, then four camera values.
 */
public class Scp079TerminalMenu extends AbstractContainerMenu {

    private static final int BASE_DATA_COUNT = 6;
    /**
     * Indices 0 to 5 mirror the block entity's data. Indices 6 to 8 are the camera signal flag,
     * the lower 16 bits of the camera entity id and the distance in meters. Index 9 holds the
     * upper 16 bits of the camera entity id.
     */
    private static final int DATA_COUNT = 10;

    private final Scp079TerminalBlockEntity blockEntity;
    private final ContainerData data;
    private final Level level;

    public Scp079TerminalMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // Client-side constructor. The buffer carries the terminal's position. The blank ten-slot
        // data is filled by sync from the server.
        this(containerId, playerInventory, getBlockEntity(playerInventory, extraData.m_130135_()), new SimpleContainerData(DATA_COUNT));
    }

    public Scp079TerminalMenu(int containerId, Inventory playerInventory, Scp079TerminalBlockEntity blockEntity, ContainerData data) {
        super((MenuType) ModMenuTypes.SCP079_TERMINAL_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        // The data is wrapped before it is registered, so the synced values already include the
        // per-player camera slots.
        this.data = wrapData(data, playerInventory.f_35978_);
        this.level = playerInventory.f_35978_.m_9236_();

        // The wrapper always reports DATA_COUNT slots, so this size check passes even when the
        // block entity supplies only six.
        this.m_38886_(this.data, DATA_COUNT);
        this.m_38884_(this.data);
    }

    /**
     * Throws if no terminal stands at the position, which aborts opening the menu.
     */
    private static Scp079TerminalBlockEntity getBlockEntity(Inventory playerInventory, BlockPos pos) {
        Object blockEntity = playerInventory.f_35978_.m_9236_().m_7702_(pos);
        if (blockEntity instanceof Scp079TerminalBlockEntity terminal) {
            return terminal;
        }
        throw new IllegalStateException("Expected Scp079TerminalBlockEntity at " + pos);
    }

    /**
     * The menu stays valid only while this same block entity instance is still at its position.
     * The player must also be within 8 blocks of its centre; 64 is the squared distance.
     */
    public boolean m_6875_(Player player) {
        return this.blockEntity != null
                && this.level.m_7702_(this.blockEntity.m_58899_()) == this.blockEntity
                && player.m_20275_(this.blockEntity.m_58899_().m_123341_() + 0.5D, this.blockEntity.m_58899_().m_123342_() + 0.5D, this.blockEntity.m_58899_().m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Button id 0 toggles the terminal's network. Other ids fall through to the default
        // handling.
        if (id == 0 && this.blockEntity != null) {
            this.blockEntity.requestToggleNetwork(player);
            return true;
        }
        return super.m_6366_(player, id);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // There are no slots, so shift-clicking never moves anything.
        return ItemStack.f_41583_;
    }

    public boolean isNetworkEnabled() {
        return this.data.m_6413_(0) != 0;
    }

    public boolean isPowered() {
        return this.data.m_6413_(1) != 0;
    }

    public int getMemoryHours() {
        return this.data.m_6413_(2);
    }

    public int getAggression() {
        return this.data.m_6413_(3);
    }

    public boolean isRefusing() {
        return this.data.m_6413_(4) != 0;
    }

    public int getRefusalSecondsLeft() {
        return this.data.m_6413_(5);
    }

    public boolean hasCameraSignal() {
        return this.data.m_6413_(6) != 0;
    }

    public int getCameraEntityId() {
        return (this.data.m_6413_(7) & 0xFFFF) | ((this.data.m_6413_(9) & 0xFFFF) << 16);
    }

    public int getCameraDistanceMeters() {
        return this.data.m_6413_(8);
    }

    // Extends the block entity's data with camera slots that are computed per viewing player on the server.
    private static ContainerData wrapData(ContainerData baseData, Player viewer) {
        // Data that already has ten slots, like the client's blank array, is used unwrapped.
        if (baseData.m_6499_() >= DATA_COUNT) {
            return baseData;
        }

        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                if (index < BASE_DATA_COUNT) {
                    return baseData.m_6413_(index);
                }

                // A non-server viewer reads the camera slots from the underlying data if it has
                // them, otherwise 0.
                if (!(viewer instanceof ServerPlayer serverPlayer)) {
                    return index < baseData.m_6499_() ? baseData.m_6413_(index) : 0;
                }

                // Camera slots read 0 unless the terminal is powered (1), the network is enabled
                // (0) and it is not refusing (4).
                if (baseData.m_6413_(1) == 0 || baseData.m_6413_(0) == 0 || baseData.m_6413_(4) != 0) {
                    return 0;
                }

                MobCameraManager.SignalSnapshot signal = MobCameraManager.getSelectedSignal(serverPlayer);
                return switch (index) {
                    case BASE_DATA_COUNT -> signal != null && signal.hasSignal() ? 1 : 0;
                    case BASE_DATA_COUNT + 1 -> signal != null ? signal.entity().m_19879_() & 0xFFFF : 0;
                    case BASE_DATA_COUNT + 3 -> signal != null ? signal.entity().m_19879_() >>> 16 : 0;
                    // The distance is clamped to 0..4096. For example, 5000 reads as 4096.
                    case BASE_DATA_COUNT + 2 -> signal != null ? Mth.m_14045_(signal.distanceMeters(), 0, 4096) : 0;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                // Writes to the camera slots are dropped, because those slots are recomputed on
                // every read.
                if (index < baseData.m_6499_()) {
                    baseData.m_8050_(index, value);
                }
            }

            @Override
            public int m_6499_() {
                return DATA_COUNT;
            }
        };
    }
}
