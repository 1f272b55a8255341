/*
 * A terminal block entity whose serverTick runs every server tick while isPowered-style checks on
 * its position hold. Each tick it counts powered time to widen a memory window, cycles the block's
 * DISPLAY property, and, while the network flag is on, raises aggression and periodically triggers
 * ScpAnimatedDoorBlock doors in a box around it. Staying networked for 1200 unbroken ticks starts
 * a refusal period, during which the flag is forced off and requestToggleNetwork rejects players.
 * A menu reads six live values through dataAccess. Most state is saved to NBT, but the display and
 * door-scan counters are not.
 */
package com.soldemex.scpoutline.blockentity;

import com.soldemex.scpoutline.block.Scp079TerminalBlock;
import com.soldemex.scpoutline.block.ScpAnimatedDoorBlock;
import com.soldemex.scpoutline.menu.Scp079TerminalMenu;
import com.soldemex.scpoutline.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class Scp079TerminalBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Tick counts treat 20 ticks as one second, as getRefusalSecondsLeft does: 200 ticks is 10
     * seconds, 20*60*20 is 24000 ticks (20 minutes), 20*60*60 is 72000 ticks (one hour), and 20*60
     * is 1200 ticks (one minute).
     */
    private static final int DISPLAY_SWITCH_TICKS = 200;
    private static final int DOOR_SCAN_TICKS = 20;
    private static final int DOOR_SCAN_RADIUS_XZ = 10;
    private static final int DOOR_SCAN_RADIUS_Y = 4;
    private static final int MEMORY_UPGRADE_29_TICKS = 20 * 60 * 20;
    private static final int MEMORY_UPGRADE_35_TICKS = 20 * 60 * 60;
    private static final int NETWORK_EXPOSURE_REFUSE_TICKS = 20 * 60;
    private static final int REFUSAL_DURATION_TICKS = 20 * 60 * 20;
    private static final int AGGRESSION_GAIN_INTERVAL = 40;
    private static final int AGGRESSION_DECAY_INTERVAL = 40;
    private static final int MAX_AGGRESSION = 100;

    /**
     * poweredTicks only grows on powered ticks and drives both the memory window and the 40-tick
     * aggression steps. networkExposureTicks counts networked powered ticks in a row.
     * refuseUntilTick is an absolute value compared with the level's m_46467_.
     */
    private boolean networkEnabled = false;
    private int displayTickCounter = 0;
    private int doorScanTickCounter = 0;
    private int poweredTicks = 0;
    private int networkExposureTicks = 0;
    private int aggression = 0;
    private int memoryHours = 24;
    private long refuseUntilTick = 0L;

    /**
     * Index order is the contract with the menu: 0 network, 1 powered, 2 memory hours, 3
     * aggression, 4 refusing, 5 refusal seconds. Each value is computed when it is read.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> networkEnabled ? 1 : 0;
                case 1 -> isPowered() ? 1 : 0;
                case 2 -> memoryHours;
                case 3 -> aggression;
                case 4 -> isRefusing() ? 1 : 0;
                case 5 -> getRefusalSecondsLeft();
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only index 0 can be written, and it goes straight to setNetworkEnabled, so it
            // bypasses the power and refusal checks in requestToggleNetwork.
            if (index == 0) {
                setNetworkEnabled(value != 0);
            }
        }

        @Override
        public int m_6499_() {
            // This count must match the six cases above.
            return 6;
        }
    };

    public Scp079TerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SCP079_TERMINAL.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, Scp079TerminalBlockEntity blockEntity) {
        if (level.f_46443_) {
            return;
        }
        // The DISPLAY property is only set if the block at pos is still a Scp079TerminalBlock.
        if (!(state.m_60734_() instanceof Scp079TerminalBlock)) {
            return;
        }

        // Without power, the three counters reset and the display goes to 0, but poweredTicks,
        // aggression, refusal and the network flag are kept.
        if (!level.m_276867_(pos)) {
            blockEntity.displayTickCounter = 0;
            blockEntity.doorScanTickCounter = 0;
            blockEntity.networkExposureTicks = 0;
            blockEntity.setDisplay(level, pos, state, 0);
            return;
        }

        // poweredTicks is incremented before the interval checks, so aggression steps land on
        // powered ticks 40, 80, 120 and so on.
        blockEntity.poweredTicks++;
        blockEntity.updateMemoryWindow();
        // While refusing, the display is pinned to 3 and the network is forced off. The display
        // cycle, aggression changes and door scans are all skipped, so aggression neither rises
        // nor falls.
        if (blockEntity.isRefusing()) {
            blockEntity.setDisplay(level, pos, state, 3);
            if (blockEntity.networkEnabled) {
                blockEntity.setNetworkEnabled(false);
            }
            blockEntity.doorScanTickCounter = 0;
            return;
        }

        blockEntity.displayTickCounter++;
        if (blockEntity.displayTickCounter >= DISPLAY_SWITCH_TICKS) {
            blockEntity.displayTickCounter = 0;
            // Every 200 ticks a new value of 1 + m_188503_(2) is shown. The else branch picks one
            // at once while the display is still 0, such as after power returns.
            int randomDisplay = 1 + level.f_46441_.m_188503_(2);
            blockEntity.setDisplay(level, pos, state, randomDisplay);
        } else if (state.m_61143_(Scp079TerminalBlock.DISPLAY) == 0) {
            int randomDisplay = 1 + level.f_46441_.m_188503_(2);
            blockEntity.setDisplay(level, pos, state, randomDisplay);
        }

        if (!blockEntity.networkEnabled) {
            blockEntity.doorScanTickCounter = 0;
            // With the network off, aggression falls by one every 40 powered ticks, so going from
            // 100 to 0 takes 4000 ticks.
            if (blockEntity.aggression > 0 && blockEntity.poweredTicks % AGGRESSION_DECAY_INTERVAL == 0) {
                blockEntity.aggression = Math.max(0, blockEntity.aggression - 1);
                blockEntity.m_6596_();
            }
            return;
        }

        blockEntity.networkExposureTicks++;
        // Aggression is capped at 100. Because exposure triggers refusal at 1200 ticks, one
        // networked run adds at most 1200 / 40 = 30.
        if (blockEntity.poweredTicks % AGGRESSION_GAIN_INTERVAL == 0) {
            blockEntity.aggression = Math.min(MAX_AGGRESSION, blockEntity.aggression + 1);
            blockEntity.m_6596_();
        }
        // Exposure resets on power loss, on disabling and on refusal, so only an unbroken run of
        // 1200 networked powered ticks starts refusal.
        if (blockEntity.networkExposureTicks >= NETWORK_EXPOSURE_REFUSE_TICKS) {
            blockEntity.triggerRefusal();
            blockEntity.setDisplay(level, pos, state, 3);
            blockEntity.setNetworkEnabled(false);
            return;
        }

        // Higher aggression shortens the interval between door scans.
        blockEntity.doorScanTickCounter++;
        // For example, aggression 55 gives 20 - 55/10 = 15 ticks. With the cap of 100, the
        // shortest interval actually reached is 10, above the floor of 4.
        int scanInterval = Math.max(4, DOOR_SCAN_TICKS - blockEntity.aggression / 10);
        if (blockEntity.doorScanTickCounter >= scanInterval) {
            blockEntity.doorScanTickCounter = 0;
            blockEntity.tryOpenNearbyDoors(level, pos);
        }
    }

    private void setDisplay(Level level, BlockPos pos, BlockState state, int display) {
        // Writing only when the value differs avoids setting the block state on every tick.
        if (state.m_61143_(Scp079TerminalBlock.DISPLAY) == display) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(Scp079TerminalBlock.DISPLAY, display), 3);
    }

    private void tryOpenNearbyDoors(Level level, BlockPos origin) {
        // Horizontal reach grows with aggression.
        int dynamicRadius = DOOR_SCAN_RADIUS_XZ + Math.min(6, aggression / 15);
        BlockPos min = origin.m_7918_(-dynamicRadius, -DOOR_SCAN_RADIUS_Y, -dynamicRadius);
        BlockPos max = origin.m_7918_(dynamicRadius, DOOR_SCAN_RADIUS_Y, dynamicRadius);
        // When m_46832_ fails for the box, the whole scan is skipped rather than done in part.
        if (!level.m_46832_(min, max)) {
            return;
        }

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState targetState = level.m_8055_(pos);
            // Every door found is triggered on every scan, however many the box holds.
            if (targetState.m_60734_() instanceof ScpAnimatedDoorBlock doorBlock) {
                doorBlock.triggerBySystem(level, pos);
            }
        }
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public boolean isRefusing() {
        // This is false when no level is attached, and it also ends on its own once m_46467_
        // reaches refuseUntilTick.
        return f_58857_ != null && f_58857_.m_46467_() < refuseUntilTick;
    }

    public int getMemoryHours() {
        return memoryHours;
    }

    public int getAggression() {
        return aggression;
    }

    public int getRefusalSecondsLeft() {
        if (f_58857_ == null) {
            return 0;
        }
        long remaining = refuseUntilTick - f_58857_.m_46467_();
        if (remaining <= 0L) {
            return 0;
        }
        // Integer division rounds down, so 39 remaining ticks report 1 second. The min clamp keeps
        // the long-to-int cast in range.
        return (int) Math.min(Integer.MAX_VALUE, remaining / 20L);
    }

    public boolean isPowered() {
        return f_58857_ != null && f_58857_.m_276867_(f_58858_);
    }

    /**
     * The method returns whether the toggle happened. Power is checked before refusal, so an
     * unpowered, refusing terminal shows the power message.
     */
    public boolean requestToggleNetwork(Player player) {
        if (!isPowered()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp079_power_off"), true);
            return false;
        }
        if (isRefusing()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp079_refusing"), true);
            return false;
        }

        boolean next = !networkEnabled;
        setNetworkEnabled(next);

        if (next) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp079_connection_violation"), true);
            // Enabling sends the fixed violation message and then one of the random lines.
            player.m_5661_(randomRudeLine(), true);
        } else {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp079_link_isolated"), true);
        }
        return true;
    }

    public void setNetworkEnabled(boolean enabled) {
        // An unchanged value is a no-op, so repeated calls neither reset exposure nor call
        // m_6596_.
        if (this.networkEnabled == enabled) {
            return;
        }
        this.networkEnabled = enabled;
        if (!enabled) {
            // Resetting exposure on disable means that re-enabling starts a fresh 1200-tick
            // countdown.
            this.networkExposureTicks = 0;
        }
        m_6596_();
        if (f_58857_ != null) {
            // The same state is passed as old and new, so m_7260_ is told of a change at this
            // position without the block state changing.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    private void triggerRefusal() {
        if (f_58857_ == null) {
            return;
        }
        // For example, refusal triggered when m_46467_ is 1000 lasts until 25000.
        this.refuseUntilTick = f_58857_.m_46467_() + REFUSAL_DURATION_TICKS;
        this.networkExposureTicks = 0;
        m_6596_();
    }

    private void updateMemoryWindow() {
        int newWindow;
        // The highest threshold is checked first, so 72000 ticks or more give 35 before the 29
        // branch can match.
        if (poweredTicks >= MEMORY_UPGRADE_35_TICKS) {
            newWindow = 35;
        } else if (poweredTicks >= MEMORY_UPGRADE_29_TICKS) {
            newWindow = 29;
        } else {
            newWindow = 24;
        }
        if (newWindow != memoryHours) {
            memoryHours = newWindow;
            m_6596_();
        }
    }

    private Component randomRudeLine() {
        if (f_58857_ == null) {
            return Component.m_237115_("message.scpoutline.scp079_line_1");
        }
        // The key suffix is 1 + m_188503_(3), and with no level attached the first line is used.
        int index = 1 + f_58857_.f_46441_.m_188503_(3);
        return Component.m_237115_("message.scpoutline.scp079_line_" + index);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // displayTickCounter and doorScanTickCounter are not written, so they restart from zero
        // after a reload.
        tag.m_128379_("NetworkEnabled", networkEnabled);
        tag.m_128405_("PoweredTicks", poweredTicks);
        tag.m_128405_("NetworkExposureTicks", networkExposureTicks);
        tag.m_128405_("Aggression", aggression);
        tag.m_128405_("MemoryHours", memoryHours);
        tag.m_128356_("RefuseUntilTick", refuseUntilTick);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.networkEnabled = tag.m_128471_("NetworkEnabled");
        this.poweredTicks = tag.m_128451_("PoweredTicks");
        this.networkExposureTicks = tag.m_128451_("NetworkExposureTicks");
        this.aggression = tag.m_128451_("Aggression");
        // A missing MemoryHours falls back to 24, and the value is recomputed from poweredTicks on
        // the next powered tick anyway.
        this.memoryHours = tag.m_128441_("MemoryHours") ? tag.m_128451_("MemoryHours") : 24;
        this.refuseUntilTick = tag.m_128454_("RefuseUntilTick");
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.scpoutline.scp079_terminal");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // The menu is handed this entity and the dataAccess view, so it sees the fields' current
        // values rather than a snapshot.
        return new Scp079TerminalMenu(containerId, playerInventory, this, dataAccess);
    }
}
