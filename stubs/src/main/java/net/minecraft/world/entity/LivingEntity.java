// Stand-in for the game's LivingEntity class: health and attributes, effects that tick and expire, equipment, item use, hurt with the invulnerability window and the loader's living events, death and drops, walking physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

public abstract class LivingEntity extends net.minecraft.world.entity.Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    /**
     * Health is a plain field here, not synched entity data as in the game.
     */
    private float health;
    private float absorptionAmount;

    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public float f_20900_; // xxa
    public float f_20901_; // yya
    public float f_20902_; // zza
    public int f_20916_; // hurtTime
    public int f_20917_; // hurtDuration
    public int f_20919_; // deathTime
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_; // swingingArm
    public int f_20913_; // swingTime
    public float f_20920_; // oAttackAnim
    public float f_20921_; // attackAnim
    protected float f_20898_; // lastHurt
    protected boolean f_20899_; // jumping
    protected boolean f_20890_; // dead
    protected int f_20891_; // noActionTime
    private int noJumpDelay;
    private float speed;

    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;
    private int lastHurtMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private DamageSource lastDamageSource;

    protected ItemStack f_20935_ = ItemStack.f_41583_; // useItem
    protected int f_20936_; // useItemRemaining
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private BlockPos sleepingPos;
    private Collection<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_19812_ = true;
        this.m_146922_(this.f_19796_.m_188501_() * 360.0F);
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
        this.maxUpStep = 0.6F;
    }

    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        // Forge's extra living attributes are not added here.
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    // ---- attributes and health ------------------------------------------------------------

    public AttributeMap m_21204_() { // getAttributes
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) { // getAttributeValue
        return attributes.m_22181_(attribute);
    }

    public double m_21172_(Attribute attribute) { // getAttributeBaseValue
        return attributes.m_22185_(attribute);
    }

    public float m_21223_() { // getHealth
        return health;
    }

    public void m_21153_(float value) { // setHealth
        this.health = Mth.m_14036_(value, 0.0F, m_21233_());
    }

    public float m_21233_() { // getMaxHealth
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_6103_() { // getAbsorptionAmount
        return absorptionAmount;
    }

    public void m_7911_(float amount) { // setAbsorptionAmount
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    public int m_21230_() { // getArmorValue
        return Mth.m_14107_(m_21133_(Attributes.f_22284_));
    }

    public boolean m_21224_() { // isDeadOrDying
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() { // isAlive
        return !m_213877_() && m_21223_() > 0.0F;
    }

    public void m_5634_(float amount) { // heal
        // No LivingHealEvent is posted here, unlike Forge.
        float current = m_21223_();
        if (current > 0.0F) {
            m_21153_(current + amount);
        }
    }

    public boolean m_6162_() { // isBaby
        return false;
    }

    public float m_6113_() { // getSpeed
        return speed;
    }

    public void m_7910_(float speed) { // setSpeed
        this.speed = speed;
    }

    public int m_21216_() { // getNoActionTime
        return f_20891_;
    }

    public void m_21564_(float zza) { // setZza
        this.f_20902_ = zza;
    }

    public void m_21567_(float yya) { // setYya
        this.f_20901_ = yya;
    }

    public void m_21570_(float xxa) { // setXxa
        this.f_20900_ = xxa;
    }

    public void m_6862_(boolean jumping) { // setJumping
        this.f_20899_ = jumping;
    }

    public boolean m_21255_() { // isFallFlying
        return false;
    }

    // ---- combat memory --------------------------------------------------------------------

    public LivingEntity m_21188_() { // getLastHurtByMob
        return lastHurtByMob;
    }

    public int m_21213_() { // getLastHurtByMobTimestamp
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity attacker) { // setLastHurtByMob
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    public void m_6598_(Player player) { // setLastHurtByPlayer
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = this.f_19797_;
    }

    public LivingEntity m_21214_() { // getLastHurtMob
        return lastHurtMob instanceof LivingEntity living ? living : null;
    }

    public int m_21215_() { // getLastHurtMobTimestamp
        return lastHurtMobTimestamp;
    }

    public void m_21335_(Entity target) { // setLastHurtMob
        this.lastHurtMob = target;
        this.lastHurtMobTimestamp = this.f_19797_;
    }

    public DamageSource m_21225_() { // getLastDamageSource
        return lastDamageSource;
    }

    public LivingEntity m_5448_() { // getTarget (only mobs keep one)
        return null;
    }

    public boolean m_6779_(LivingEntity target) { // canAttack
        // The game also refuses player targets on peaceful difficulty; this stub does not.
        return target.m_142066_();
    }

    public boolean m_142066_() { // canBeSeenAsEnemy
        return !m_20147_() && m_142065_();
    }

    public boolean m_142065_() { // canBeSeenByAnyone
        return !m_5833_() && m_6084_();
    }

    public boolean m_142582_(Entity other) { // hasLineOfSight
        // same dimension (the one-process client sees server entities through its level mirror)
        if (other.m_9236_().m_46472_() != m_9236_().m_46472_()) {
            return false;
        }
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0D) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- effects --------------------------------------------------------------------------

    public Collection<MobEffectInstance> m_21220_() { // getActiveEffects
        // A copy here; the game returns its map's live view.
        return List.copyOf(activeEffects.values());
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() { // getActiveEffectsMap
        return activeEffects;
    }

    public boolean m_21023_(MobEffect effect) { // hasEffect
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) { // getEffect
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) { // addEffect
        return m_147207_(instance, null);
    }

    public boolean m_7301_(MobEffectInstance instance) { // canBeAffected
        // Always true here; the game refuses regeneration and poison for undead mobs and posts
        // MobEffectEvent.Applicable.
        return true;
    }

    public boolean m_147207_(MobEffectInstance instance, Entity source) { // addEffect
        if (!m_7301_(instance)) {
            return false;
        }
        MobEffectInstance existing = activeEffects.get(instance.m_19544_());
        if (existing == null) {
            activeEffects.put(instance.m_19544_(), instance);
            if (!m_9236_().f_46443_) {
                instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
            }
            return true;
        }
        int oldAmplifier = existing.m_19564_();
        if (existing.m_19558_(instance)) {
            if (!m_9236_().f_46443_) {
                existing.m_19544_().m_6386_(this, attributes, oldAmplifier);
                existing.m_19544_().m_6385_(this, attributes, existing.m_19564_());
            }
            return true;
        }
        return false;
    }

    public void m_147215_(MobEffectInstance instance, Entity source) { // forceAddEffect
        // The canBeAffected check the game makes first is skipped here.
        MobEffectInstance old = activeEffects.put(instance.m_19544_(), instance);
        if (!m_9236_().f_46443_) {
            if (old != null) {
                old.m_19544_().m_6386_(this, attributes, old.m_19564_());
            }
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        }
    }

    public MobEffectInstance m_6234_(MobEffect effect) { // removeEffectNoUpdate
        return activeEffects.remove(effect);
    }

    public boolean m_21195_(MobEffect effect) { // removeEffect
        // No MobEffectEvent.Remove is posted, so nothing can veto this as Forge allows.
        MobEffectInstance removed = m_6234_(effect);
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    public boolean m_21219_() { // removeAllEffects
        // Runs on the client too; the game returns false there.
        if (activeEffects.isEmpty()) {
            return false;
        }
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            m_21195_(instance.m_19544_());
        }
        return true;
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        }
    }

    /** Ticks every active effect (its applyEffectTick runs when its duration tick says so) and drops expired ones. */
    protected void m_21217_() { // tickEffects
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.m_19544_()) != instance) {
                continue;
            }
            // The empty callback leaves attribute modifiers unrefreshed when an instance falls
            // back to a hidden one, and no MobEffectEvent.Expired is posted.
            if (!instance.m_19552_(this, () -> {
            })) {
                if (!m_9236_().f_46443_ && activeEffects.get(instance.m_19544_()) == instance) {
                    activeEffects.remove(instance.m_19544_());
                    onEffectRemoved(instance);
                }
            }
        }
    }

    // ---- equipment ------------------------------------------------------------------------

    public abstract Iterable<ItemStack> m_6168_(); // getArmorSlots

    public abstract ItemStack m_6844_(EquipmentSlot slot); // getItemBySlot

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack); // setItemSlot

    public ItemStack m_21205_() { // getMainHandItem
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() { // getOffhandItem
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean m_21055_(net.minecraft.world.item.Item item) { // isHolding
        return m_21205_().m_150930_(item) || m_21206_().m_150930_(item);
    }

    public void m_21190_(InteractionHand hand) { // broadcastBreakEvent (client effect only)
    }

    public void m_21166_(EquipmentSlot slot) { // broadcastBreakEvent (client effect only)
    }

    // ---- using items ----------------------------------------------------------------------

    public boolean m_6117_() { // isUsingItem
        return !f_20935_.m_41619_();
    }

    public ItemStack m_21211_() { // getUseItem
        return f_20935_;
    }

    public int m_21212_() { // getUseItemRemainingTicks
        return f_20936_;
    }

    public int m_21252_() { // getTicksUsingItem
        return m_6117_() ? f_20935_.m_41779_() - f_20936_ : 0;
    }

    public InteractionHand m_7655_() { // getUsedItemHand
        return usedHand;
    }

    public void m_6672_(InteractionHand hand) { // startUsingItem
        ItemStack stack = m_21120_(hand);
        // Forge's LivingEntityUseItemEvent.Start, which can change the duration or stop the use,
        // is skipped here.
        if (!stack.m_41619_() && !m_6117_()) {
            this.f_20935_ = stack;
            this.f_20936_ = stack.m_41779_();
            this.usedHand = hand;
        }
    }

    public void m_5810_() { // stopUsingItem
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
    }

    public void m_21253_() { // releaseUsingItem
        if (!f_20935_.m_41619_()) {
            // Forge's LivingEntityUseItemEvent.Stop is not posted here.
            f_20935_.m_41674_(m_9236_(), this, f_20936_);
        }
        m_5810_();
    }

    protected void m_8095_() { // completeUsingItem
        if (m_6117_()) {
            // No LivingEntityUseItemEvent.Finish is posted here.
            ItemStack result = f_20935_.m_41671_(m_9236_(), this);
            if (result != f_20935_) {
                m_21008_(usedHand, result);
            }
            m_5810_();
        }
    }

    private void updatingUsingItem() {
        if (!m_6117_()) {
            return;
        }
        ItemStack inHand = m_21120_(usedHand);
        if (inHand.m_41619_() || inHand.m_41720_() != f_20935_.m_41720_()) {
            m_5810_();
            return;
        }
        this.f_20935_ = inHand;
        f_20935_.m_41731_(m_9236_(), this, f_20936_);
        // No use-tick event is posted, and use completes at zero even for items the game finishes
        // only on release.
        if (--f_20936_ <= 0 && !m_9236_().f_46443_) {
            m_8095_();
        }
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) { // swing
        // The 3 here and the 6 in updateSwingTime are fixed; the game derives them from Haste and
        // Mining Fatigue, and updateSelf is ignored.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            this.f_20913_ = -1;
            this.f_20911_ = true;
            this.f_20912_ = hand;
        }
    }

    public void m_6674_(InteractionHand hand) { // swing
        m_21011_(hand, false);
    }

    public float m_21324_(float partialTick) { // getAttackAnim
        float diff = f_20921_ - f_20920_;
        if (diff < 0.0F) {
            diff++;
        }
        return f_20920_ + diff * partialTick;
    }

    private void updateSwingTime() {
        if (f_20911_) {
            ++f_20913_;
            if (f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20921_ = (float) f_20913_ / 6.0F;
    }

    // ---- hurt and death -------------------------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (!ForgeHooks.onLivingAttack(this, source, amount)) {
            return false;
        }
        // Unlike the game, there is no shield blocking, no damage type that skips the
        // invulnerability window, no totem check and no sounds.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        if (m_5803_()) {
            m_5796_();
        }
        this.f_20891_ = 0;
        boolean fullHit = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            this.f_20898_ = amount;
            fullHit = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && living != this) {
                m_6703_(living);
            }
            if (attacker instanceof Player player) {
                m_6598_(player);
            }
        }
        if (fullHit) {
            m_5834_();
            Entity direct = source.m_7640_();
            if (direct != null) {
                double dx = direct.m_20185_() - m_20185_();
                double dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * 0.01D;
                    dz = (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * 0.01D;
                }
                m_147240_(0.4D, dx, dz);
            }
        }
        this.lastDamageSource = source;
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Applies the (event-adjusted) damage after armour, resistance and absorption. */
    protected void m_6475_(DamageSource source, float amount) { // actuallyHurt
        if (m_6673_(source)) {
            return;
        }
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0.0F) {
            return;
        }
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        // Forge's LivingDamageEvent is not posted before health drops.
        if (afterAbsorption != 0.0F) {
            m_21153_(m_21223_() - afterAbsorption);
        }
    }

    protected float m_21161_(DamageSource source, float amount) { // getDamageAfterArmorAbsorb
        // Worn armour loses no durability here, unlike the game.
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
            return amount;
        }
        float armor = m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float reduction = Mth.m_14036_(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        return amount * (1.0F - reduction / 25.0F);
    }

    protected float m_6515_(DamageSource source, float amount) { // getDamageAfterMagicAbsorb
        // Protection enchantments and bypass tags, which the game also applies, are ignored here.
        if (m_21023_(MobEffects.f_19606_)) {
            int level = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - level) / 25.0F, 0.0F);
        }
        return amount;
    }

    public void m_147240_(double strength, double x, double z) { // knockback
        // Forge's LivingKnockBackEvent is not posted here.
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) {
            return;
        }
        this.f_19812_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_, motion.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override
    public void m_6074_() { // kill
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    /** Posts LivingDeathEvent (cancel keeps it alive as the game does), then drops its loot through LivingDropsEvent. */
    public void m_6667_(DamageSource source) { // die
        if (ForgeHooks.onLivingDeath(this, source)) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        // Credit goes to the source's causing entity, not the game's kill-credit rule; sleep is
        // not ended and the dying pose is not set.
        Entity killer = source.m_7639_();
        if (killer instanceof LivingEntity living) {
            living.m_5993_(this, 0, source);
        }
        this.f_20890_ = true;
        if (!m_9236_().f_46443_) {
            m_6668_(source);
        }
    }

    public void m_5993_(Entity killed, int score, DamageSource source) { // awardKillScore
    }

    protected void m_6668_(DamageSource source) { // dropAllDeathLoot
        capturedDrops = new ArrayList<>();
        // Looting is fixed at 0, and no loot table, mob-loot rule or experience applies, unlike
        // the game.
        boolean recentlyHit = lastHurtByPlayerTime > 0 && f_19797_ - lastHurtByPlayerTime < 100;
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!ForgeHooks.onLivingDrops(this, source, drops, 0, recentlyHit)) {
            for (ItemEntity item : drops) {
                m_9236_().m_7967_(item);
            }
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { // dropCustomDeathLoot
    }

    protected void m_5907_() { // dropEquipment
    }

    @Override
    public Collection<ItemEntity> captureDrops() {
        return capturedDrops;
    }

    protected void m_6153_() { // tickDeath
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { // causeFallDamage
        // LivingFallEvent and the game's jump-boost reduction are missing here.
        int damage = Mth.m_14167_((fallDistance - 3.0F) * multiplier);
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    // ---- sleeping -------------------------------------------------------------------------

    public boolean m_5803_() { // isSleeping
        return sleepingPos != null;
    }

    public Optional<BlockPos> m_21257_() { // getSleepingPos
        return Optional.ofNullable(sleepingPos);
    }

    public void m_5802_(BlockPos pos) { // startSleeping
        if (m_20159_()) {
            m_8127_();
        }
        // The bed is not marked occupied and the sleeping pose is not set here.
        this.sleepingPos = pos;
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.6875D, pos.m_123343_() + 0.5D);
        m_20256_(Vec3.f_82478_);
    }

    public void m_5796_() { // stopSleeping
        // The game also frees the bed and restores the standing pose.
        this.sleepingPos = null;
    }

    // ---- movement -------------------------------------------------------------------------

    public float m_6080_() { // getYHeadRot
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) { // setYHeadRot
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) { // setYBodyRot
        this.f_20883_ = yBodyRot;
    }

    public boolean m_6147_() { // onClimbable
        return false;
    }

    @Override
    public boolean m_6094_() { // isPushable
        return m_6084_() && !m_5833_() && !m_6147_();
    }

    @Override
    public boolean m_6087_() { // isPickable
        return !m_213877_();
    }

    protected float m_6118_() { // getJumpPower
        // Fixed here; the game scales it by the block's jump factor and, on jumping, adds jump
        // boost and posts LivingJumpEvent.
        return 0.42F;
    }

    protected void m_6135_() { // jumpFromGround
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_, m_6118_(), motion.f_82481_);
        if (m_20142_()) {
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            m_20256_(m_20184_().m_82520_(-Mth.m_14031_(yaw) * 0.2F, 0.0D, Mth.m_14089_(yaw) * 0.2F));
        }
        this.f_19812_ = true;
    }

    protected boolean m_6107_() { // isImmobile
        // The game's LivingEntity treats only dying as immobile.
        return m_21224_() || m_5803_();
    }

    /** Whether this entity's own AI/physics run (Mob switches it off with NoAI). */
    protected boolean runsOwnMovement() {
        return true;
    }

    protected void m_6140_() { // serverAiStep
    }

    protected float getFrictionInfluencedSpeed(float friction) {
        return m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : 0.02F;
    }

    public void m_7023_(Vec3 input) { // travel
        double gravity = 0.08D;
        if (m_20069_()) {
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 motion = m_20184_().m_82490_(0.8D);
            if (!m_20068_()) {
                motion = motion.m_82520_(0.0D, -gravity / 16.0D, 0.0D);
            }
            if (f_19862_ && m_6147_()) {
                motion = new Vec3(motion.f_82479_, 0.3D, motion.f_82481_);
            }
            m_20256_(motion);
            return;
        }
        // Ground friction is fixed at 0.6 here, where the game reads the block below; lava, elytra
        // and levitation branches are missing.
        float blockFriction = m_20096_() ? 0.6F : 1.0F;
        float friction = blockFriction * 0.91F;
        m_19920_(getFrictionInfluencedSpeed(0.6F), input);
        if (m_6147_()) {
            this.f_19789_ = 0.0F;
            Vec3 motion = m_20184_();
            m_20334_(Mth.m_14008_(motion.f_82479_, -0.15D, 0.15D), Math.max(motion.f_82480_, -0.15D), Mth.m_14008_(motion.f_82481_, -0.15D, 0.15D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        if ((f_19862_ || f_20899_) && m_6147_()) {
            motion = new Vec3(motion.f_82479_, 0.2D, motion.f_82481_);
        }
        double y = motion.f_82480_;
        if (!m_20068_()) {
            y -= gravity;
        }
        m_20334_(motion.f_82479_ * friction, y * 0.98D, motion.f_82481_ * friction);
    }

    public void m_8107_() { // aiStep
        if (noJumpDelay > 0) {
            --noJumpDelay;
        }
        Vec3 motion = m_20184_();
        double mx = Math.abs(motion.f_82479_) < 0.003D ? 0.0D : motion.f_82479_;
        double my = Math.abs(motion.f_82480_) < 0.003D ? 0.0D : motion.f_82480_;
        double mz = Math.abs(motion.f_82481_) < 0.003D ? 0.0D : motion.f_82481_;
        m_20334_(mx, my, mz);
        if (m_6107_()) {
            this.f_20899_ = false;
            this.f_20900_ = 0.0F;
            this.f_20902_ = 0.0F;
        } else if (runsOwnMovement() && !m_9236_().f_46443_) {
            m_6140_();
        }
        if (f_20899_) {
            if (m_20069_()) {
                m_20256_(m_20184_().m_82520_(0.0D, 0.04D, 0.0D));
            } else if (m_20096_() && noJumpDelay == 0) {
                m_6135_();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        // Frozen ticks only fall here; the game also raises them in powder snow.
        if (!m_9236_().f_46443_ && !m_21224_()) {
            m_146917_(Math.max(0, m_146888_() - 2));
        }
        this.f_20900_ *= 0.98F;
        this.f_20902_ *= 0.98F;
        if (runsOwnMovement()) {
            m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        }
        m_6138_();
        if (!m_9236_().f_46443_ && f_19797_ % 40 == 0 && m_146890_() && !m_21224_()) {
            m_6469_(m_269291_().m_269109_(), 1.0F);
        }
    }

    protected void m_6138_() { // pushEntities
        // Clients push nothing here, and no cramming damage applies as it does under the game's
        // maxEntityCramming rule.
        if (m_9236_().f_46443_) {
            return;
        }
        for (Entity other : m_9236_().m_6443_(Entity.class, m_20191_(), e -> e.m_6094_() && e != this)) {
            if (!m_20365_(other)) {
                other.m_7334_(this);
            }
        }
    }

    @Override
    public void m_8119_() { // tick
        if (ForgeHooks.onLivingTick(this)) {
            return;
        }
        super.m_8119_();
        updatingUsingItem();
        updateSwingTime();
        if (!m_213877_()) {
            m_8107_();
        }
        if (m_213877_()) {
            return;
        }
        // Body turning is simpler than the game's: at most 30° a tick toward the motion and 75°
        // from the head, with Mob subclasses left out.
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        if (dx * dx + dz * dz > 0.0025D && !(this instanceof Mob)) {
            float moveYaw = (float) Mth.m_14136_(dz, dx) * (180F / (float) Math.PI) - 90.0F;
            this.f_20883_ = rotateToward(f_20883_, moveYaw, 30.0F);
        }
        float headOffset = Mth.m_14177_(f_20885_ - f_20883_);
        if (Math.abs(headOffset) > 75.0F) {
            this.f_20883_ = f_20885_ - Math.signum(headOffset) * 75.0F;
        }
    }

    protected static float rotateToward(float current, float target, float maxStep) {
        float diff = Mth.m_14036_(Mth.m_14177_(target - current), -maxStep, maxStep);
        return current + diff;
    }

    @Override
    public void m_6075_() { // baseTick
        this.f_20920_ = f_20921_;
        this.f_20886_ = f_20885_;
        this.f_20884_ = f_20883_;
        // No drowning, wall suffocation or world-border damage happens here, unlike the game.
        super.m_6075_();
        if (m_21224_() && !m_213877_()) {
            m_6153_();
        }
        if (f_20916_ > 0) {
            --f_20916_;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            this.lastHurtByMob = null;
        }
        if (lastHurtByPlayer != null && f_19797_ - lastHurtByPlayerTime > 100) {
            this.lastHurtByPlayer = null;
        }
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) {
            this.lastHurtMob = null;
        }
        m_21217_();
    }

    public boolean m_20984_(double x, double y, double z, boolean broadcast) { // randomTeleport
        double oldX = m_20185_();
        double oldY = m_20186_();
        double oldZ = m_20189_();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        Level level = m_9236_();
        boolean found = false;
        while (!found && pos.m_123342_() > level.m_141937_()) {
            BlockPos below = pos.m_7495_();
            if (level.m_8055_(below).m_280555_()) {
                found = true;
            } else {
                y--;
                pos = below;
            }
        }
        if (!found) {
            return false;
        }
        m_6021_(x, y, z);
        // The game checks the whole box for liquid, and first that the chunk is loaded; here only
        // the entity's block is tested, and broadcast is ignored.
        if (!blockBoxes(m_20191_()).isEmpty() || !level.m_8055_(m_20183_()).m_60819_().m_76178_()) {
            m_6021_(oldX, oldY, oldZ);
            return false;
        }
        stopNavigation();
        return true;
    }

    /** Stops path following after a teleport (Mob overrides). */
    protected void stopNavigation() {
    }

    // ---- save / load ----------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) {
                list.add(instance.m_19555_(new CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", list);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        // Attributes also load on the client here; fall flying, team, sleeping position and brain
        // are neither read nor saved, unlike the game.
        if (tag.m_128425_("Attributes", 9)) {
            attributes.m_22168_(tag.m_128437_("Attributes", 10));
        }
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (instance != null) {
                    activeEffects.put(instance.m_19544_(), instance);
                }
            }
        }
        if (tag.m_128425_("Health", 99)) {
            m_21153_(tag.m_128457_("Health"));
        }
        this.f_20916_ = tag.m_128448_("HurtTime");
        this.f_20919_ = tag.m_128448_("DeathTime");
    }
}
