// Stand-in for the game's ItemStack class: item, count and NBT tag (damage under "Damage", custom name under display.Name), with the item's use hooks.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Void) null); // EMPTY

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
    }

    private ItemStack(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item found = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        this.item = found == null ? Items.f_41852_ : found;
        this.count = saved.m_128451_("Count");
        if (saved.m_128425_("tag", 10)) {
            this.tag = saved.m_128469_("tag").m_6426_();
        }
    }

    /** of: reads a stack written by save; an unknown id gives an empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) {
        return new ItemStack(saved);
    }

    /** save: writes id, Count and tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // The game writes Count as a byte, so counts wrap above 127; this stub writes an int.
        out.m_128405_("Count", this.count);
        if (this.tag != null) {
            out.m_128365_("tag", this.tag.m_6426_());
        }
        return out;
    }

    public boolean m_41619_() { // isEmpty
        return this == f_41583_ || this.item == null || this.item == Items.f_41852_ || this.count <= 0;
    }

    public Item m_41720_() { // getItem
        return m_41619_() ? Items.f_41852_ : this.item;
    }

    public boolean m_150930_(Item other) { // is(Item)
        return m_41720_() == other;
    }

    public int m_41613_() { // getCount
        return m_41619_() ? 0 : this.count;
    }

    public void m_41764_(int count) { // setCount
        this.count = count;
    }

    public void m_41769_(int amount) { // grow
        m_41764_(this.count + amount);
    }

    public void m_41774_(int amount) { // shrink
        m_41769_(-amount);
    }

    public ItemStack m_41620_(int amount) { // split
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() { // copy
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        if (this.tag != null) {
            copy.tag = this.tag.m_6426_();
        }
        return copy;
    }

    public ItemStack m_255036_(int count) { // copyWithCount
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public ItemStack m_278832_() { // copyAndClear
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        m_41764_(0);
        return copy;
    }

    public int m_41741_() { // getMaxStackSize
        return m_41720_().m_41459_();
    }

    public boolean m_41753_() { // isStackable
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { // isSameItem
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches: same item, tag and count
        if (a == b) {
            return true;
        }
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // ---- tag ----

    @Nullable
    public CompoundTag m_41783_() { // getTag
        return this.tag;
    }

    public boolean m_41782_() { // hasTag
        return !m_41619_() && this.tag != null && !this.tag.m_128456_();
    }

    public CompoundTag m_41784_() { // getOrCreateTag
        if (this.tag == null) {
            this.tag = new CompoundTag();
        }
        return this.tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) { // setTag
        this.tag = tag;
    }

    @Nullable
    public CompoundTag m_41737_(String key) { // getTagElement
        return this.tag != null && this.tag.m_128425_(key, 10) ? this.tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        if (this.tag != null && this.tag.m_128425_(key, 10)) {
            return this.tag.m_128469_(key);
        }
        CompoundTag element = new CompoundTag();
        m_41784_().m_128365_(key, element);
        return element;
    }

    public void m_41749_(String key) { // removeTagKey
        if (this.tag != null && this.tag.m_128441_(key)) {
            this.tag.m_128473_(key);
            if (this.tag.m_128456_()) {
                this.tag = null;
            }
        }
    }

    public boolean m_41793_() { // isEnchanted
        return this.tag != null && this.tag.m_128425_("Enchantments", 9) && !this.tag.m_128437_("Enchantments", 10).isEmpty();
    }

    // ---- durability ----

    public boolean m_41763_() { // isDamageableItem
        return !m_41619_() && this.item.m_41462_() > 0 && (this.tag == null || !this.tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() { // isDamaged
        return m_41763_() && m_41773_() > 0;
    }

    public int m_41773_() { // getDamageValue
        return this.tag == null ? 0 : this.tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) { // setDamageValue
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() { // getMaxDamage
        return m_41720_().m_41462_();
    }

    /** hurt: adds damage; true when the stack is now broken. */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        if (!m_41763_()) {
            return false;
        }
        // In the game a negative amount lowers the damage, and a positive one first loses points
        // to Unbreaking and updates a durability advancement; this stub ignores non-positive
        // amounts and skips both.
        if (amount <= 0) {
            return false;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: damages the stack unless on the client or held by a creative player; a broken stack shrinks by one. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_) {
            return;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        // The game first lets the item change the amount through Forge's damageItem hook and, once
        // the stack breaks, awards the item-broken stat; this stub does neither.
        if (m_41763_() && m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- names ----

    public Component m_41786_() { // getHoverName
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
            // The game removes a Name that does not parse from the display tag; here it stays.
            if (name != null) {
                return name;
            }
        }
        return m_41720_().m_7626_(this);
    }

    public ItemStack m_41714_(@Nullable Component name) { // setHoverName
        CompoundTag display = m_41698_("display");
        if (name != null) {
            display.m_128359_("Name", Component.Serializer.m_130703_(name));
        } else {
            display.m_128473_("Name");
        }
        return this;
    }

    public void m_41787_() { // resetHoverName
        CompoundTag display = m_41737_("display");
        if (display != null) {
            display.m_128473_("Name");
            if (display.m_128456_()) {
                m_41749_("display");
            }
        }
    }

    public boolean m_41788_() { // hasCustomHoverName
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    public Rarity m_41791_() { // getRarity
        return m_41720_().m_41460_(this);
    }

    public boolean m_41790_() { // hasFoil
        return m_41720_().m_5812_(this);
    }

    /** getTooltipLines: the name, then what the item appends. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // The game colours the name by rarity, italicises a custom name and adds enchantments,
        // attribute modifiers and, for advanced tooltips, durability and the item id; this stub
        // adds none of these.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    // ---- use, passed on to the item ----

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { // use
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult m_41661_(UseOnContext context) { // useOn
        // The game first passes when the player may not build there and no CanPlaceOn tag allows
        // it, and awards the item-used stat afterwards; this stub calls the item directly.
        return m_41720_().m_6225_(context);
    }

    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) { // interactLivingEntity
        return m_41720_().m_6880_(this, player, target, hand);
    }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) { // inventoryTick
        if (!m_41619_()) {
            m_41720_().m_6883_(this, level, entity, slot, selected);
        }
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) { // finishUsingItem
        return m_41720_().m_5922_(this, level, entity);
    }

    public void m_41674_(Level level, LivingEntity entity, int timeLeft) { // releaseUsing
        m_41720_().m_5551_(this, level, entity, timeLeft);
    }

    public void m_41731_(Level level, LivingEntity entity, int remainingUseTicks) { // onUseTick
        m_41720_().m_5929_(level, entity, this, remainingUseTicks);
    }

    public int m_41779_() { // getUseDuration
        return m_41720_().m_8105_(this);
    }

    public UseAnim m_41780_() { // getUseAnimation
        return m_41720_().m_6164_(this);
    }

    /** Forge: the item decides whether a swing goes ahead. */
    public boolean onEntitySwing(LivingEntity entity) {
        return m_41720_().onEntitySwing(this, entity);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
