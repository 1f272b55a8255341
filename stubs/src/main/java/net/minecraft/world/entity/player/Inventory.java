// Stand-in for the game's Inventory class: a player's 36 main slots, 4 armour slots and off hand, the selected hotbar slot, add/remove/find, NBT save/load.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final List<ItemStack> f_35974_ = emptyList(INVENTORY_SIZE); // items
    public final List<ItemStack> f_35975_ = emptyList(4); // armor (feet, legs, chest, head)
    public final List<ItemStack> f_35976_ = emptyList(1); // offhand
    private final List<List<ItemStack>> compartments = List.of(this.f_35974_, this.f_35975_, this.f_35976_);
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** replaceWith: copies every slot and the selected slot from another inventory (respawn). */
    public void m_36006_(Inventory other) {
        for (int c = 0; c < this.compartments.size(); c++) {
            List<ItemStack> mine = this.compartments.get(c);
            List<ItemStack> theirs = other.compartments.get(c);
            for (int i = 0; i < mine.size(); i++) {
                // Every stack is copied here; the game's Inventory hands over the other
                // inventory's own stacks.
                mine.set(i, theirs.get(i).m_41777_());
            }
        }
        this.f_35977_ = other.f_35977_;
    }

    public ItemStack m_36056_() { // getSelected
        return m_36045_(this.f_35977_) ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
    }

    public static boolean m_36045_(int slot) { // isHotbarSlot
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public int m_6643_() { // getContainerSize
        return this.f_35974_.size() + this.f_35975_.size() + this.f_35976_.size();
    }

    public boolean m_7983_() { // isEmpty
        for (List<ItemStack> list : this.compartments) {
            for (ItemStack stack : list) {
                if (!stack.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    // The compartment list holding a container slot, and the index inside it.
    private List<ItemStack> listFor(int slot) {
        int index = slot;
        for (List<ItemStack> list : this.compartments) {
            if (index < list.size()) {
                return list;
            }
            index -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        int index = slot;
        for (List<ItemStack> list : this.compartments) {
            if (index < list.size()) {
                return index;
            }
            index -= list.size();
        }
        return -1;
    }

    public ItemStack m_8020_(int slot) { // getItem
        // A negative slot gives the empty stack here, where the game's Inventory would index the
        // main list with it and throw.
        List<ItemStack> list = slot < 0 ? null : listFor(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    public void m_6836_(int slot, ItemStack stack) { // setItem
        // A negative slot is ignored here; the game's Inventory throws for it.
        List<ItemStack> list = slot < 0 ? null : listFor(slot);
        if (list != null) {
            list.set(indexIn(slot), stack);
        }
    }

    public ItemStack m_36052_(int slot) { // getArmor
        return this.f_35975_.get(slot);
    }

    /** removeItem: splits up to count off the stack in the slot. */
    public ItemStack m_7407_(int slot, int count) {
        List<ItemStack> list = slot < 0 ? null : listFor(slot);
        if (list == null) {
            return ItemStack.f_41583_;
        }
        int index = indexIn(slot);
        ItemStack stack = list.get(index);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) {
            list.set(index, ItemStack.f_41583_);
        }
        return taken;
    }

    /** removeItemNoUpdate: takes the whole stack out of the slot. */
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /** removeItem(stack): clears the slot holding exactly this stack instance. */
    public void m_36057_(ItemStack stack) {
        for (List<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    public void m_6211_() { // clearContent
        for (List<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, ItemStack.f_41583_);
            }
        }
    }

    public boolean m_36063_(ItemStack stack) { // contains: a stack of the same item and tag anywhere
        for (List<ItemStack> list : this.compartments) {
            for (ItemStack present : list) {
                if (!present.m_41619_() && ItemStack.m_150942_(present, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean m_216874_(Predicate<ItemStack> predicate) { // hasAnyMatching
        for (List<ItemStack> list : this.compartments) {
            for (ItemStack present : list) {
                if (predicate.test(present)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int m_36030_(ItemStack stack) { // findSlotMatchingItem: main slot with the same item and tag, or -1
        for (int i = 0; i < this.f_35974_.size(); i++) {
            ItemStack present = this.f_35974_.get(i);
            if (!present.m_41619_() && ItemStack.m_150942_(stack, present)) {
                return i;
            }
        }
        return -1;
    }

    public int m_36050_() { // getFreeSlot: first empty main slot, or -1
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    // A slot whose stack can take more of this stack: the selected slot, the off hand (40), then the main slots in order.
    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(this.f_35977_), stack)) {
            return this.f_35977_;
        }
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(this.f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasRemainingSpaceForItem(ItemStack present, ItemStack stack) {
        // No container cap of 64 applies here, unlike the game's Inventory, which also stops at
        // its container's maximum stack size.
        return !present.m_41619_() && ItemStack.m_150942_(present, stack) && present.m_41753_()
                && present.m_41613_() < present.m_41741_();
    }

    /**
     * add: puts the stack into matching stacks, then free main slots; what fits leaves the given
     * stack (its count drops). True when anything was taken; a creative player takes everything.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        if (stack.m_41768_() || !stack.m_41753_()) {
            int free = m_36050_();
            if (free >= 0) {
                this.f_35974_.set(free, stack.m_278832_());
                return true;
            }
        } else {
            while (!stack.m_41619_()) {
                int slot = slotWithRemainingSpace(stack);
                if (slot < 0) {
                    slot = m_36050_();
                }
                if (slot < 0) {
                    break;
                }
                ItemStack present = m_8020_(slot);
                if (present.m_41619_()) {
                    int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                    m_6836_(slot, stack.m_255036_(moved));
                    stack.m_41774_(moved);
                } else {
                    int moved = Math.min(stack.m_41613_(), present.m_41741_() - present.m_41613_());
                    present.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        if (!stack.m_41619_() && stack.m_41613_() == before && this.f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    /** tick: every stack gets its item's inventoryTick with its index and whether it is the selected slot. */
    public void m_36068_() {
        for (List<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    stack.m_41666_(this.f_35978_.m_9236_(), this.f_35978_, i, this.f_35977_ == i);
                }
            }
        }
    }

    /** dropAll: every stack is dropped by the player and its slot emptied. */
    public void m_36071_() {
        for (List<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    // Each stack is thrown in the look direction with the thrower's id; the game's
                    // Inventory scatters each stack around the player without it.
                    this.f_35978_.m_36176_(stack, true);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** save: one compound per non-empty stack, with Slot 0-35 main, 100-103 armour, 150 off hand. */
    public ListTag m_36026_(ListTag out) {
        writeList(out, this.f_35974_, 0);
        writeList(out, this.f_35975_, 100);
        writeList(out, this.f_35976_, 150);
        return out;
    }

    private static void writeList(ListTag out, List<ItemStack> list, int base) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).m_41619_()) {
                CompoundTag entry = new CompoundTag();
                // Slot is written as an int tag; the game's Inventory writes it as a byte.
                entry.m_128405_("Slot", base + i);
                list.get(i).m_41739_(entry);
                out.add(entry);
            }
        }
    }

    public void m_36035_(ListTag in) { // load
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag entry = in.m_128728_(i);
            int slot = entry.m_128451_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(entry);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot < this.f_35974_.size()) {
                this.f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + this.f_35975_.size()) {
                this.f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + this.f_35976_.size()) {
                this.f_35976_.set(slot - 150, stack);
            }
        }
    }
}
