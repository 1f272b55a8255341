// Stand-in for the game's ArmorStand class: a living stand holding armour and hand items, with arms/base-plate/small/marker flags; broken by two quick hits (drops itself and its items).
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * No click handling exists here, so items can't be put on or taken off the stand by hand as in
 * Minecraft.
 */
public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
    private final java.util.List<ItemStack> handItems = new java.util.ArrayList<>(java.util.Collections.nCopies(2, ItemStack.f_41583_));
    private final java.util.List<ItemStack> armorItems = new java.util.ArrayList<>(java.util.Collections.nCopies(4, ItemStack.f_41583_));
    private boolean small;
    private boolean showArms;
    private boolean noBasePlate;
    private boolean marker;
    public long f_31543_; // lastHit

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
        this.maxUpStep = 0.0F;
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.f_20529_, level);
        m_6034_(x, y, z);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return armorItems;
    }

    public Iterable<ItemStack> m_6167_() { // getHandSlots
        return handItems;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems.get(slot.m_20749_()) : armorItems.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            handItems.set(slot.m_20749_(), stack);
        } else {
            armorItems.set(slot.m_20749_(), stack);
        }
    }

    public boolean m_31666_() { // isSmall
        return small;
    }

    /**
     * This only stores the flag; in Minecraft the small and marker flags live in synced entity
     * data and change the stand's hitbox.
     */
    public void m_31603_(boolean small) { // setSmall
        this.small = small;
    }

    public boolean m_31671_() { // isShowArms
        return showArms;
    }

    public void m_31675_(boolean showArms) { // setShowArms
        this.showArms = showArms;
    }

    public boolean m_31674_() { // isNoBasePlate
        return noBasePlate;
    }

    public void m_31678_(boolean noBasePlate) { // setNoBasePlate
        this.noBasePlate = noBasePlate;
    }

    public boolean m_31677_() { // isMarker
        return marker;
    }

    public void m_31681_(boolean marker) { // setMarker
        this.marker = marker;
    }

    @Override
    public boolean m_6087_() { // isPickable
        return super.m_6087_() && !marker;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_6673_(source) || marker) {
            return false;
        }
        Player player = source.m_7639_() instanceof Player p ? p : null;
        if (player != null && player.m_150110_().f_35937_) {
            m_146870_();
            return true;
        }
        // Explosions and fire count as plain hits here; in Minecraft an explosion breaks the stand
        // at once and fire burns it down gradually.
        long now = m_9236_().m_46467_();
        if (now - f_31543_ > 5L) {
            this.f_31543_ = now;
        } else {
            brokenBy(source);
        }
        return true;
    }

    private void brokenBy(DamageSource source) {
        m_19983_(new ItemStack(net.minecraft.world.item.Items.f_42650_));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_()) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
        m_142687_(RemovalReason.KILLED);
    }

    @Override
    public void m_6074_() { // kill
        m_142687_(RemovalReason.KILLED);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag armor = new ListTag();
        for (ItemStack stack : armorItems) {
            armor.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack stack : handItems) {
            hands.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("HandItems", hands);
        // Invisible, DisabledSlots and Pose are neither saved nor read here, though Minecraft
        // keeps all three.
        tag.m_128379_("Small", small);
        tag.m_128379_("ShowArms", showArms);
        tag.m_128379_("NoBasePlate", noBasePlate);
        if (marker) {
            tag.m_128379_("Marker", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("ArmorItems", 9)) {
            ListTag list = tag.m_128437_("ArmorItems", 10);
            for (int i = 0; i < armorItems.size() && i < list.size(); i++) {
                armorItems.set(i, ItemStack.m_41712_(list.m_128728_(i)));
            }
        }
        if (tag.m_128425_("HandItems", 9)) {
            ListTag list = tag.m_128437_("HandItems", 10);
            for (int i = 0; i < handItems.size() && i < list.size(); i++) {
                handItems.set(i, ItemStack.m_41712_(list.m_128728_(i)));
            }
        }
        this.small = tag.m_128471_("Small");
        this.showArms = tag.m_128471_("ShowArms");
        this.noBasePlate = tag.m_128471_("NoBasePlate");
        this.marker = tag.m_128471_("Marker");
    }
}
