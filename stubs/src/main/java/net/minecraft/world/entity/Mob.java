// Stand-in for the game's Mob class: goal and target selectors run from the AI step, navigation/move/look/jump controls, target (with LivingChangeTargetEvent), NoAI, equipment with drop chances, melee attack.
package net.minecraft.world.entity;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends net.minecraft.world.entity.LivingEntity {
    public final GoalSelector f_21345_; // goalSelector
    public final GoalSelector f_21346_; // targetSelector
    protected int f_21364_; // xpReward
    protected LookControl f_21365_; // lookControl
    protected MoveControl f_21342_; // moveControl
    protected JumpControl f_21343_; // jumpControl
    protected PathNavigation f_21344_; // navigation
    private final Sensing sensing;
    private final java.util.List<ItemStack> handItems = new java.util.ArrayList<>(java.util.Collections.nCopies(2, ItemStack.f_41583_));
    protected final float[] f_21347_ = new float[2]; // handDropChances
    private final java.util.List<ItemStack> armorItems = new java.util.ArrayList<>(java.util.Collections.nCopies(4, ItemStack.f_41583_));
    protected final float[] f_21348_ = new float[4]; // armorDropChances
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean aggressive;
    private boolean leftHanded;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        Arrays.fill(f_21348_, 0.085F);
        Arrays.fill(f_21347_, 0.085F);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() { // registerGoals
    }

    protected PathNavigation m_6037_(Level level) { // createNavigation
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() { // getNavigation
        return f_21344_;
    }

    public LookControl m_21563_() { // getLookControl
        return f_21365_;
    }

    public MoveControl m_21566_() { // getMoveControl
        return f_21342_;
    }

    public JumpControl m_21569_() { // getJumpControl
        return f_21343_;
    }

    public Sensing m_21574_() { // getSensing
        return sensing;
    }

    @Override
    public void m_7910_(float speed) { // setSpeed
        super.m_7910_(speed);
        m_21564_(speed);
    }

    public int m_8085_() { // getMaxHeadXRot
        return 40;
    }

    public int m_8132_() { // getMaxHeadYRot
        return 75;
    }

    public int m_8080_() { // getHeadRotSpeed
        return 10;
    }

    // ---- target ---------------------------------------------------------------------------

    @Override
    public LivingEntity m_5448_() { // getTarget
        return target;
    }

    /** Posts LivingChangeTargetEvent; a cancelled event keeps the old target, otherwise the event's new target is taken. */
    public void m_6710_(LivingEntity newTarget) { // setTarget
        LivingChangeTargetEvent event = ForgeHooks.onLivingChangeTarget(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!event.isCanceled()) {
            this.target = event.getNewTarget();
        }
    }

    public boolean m_5912_() { // isAggressive
        return aggressive;
    }

    public void m_21561_(boolean aggressive) { // setAggressive
        this.aggressive = aggressive;
    }

    public void m_21391_(Entity entity, float maxYaw, float maxPitch) { // lookAt
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        double dy = entity instanceof LivingEntity living ? living.m_20188_() - m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D - m_20188_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
        float pitch = (float) (-(Mth.m_14136_(dy, horizontal) * (180F / Math.PI)));
        m_146926_(rotateToward(m_146909_(), pitch, maxPitch));
        m_146922_(rotateToward(m_146908_(), yaw, maxYaw));
    }

    // ---- flags ----------------------------------------------------------------------------

    public boolean m_21525_() { // isNoAi
        return noAi;
    }

    public void m_21557_(boolean noAi) { // setNoAi
        this.noAi = noAi;
    }

    @Override
    protected boolean runsOwnMovement() {
        return !noAi;
    }

    public boolean m_21532_() { // isPersistenceRequired
        return persistenceRequired;
    }

    public void m_21530_() { // setPersistenceRequired
        this.persistenceRequired = true;
    }

    public boolean m_21531_() { // canPickUpLoot
        return canPickUpLoot;
    }

    public void m_21553_(boolean canPickUpLoot) { // setCanPickUpLoot
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean m_21526_() { // isLeftHanded
        return leftHanded;
    }

    public void m_21559_(boolean leftHanded) { // setLeftHanded
        this.leftHanded = leftHanded;
    }

    protected boolean m_8028_() { // shouldDespawnInPeaceful
        return false;
    }

    public boolean m_6785_(double distanceSqr) { // removeWhenFarAway
        return true;
    }

    // ---- spawning -------------------------------------------------------------------------

    public SpawnGroupData m_6518_(LevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData, CompoundTag tag) { // finalizeSpawn
        // The game's finalizeSpawn also adds a random multiplier to the follow range attribute
        // before choosing the hand; this stub only sets left-handedness, at the same 5 percent
        // chance.
        m_21559_(f_19796_.m_188501_() < 0.05F);
        return groupData;
    }

    public boolean m_5545_(LevelAccessor level, MobSpawnType spawnType) { // checkSpawnRules
        return true;
    }

    /** Free of blocks and fluids where it stands. */
    public boolean m_6914_(LevelReader level) { // checkSpawnObstruction
        // The level argument is ignored. This stub tests its own level, and for fluid only at the
        // mob's block position; the game tests the given level for any liquid in the bounding box
        // and for unobstructed space.
        return blockBoxes(m_20191_()).isEmpty() && m_9236_().m_8055_(m_20183_()).m_60819_().m_76178_();
    }

    // ---- equipment ------------------------------------------------------------------------

    @Override
    public Iterable<ItemStack> m_6168_() { // getArmorSlots
        return armorItems;
    }

    public Iterable<ItemStack> m_6167_() { // getHandSlots
        return handItems;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems.get(slot.m_20749_()) : armorItems.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            handItems.set(slot.m_20749_(), stack);
        } else {
            armorItems.set(slot.m_20749_(), stack);
        }
    }

    public void m_21409_(EquipmentSlot slot, float chance) { // setDropChance
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            f_21347_[slot.m_20749_()] = chance;
        } else {
            f_21348_[slot.m_20749_()] = chance;
        }
    }

    protected float m_21519_(EquipmentSlot slot) { // getEquipmentDropChance
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? f_21347_[slot.m_20749_()] : f_21348_[slot.m_20749_()];
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { // dropCustomDeathLoot
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            boolean guaranteed = chance > 1.0F;
            // Unlike the game, items with the curse of vanishing are not held back, and
            // non-guaranteed drops keep their durability; the game randomizes damage on damageable
            // items.
            if (!stack.m_41619_() && (recentlyHit || guaranteed) && Math.max(f_19796_.m_188501_() - looting * 0.01F, 0.0F) < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ---- interaction and attack -----------------------------------------------------------

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
        // The game's interact also handles leashing and unleashing, name tags and spawn eggs
        // before handing off to mobInteract; this stub goes straight to mobInteract for any living
        // mob.
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { // mobInteract
        return InteractionResult.PASS;
    }

    /** Melee hit with the ATTACK_DAMAGE attribute as a mob attack; knockback from ATTACK_KNOCKBACK. */
    @Override
    public boolean m_7327_(Entity target) { // doHurtTarget
        // Unlike the game, no enchantment damage or knockback bonus is added, fire aspect is not
        // applied, and held axes do not disable a player's shield.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                living.m_147240_(knockback * 0.5F, Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F)), -Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F)));
                m_20256_(m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
            }
            m_21335_(target);
        }
        return hit;
    }

    // ---- AI step --------------------------------------------------------------------------

    @Override
    protected final void m_6140_() { // serverAiStep
        ++f_20891_;
        sensing.m_26789_();
        // Both selectors get a full tick on every call here, whereas the game does a full tick
        // only on alternate ticks and otherwise updates just the running goals.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    protected void m_8024_() { // customServerAiStep
    }

    @Override
    protected void stopNavigation() {
        f_21344_.m_26573_();
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!m_213877_() && !m_9236_().f_46443_ && !m_21525_()) {
            // the body follows the head the way the game's body-rotation control settles it
            this.f_20883_ = rotateToward(f_20883_, m_146908_(), 30.0F);
        }
    }

    // ---- save / load ----------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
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
        ListTag armorChances = new ListTag();
        for (float chance : f_21348_) {
            armorChances.add(FloatTag.m_128566_(chance));
        }
        tag.m_128365_("ArmorDropChances", armorChances);
        ListTag handChances = new ListTag();
        for (float chance : f_21347_) {
            handChances.add(FloatTag.m_128566_(chance));
        }
        tag.m_128365_("HandDropChances", handChances);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128425_("CanPickUpLoot", 1)) {
            m_21553_(tag.m_128471_("CanPickUpLoot"));
        }
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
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
        if (tag.m_128425_("ArmorDropChances", 9)) {
            ListTag list = tag.m_128437_("ArmorDropChances", 5);
            for (int i = 0; i < list.size() && i < f_21348_.length; i++) {
                f_21348_[i] = list.m_128775_(i);
            }
        }
        if (tag.m_128425_("HandDropChances", 9)) {
            ListTag list = tag.m_128437_("HandDropChances", 5);
            for (int i = 0; i < list.size() && i < f_21347_.length; i++) {
                f_21347_[i] = list.m_128775_(i);
            }
        }
        m_21559_(tag.m_128471_("LeftHanded"));
        m_21557_(tag.m_128471_("NoAI"));
    }
}
