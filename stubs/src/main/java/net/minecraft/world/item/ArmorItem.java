// Stand-in for the game's ArmorItem class: armour of a material for one equipment slot; using it swaps it into that slot.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    protected final ArmorItem.Type f_265916_; // type
    protected final ArmorMaterial f_40368_; // material
    private final int defense;
    private final float toughness;
    protected final float f_40360_; // knockbackResistance

    /**
     * Unlike the game's, this constructor builds no armour, toughness or knockback attribute
     * modifiers and registers no dispenser behaviour.
     */
    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_40368_ = material;
        this.f_265916_ = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.f_40360_ = material.m_6649_();
    }

    public ArmorItem.Type m_266204_() { // getType
        return this.f_265916_;
    }

    public EquipmentSlot m_40402_() { // getEquipmentSlot
        return this.f_265916_.m_266308_();
    }

    public ArmorMaterial m_40401_() { // getMaterial
        return this.f_40368_;
    }

    public int m_40404_() { // getDefense
        return this.defense;
    }

    public float m_40405_() { // getToughness
        return this.toughness;
    }

    /** use: swaps the held piece with what the player wears in its slot (swapWithEquipmentSlot). */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.m_6844_(slot);
        // The game also refuses when the worn piece has Curse of Binding, and awards the item-used
        // stat on success.
        if (ItemStack.m_41728_(held, worn)) {
            return InteractionResultHolder.m_19100_(held);
        }
        ItemStack back = worn.m_41619_() ? held : worn.m_278832_();
        ItemStack equipped = held.m_278832_();
        player.m_8061_(slot, equipped);
        return InteractionResultHolder.m_19092_(back, level.m_5776_());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot m_266308_() { // getSlot
            return this.slot;
        }

        public String m_266355_() { // getName
            return this.name;
        }
    }
}
