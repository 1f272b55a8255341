// Stand-in for the game's AbstractContainerMenu class: container id, menu type and data slots; broadcastChanges sends changed values to the synchronizer.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int f_38840_; // containerId
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { // getType
        if (this.menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return this.menuType;
    }

    /** checkContainerDataCount: the data must hold at least the expected number of values. */
    protected static void m_38886_(ContainerData data, int expected) {
        int actual = data.m_6499_();
        if (actual < expected) {
            throw new IllegalArgumentException("Container data count " + actual + " is smaller than expected " + expected);
        }
    }

    protected void m_38884_(ContainerData data) { // addDataSlots
        for (int i = 0; i < data.m_6499_(); i++) {
            this.dataSlots.add(new DataSlot(data, i));
            this.remoteDataSlots.add(0);
        }
    }

    public abstract boolean m_6875_(Player player); // stillValid

    public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

    public boolean m_6366_(Player player, int id) { // clickMenuButton
        return false;
    }

    public void m_7511_(int id, int value) { // setData: a synced value arriving on the client's menu
        this.dataSlots.get(id).set(value);
    }

    /**
     * Empty here; the game's version gives a server player back the stack held on the cursor.
     */
    public void m_6877_(Player player) { // removed
    }

    /** Links this (server) menu to the client's and sends every data value once. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_150429_();
    }

    /**
     * The game sends item slots, the carried stack and these values together in one initial-data
     * call; this stub sends values one by one.
     */
    public void m_150429_() { // sendAllDataToRemote
        for (int i = 0; i < this.dataSlots.size(); i++) {
            int value = this.dataSlots.get(i).get();
            this.remoteDataSlots.set(i, value);
            if (this.synchronizer != null) {
                this.synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    public void m_38946_() { // broadcastChanges: sends the data values that changed since the last send
        // Only data values here: the game also syncs slots and the carried stack.
        for (int i = 0; i < this.dataSlots.size(); i++) {
            int value = this.dataSlots.get(i).get();
            if (value != this.remoteDataSlots.get(i)) {
                this.remoteDataSlots.set(i, value);
                if (this.synchronizer != null) {
                    this.synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    // One synced int: index of a ContainerData.
    private record DataSlot(ContainerData data, int index) {
        int get() {
            return this.data.m_6413_(this.index);
        }

        void set(int value) {
            this.data.m_8050_(this.index, value);
        }
    }
}
