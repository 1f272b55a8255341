// Stand-in for the game's Player class: profile, inventory and equipment, abilities, food, item cooldowns, open menu, received messages (kept in a list), stats, sleeping (PlayerSleepInBedEvent), tick with PlayerTickEvent START/END, item pickup and drops.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW(Component.m_237115_("block.minecraft.bed.no_sleep")),
        TOO_FAR_AWAY(Component.m_237115_("block.minecraft.bed.too_far_away")),
        OBSTRUCTED(Component.m_237115_("block.minecraft.bed.obstructed")),
        OTHER_PROBLEM,
        NOT_SAFE(Component.m_237115_("block.minecraft.bed.not_safe"));

        private final Component message;

        BedSleepingProblem() {
            this(null);
        }

        BedSleepingProblem(Component message) {
            this.message = message;
        }

        public Component m_36423_() { // getMessage
            return message;
        }
    }

    /** Forge: key inside the persistent data that survives death and respawn. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData(); // foodData
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final AbstractContainerMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    private final List<Component> receivedMessages = new ArrayList<>();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private int sleepCounter;
    public int f_36078_; // experienceLevel
    public int f_36079_; // totalExperience
    public float f_36080_; // experienceProgress

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // Without a profile id the default UUID stays; the game's Player derives one from the
        // profile, or an offline UUID from the name.
        if (profile != null && profile.getId() != null) {
            this.uuid = profile.getId();
        }
        this.f_36095_ = new InventoryMenu(this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() { // createAttributes
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1F)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22286_);
    }

    /** The player's own inventory menu (open when no other menu is). */
    private static final class InventoryMenu extends AbstractContainerMenu {
        InventoryMenu(Player owner) {
            super(null, 0);
        }

        @Override
        public boolean m_6875_(Player player) {
            return true;
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }
    }

    // ---- identity -------------------------------------------------------------------------

    public GameProfile m_36316_() { // getGameProfile
        return gameProfile;
    }

    @Override
    public Component m_7755_() { // getDisplayName
        return m_5446_();
    }

    @Override
    public Component m_5446_() { // getName
        return m_7770_() != null ? m_7770_() : Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() { // getScoreboardName
        return gameProfile.getName();
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return 1.62F;
    }

    // ---- game mode ------------------------------------------------------------------------

    /** Plain players (test players) have no game mode: survival. ServerPlayer answers from its game mode. */
    @Override
    public boolean m_5833_() { // isSpectator
        return false;
    }

    public boolean m_7500_() { // isCreative
        return false;
    }

    public Abilities m_150110_() { // getAbilities
        return abilities;
    }

    public void m_6885_() { // onUpdateAbilities
    }

    public boolean m_36326_() { // mayBuild
        return abilities.f_35938_;
    }

    // ---- messages -------------------------------------------------------------------------

    /** Every message shown to this player (chat or action bar), oldest first. */
    public List<Component> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    public void clearReceivedMessages() {
        receivedMessages.clear();
    }

    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        // actionBar is ignored; the game's Player shows nothing itself.
        receivedMessages.add(message);
    }

    @Override
    public void m_213846_(Component message) { // sendSystemMessage
        receivedMessages.add(message);
    }

    // ---- inventory, food, cooldowns, stats ------------------------------------------------

    public Inventory m_150109_() { // getInventory
        return inventory;
    }

    public FoodData m_36324_() { // getFoodData
        return f_36097_;
    }

    public ItemCooldowns m_36335_() { // getCooldowns
        return cooldowns;
    }

    public boolean m_36391_(boolean ignoreHunger) { // canEat
        return abilities.f_35934_ || ignoreHunger || f_36097_.m_38721_();
    }

    public void m_36399_(float exhaustion) { // causeFoodExhaustion
        if (!abilities.f_35934_ && !m_9236_().f_46443_) {
            f_36097_.m_38703_(exhaustion);
        }
    }

    public void m_36246_(Stat<?> stat) { // awardStat
        m_6278_(stat, 1);
    }

    public void m_6278_(Stat<?> stat, int amount) { // awardStat(stat, amount)
        // Awards are summed here, so awardStat(stat) then awardStat(stat, 3) gives getStatValue 4;
        // the game's Player ignores awards and leaves counting to ServerPlayer.
        stats.merge(stat, amount, Integer::sum);
    }

    public int getStatValue(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    public boolean m_36356_(ItemStack stack) { // addItem
        return inventory.m_36054_(stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
        return m_7197_(stack, false, includeThrowerName);
    }

    /** Throws the stack from eye height in the look direction (or around the player), adding the item entity to the level. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) { // drop
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) {
            item.m_32052_(m_20148_());
        }
        if (dropAround) {
            float power = f_19796_.m_188501_() * 0.5F;
            float angle = f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Math.sin(angle) * power, 0.2D, Math.cos(angle) * power);
        } else {
            // The throw has no random spread, unlike the game's Player: looking level due south
            // gives look (0, 0, 1) and motion (0, 0.1, 0.3).
            Vec3 look = m_20154_();
            item.m_20256_(look.m_82490_(0.3D).m_82520_(0.0D, 0.1D, 0.0D));
        }
        if (captureDrops() != null) {
            captureDrops().add(item);
        } else if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    public void m_7938_(Entity entity, int count) { // take (pickup animation)
    }

    // ---- equipment ------------------------------------------------------------------------

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.m_36056_();
        }
        if (slot == EquipmentSlot.OFFHAND) {
            return inventory.f_35976_.get(0);
        }
        return inventory.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inventory.f_35976_.set(0, stack);
        } else {
            inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // ---- interaction and combat -----------------------------------------------------------

    /** Right-click on an entity: posts EntityInteractSpecific, then the entity's interact, then the held item's interactLivingEntity. */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) { // interactOn
        if (m_5833_()) {
            return InteractionResult.PASS;
        }
        Vec3 local = entity.m_20182_().m_82546_(entity.m_20182_());
        PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(this, hand, entity, local);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) {
            return result;
        }
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            return stack.m_41647_(this, living, hand);
        }
        return InteractionResult.PASS;
    }

    /** Left-click attack with the ATTACK_DAMAGE attribute as a player attack. */
    public void m_5706_(Entity target) { // attack
        if (!target.m_6097_()) {
            return;
        }
        // Raw attribute damage is dealt, with none of the game's attack-strength scaling, critical
        // hits, sweeping, knockback, enchantment bonus or AttackEntityEvent.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            m_21335_(target);
            m_36399_(0.1F);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        if (abilities.f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268740_)) {
            return false;
        }
        // Damage is not scaled by difficulty as in the game's Player, where a difficulty-scaled 6
        // becomes 0 on peaceful, 4 on easy and 9 on hard.
        if (amount == 0.0F) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) {
            return false;
        }
        return super.m_142535_(fallDistance, multiplier, source);
    }

    @Override
    protected void m_5907_() { // dropEquipment
        super.m_5907_();
        // Everything drops even under keepInventory; the game's Player checks that rule and
        // destroys Curse of Vanishing items first.
        inventory.m_36071_();
    }

    @Override
    public boolean m_6087_() {
        return !m_5833_() && super.m_6087_();
    }

    @Override
    public boolean m_6094_() {
        return !abilities.f_35935_ && super.m_6094_();
    }

    // ---- sleeping -------------------------------------------------------------------------

    /** Sleeps in the bed at pos unless a PlayerSleepInBedEvent listener (or distance/time) refuses; empty = asleep. */
    public Optional<BedSleepingProblem> startSleepInBed(BlockPos pos) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(pos));
        MinecraftForge.EVENT_BUS.post(event);
        BedSleepingProblem problem = event.getResultStatus();
        if (problem == null && !m_5803_()) {
            // This is the squared distance to the bed's centre, so a player 2 off on x and z and
            // 0.5 vertically gives 8.25 and passes. Unlike the game, no monster or obstruction
            // check is made and no respawn point is set.
            if (m_20238_(Vec3.m_82512_(pos)) > 9.0D) {
                problem = BedSleepingProblem.TOO_FAR_AWAY;
            } else if (m_9236_().m_46461_()) {
                problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
            }
        }
        if (problem != null) {
            if (problem.m_36423_() != null) {
                m_5661_(problem.m_36423_(), true);
            }
            return Optional.of(problem);
        }
        m_5802_(pos);
        this.sleepCounter = 0;
        return Optional.empty();
    }

    public int m_36318_() { // getSleepTimer
        return sleepCounter;
    }

    public boolean m_36317_() { // isSleepingLongEnough
        return m_5803_() && sleepCounter >= 100;
    }

    public void m_6145_(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) { // stopSleepInBed
        // updateLevelForSleepingPlayers is ignored; the game's Player uses it to update the
        // level's count of sleepers.
        m_5796_();
        this.sleepCounter = wakeImmediately ? 0 : 100;
    }

    // ---- tick -----------------------------------------------------------------------------

    @Override
    public void m_8119_() { // tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        // A sleeper is never woken when day comes, unlike the game's Player on the server.
        if (m_5803_()) {
            ++sleepCounter;
            if (sleepCounter > 100) {
                sleepCounter = 100;
            }
        } else if (sleepCounter > 0) {
            ++sleepCounter;
            if (sleepCounter >= 110) {
                sleepCounter = 0;
            }
        }
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) {
            m_6915_();
        }
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_8107_() { // aiStep
        inventory.m_36068_();
        if (!m_9236_().f_46443_) {
            f_36097_.m_38710_(this);
        }
        super.m_8107_();
        if (m_6084_() && !m_5833_()) {
            // Only items are touched; the game's Player touches every nearby entity, so experience
            // orbs and arrows are collected too.
            for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0D, 0.5D, 1.0D), e -> !e.m_213877_())) {
                item.m_6123_(this);
            }
        }
    }

    @Override
    public void m_7023_(Vec3 input) { // travel: flying players keep their height
        if (abilities.f_35935_ && !m_20159_()) {
            double y = m_20184_().f_82480_;
            super.m_7023_(input);
            Vec3 motion = m_20184_();
            m_20334_(motion.f_82479_, y * 0.6D, motion.f_82481_);
            this.f_19789_ = 0.0F;
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    protected void m_6140_() { // serverAiStep: players are driven by their client, not by AI
    }

    public void m_6915_() { // closeContainer
        this.f_36096_ = f_36095_;
    }

    // ---- save / load ----------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        this.f_36080_ = tag.m_128457_("XpP");
        f_36097_.m_38715_(tag);
        abilities.m_35950_(tag);
    }
}
