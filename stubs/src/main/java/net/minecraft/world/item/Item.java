// Stand-in for the game's Item class: properties (stack size, durability, rarity, fire resistance) and the use hooks with the game's default behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    /** BY_BLOCK: the block item of each block, filled when a BlockItem is constructed. */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    static {
        // As in the game's bootstrap, the vanilla items are registered as soon as items exist.
        Item air = Items.f_41852_;
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    @Nullable
    private final Item craftingRemainingItem;
    @Nullable
    private String descriptionId;
    @Nullable
    private IClientItemExtensions clientExtensions;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.isFireResistant;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        // The loader hands the client extensions to the item once, when it is built.
        initializeClient(ext -> this.clientExtensions = ext);
    }

    /** byBlock: the item placing this block, or AIR. */
    public static Item m_41439_(Block block) {
        return f_41373_.getOrDefault(block, Items.f_41852_);
    }

    public Item m_5456_() { // asItem
        return this;
    }

    public ItemStack m_7968_() { // getDefaultInstance
        return new ItemStack(this);
    }

    public int m_41459_() { // getMaxStackSize
        return this.maxStackSize;
    }

    public int m_41462_() { // getMaxDamage
        return this.maxDamage;
    }

    public boolean m_41465_() { // canBeDepleted
        return this.maxDamage > 0;
    }

    public boolean m_41475_() { // isFireResistant
        return this.fireResistant;
    }

    @Nullable
    public Item m_41469_() { // getCraftingRemainingItem
        return this.craftingRemainingItem;
    }

    public Rarity m_41460_(ItemStack stack) { // getRarity
        // The game raises the rarity of an enchanted stack, common and uncommon to rare and rare
        // to epic; this stub always returns the set rarity.
        return this.rarity;
    }

    protected String m_41467_() { // getOrCreateDescriptionId
        if (this.descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            this.descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return this.descriptionId;
    }

    public String m_5524_() { // getDescriptionId
        return m_41467_();
    }

    public String m_5671_(ItemStack stack) { // getDescriptionId(stack)
        return m_5524_();
    }

    public Component m_41466_() { // getDescription
        return Component.m_237115_(m_5524_());
    }

    public Component m_7626_(ItemStack stack) { // getName
        return Component.m_237115_(m_5671_(stack));
    }

    // ---- use hooks, with the game's defaults for an item that is not food ----

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { // useOn
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { // interactLivingEntity
        return InteractionResult.PASS;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { // inventoryTick
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
        return stack;
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) { // onUseTick
    }

    public int m_8105_(ItemStack stack) { // getUseDuration
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) { // getUseAnimation
        return UseAnim.NONE;
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { // releaseUsing
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { // appendHoverText
    }

    public boolean m_5812_(ItemStack stack) { // isFoil
        return stack.m_41793_();
    }

    public boolean m_142522_(ItemStack stack) { // isBarVisible
        return stack.m_41768_();
    }

    public int m_142158_(ItemStack stack) { // getBarWidth
        return Math.round(13.0F - (float) stack.m_41773_() * 13.0F / (float) stack.m_41776_());
    }

    public int m_142159_(ItemStack stack) { // getBarColor: green at full durability to red when nearly broken
        float max = (float) stack.m_41776_();
        float f = Math.max(0.0F, (max - (float) stack.m_41773_()) / max);
        return hueToRgb(f / 3.0F);
    }

    // Full-saturation, full-value colour of a hue in 0..1, as 0xRRGGBB.
    private static int hueToRgb(float hue) {
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float x = h - (float) Math.floor(h);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = 1; g = x; b = 0; }
            case 1 -> { r = 1 - x; g = 1; b = 0; }
            case 2 -> { r = 0; g = 1; b = x; }
            case 3 -> { r = 0; g = 1 - x; b = 1; }
            case 4 -> { r = x; g = 0; b = 1; }
            default -> { r = 1; g = 0; b = 1 - x; }
        }
        return ((int) (r * 255.0F) << 16) | ((int) (g * 255.0F) << 8) | (int) (b * 255.0F);
    }

    /** Forge: called when an entity swings this item; true cancels the swing. */
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return false;
    }

    /** Forge: the item hands its client extensions (custom renderer) to the consumer. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Forge: the client extensions this item registered, or null. */
    @Nullable
    public Object getRenderPropertiesInternal() {
        return this.clientExtensions;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        boolean isFireResistant;

        public Properties m_41487_(int size) { // stacksTo
            if (this.maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41499_(int durability) { // defaultDurability
            return this.maxDamage == 0 ? m_41503_(durability) : this;
        }

        public Properties m_41503_(int durability) { // durability (a damageable item does not stack)
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41495_(Item remainder) { // craftRemainder
            this.craftingRemainingItem = remainder;
            return this;
        }

        public Properties m_41497_(Rarity rarity) { // rarity
            this.rarity = rarity;
            return this;
        }

        public Properties m_41486_() { // fireResistant
            this.isFireResistant = true;
            return this;
        }
    }
}
