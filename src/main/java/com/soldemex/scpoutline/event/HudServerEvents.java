/*
 * Runs server-side HUD and SCP-5000 suit logic from Forge events. On the END phase of each player
 * tick (skipped when m_9236_().f_46443_ is set), tickPlayerEquipment updates flags, battery,
 * hacking and damage first. Then, for a ServerPlayer wearing a HUD helmet, an
 * HduStateSnapshotPacket is sent when the five HduState flags change or every tenth tick.
 * Full-suit and goggle wearers take separate paths. Target-change and hurt events let enabled
 * stealth drop mob targets and let an intact suit absorb damage. Timers and last-seen values live
 * in the player's persistent data under string keys.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.blockentity.Scp079TerminalBlockEntity;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.network.HduStateSnapshotPacket;
import com.soldemex.scpoutline.network.HudHitIndicatorPacket;
import com.soldemex.scpoutline.network.HudThreatAlertPacket;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HudServerEvents {
    /**
     * Persistent-data keys: the tick of the last low-battery message, the last announced damage
     * stage, and the tick of the last takeover warning. The tick values are compared against
     * f_19797_ to throttle messages.
     */
    private static final String LAST_LOW_BATTERY_TICK_TAG = "scpoutline_hud_low_battery_warn_tick";
    private static final String LAST_SUIT_STAGE_TAG = "scpoutline_scp5000_last_stage";
    private static final String LAST_HACK_WARNING_TICK_TAG = "scpoutline_scp5000_hack_warn_tick";

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private HudServerEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }

        Player player = event.player;
        // Equipment logic runs before the snapshot, so the packet carries flags already changed
        // this tick.
        tickPlayerEquipment(player);
        if (Scp5000SuitUtil.isHudHelmet(player.m_6844_(EquipmentSlot.HEAD))) {
            if (player instanceof ServerPlayer serverPlayer) {
                // Packs the five flags into bits 0x01 to 0x10. For example, enabled plus night
                // vision gives 0x03. The stored int makes change detection a single comparison.
                int mask = (HduState.isEnabled(player) ? 0x01 : 0)
                        | (HduState.isNightVisionEnabled(player) ? 0x02 : 0)
                        | (HduState.isStealthEnabled(player) ? 0x04 : 0)
                        | (HduState.isMaskEnabled(player) ? 0x08 : 0)
                        | (HduState.isAutoRepairEnabled(player) ? 0x10 : 0);
                // A packet goes out when f_19797_ is a multiple of 10, when the key is absent, or
                // when the mask differs. The client view is therefore refreshed at least every 10
                // ticks even without changes.
                boolean periodic = (player.f_19797_ % 10) == 0;
                if (periodic
                        || !player.getPersistentData().m_128441_("scpoutline_hud_last_snapshot")
                        || mask != player.getPersistentData().m_128451_("scpoutline_hud_last_snapshot")) {
                    // The mask is stored before sending, so the next tick compares against what
                    // was just sent.
                    player.getPersistentData().m_128405_("scpoutline_hud_last_snapshot", mask);
                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> serverPlayer),
                            new HduStateSnapshotPacket(
                                    HduState.isEnabled(player),
                                    HduState.isNightVisionEnabled(player),
                                    HduState.isStealthEnabled(player),
                                    HduState.isMaskEnabled(player),
                                    HduState.isAutoRepairEnabled(player)
                            )
                    );
                }
            }
        }
    }

    /**
     * Detects a newly worn suit or goggles, then branches into no HUD, goggles, partial suit or
     * full suit. The full-suit branch handles damage thresholds, hacking, battery drain, effects
     * and stage messages, and returns early whenever the battery is empty or the HUD is off.
     */
    private static void tickPlayerEquipment(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        boolean validHud = Scp5000SuitUtil.isHudHelmet(helmet);
        boolean fullSuit = Scp5000SuitUtil.isWearingFullSuit(player);
        // Goggles count only when the full suit is not worn, so the two paths never overlap.
        boolean goggles = Scp5000SuitUtil.isScp096Goggles(helmet) && !fullSuit;
        boolean specialHeadSuit = fullSuit || goggles;
        // The previous value is read before being overwritten, so the false-to-true edge can be
        // detected below.
        boolean wasSpecial = player.getPersistentData().m_128471_("scpoutline_hud_equipment_ready");
        player.getPersistentData().m_128379_("scpoutline_hud_equipment_ready", specialHeadSuit);

        // On the tick the suit or goggles start counting, HUD and night vision switch on if the
        // battery is above zero and a full suit is not destroyed. Later ticks leave the player's
        // own choices alone.
        if (specialHeadSuit && !wasSpecial) {
            Scp5000SuitUtil.ensureHelmetData(helmet);
            if (Scp5000SuitUtil.getBattery(helmet) > 0
                    && (!fullSuit || !Scp5000SuitUtil.isDestroyed(helmet))) {
                HduState.setEnabled(player, true);
                HduState.setNightVisionEnabled(player, true);
            }
        }

        // Without a HUD helmet only stealth visuals and auto repair are cleared; the other flags
        // keep their values.
        if (!validHud) {
            clearStealth(player);
            HduState.setAutoRepairEnabled(player, false);
            return;
        }

        if (goggles) {
            tickScp096Goggles(player, helmet);
            return;
        }

        // A HUD helmet without the rest of the suit forces every flag off and repeats the
        // requirement message every 80 ticks.
        if (!fullSuit) {
            HduState.setEnabled(player, false);
            HduState.setStealthEnabled(player, false);
            HduState.setMaskEnabled(player, false);
            HduState.setNightVisionEnabled(player, false);
            HduState.setAutoRepairEnabled(player, false);
            clearStealth(player);
            if (player.f_19797_ % 80 == 0) {
                player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_full_suit_required"), true);
            }
            return;
        }

        Scp5000SuitUtil.ensureHelmetData(helmet);
        // Mask mode belongs to the goggles path, so the full-suit path clears it on each tick.
        if (HduState.isMaskEnabled(player)) {
            HduState.setMaskEnabled(player, false);
        }

        int battery = Scp5000SuitUtil.getBattery(helmet);
        int suitDamage = Scp5000SuitUtil.getSuitDamage(helmet);
        // Thresholds are applied both before and after tickHackAndAutoRepair. That call can change
        // battery and suit damage through auto repair, takeover drain and damage pulses, and the
        // flags must match the values read afterwards.
        applySuitThresholdState(player, helmet, suitDamage);
        tickHackAndAutoRepair(player, helmet);
        battery = Scp5000SuitUtil.getBattery(helmet);
        suitDamage = Scp5000SuitUtil.getSuitDamage(helmet);
        applySuitThresholdState(player, helmet, suitDamage);
        // The flags and the message are handled only while isEnabled is true, so the empty-battery
        // message appears once on the transition. The player stays frozen on every tick until the
        // battery is above zero.
        if (battery <= 0) {
            if (HduState.isEnabled(player)) {
                HduState.setEnabled(player, false);
                HduState.setStealthEnabled(player, false);
                HduState.setMaskEnabled(player, false);
                HduState.setNightVisionEnabled(player, false);
                HduState.setAutoRepairEnabled(player, false);
                player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_empty"), true);
            }
            clearStealth(player);
            freezePlayerMovement(player);
            return;
        }

        boolean hudEnabled = HduState.isEnabled(player);
        if (!hudEnabled) {
            clearStealth(player);
            return;
        }

        // Drain builds up only when f_19797_ is a multiple of 20, which turns the config values
        // into per-second costs. For example, base 1, night vision 2 and stealth 3 cost 6 per
        // second, plus 1 when the air value had to be topped up.
        int drain = 0;
        if ((player.f_19797_ % 20) == 0) {
            drain += ScpBalanceConfig.suitBaseDrainPerSecond();

            // HDU draws power from the suit battery and keeps the oxygen gauge pinned while enabled.
            if (player.m_20146_() < player.m_6062_()) {
                player.m_20301_(player.m_6062_());
                drain += 1;
            }

            // This extra cost comes on top of the 20-tick gate, so it applies at most once every
            // 1200 ticks and only when m_38721_() holds.
            if ((player.f_19797_ % 1200) == 0 && player.m_36324_().m_38721_()) {
                player.m_36324_().m_38707_(1, 0.5f);
                drain += 2;
            }

            if (HduState.isNightVisionEnabled(player)) {
                drain += ScpBalanceConfig.suitNightVisionDrainPerSecond();
                // The 220-tick duration outlasts the 20-tick refresh interval, so the effect does
                // not lapse between refreshes.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, false));
            }

            // Stealth is charged only while isStealthBroken is false for this helmet.
            if (HduState.isStealthEnabled(player) && !Scp5000SuitUtil.isStealthBroken(helmet)) {
                drain += ScpBalanceConfig.suitStealthDrainPerSecond();
            }
        }

        if (drain > 0) {
            Scp5000SuitUtil.consumeBattery(helmet, drain);
            // The battery is read again so the cutoff and low-battery checks below see the value
            // after drain.
            battery = Scp5000SuitUtil.getBattery(helmet);
        }

        if (battery <= 0) {
            // Hard power cutoff: if no HDU component can be powered, force-disable dependent states.
            HduState.setEnabled(player, false);
            HduState.setStealthEnabled(player, false);
            HduState.setMaskEnabled(player, false);
            HduState.setNightVisionEnabled(player, false);
            HduState.setAutoRepairEnabled(player, false);
            player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_empty"), true);
            clearStealth(player);
            freezePlayerMovement(player);
            return;
        }

        // The low-battery message is throttled and repeats only when more than 200 ticks have
        // passed since the tick stored under LAST_LOW_BATTERY_TICK_TAG.
        if (battery <= ScpBalanceConfig.suitLowBatteryThreshold()) {
            long last = player.getPersistentData().m_128454_(LAST_LOW_BATTERY_TICK_TAG);
            if (player.f_19797_ - last > 200) {
                player.getPersistentData().m_128356_(LAST_LOW_BATTERY_TICK_TAG, player.f_19797_);
                player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_low"), true);
            }
        }

        // The 40-tick effect is renewed on each tick while stealth is on. clearStealth skips
        // players who still have this effect, so after stealth is turned off, visibility returns
        // only once the effect runs out.
        if (HduState.isStealthEnabled(player)) {
            player.m_6842_(true);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false, false));
        } else {
            clearStealth(player);
        }

        // The speed effect is renewed at 40 ticks on each tick, so it ends shortly after the suit
        // is destroyed or unpowered.
        if (!Scp5000SuitUtil.isDestroyed(helmet)) {
            // Small movement speed buff for intact HDU suits only.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false, false));
        }

        // Leak damage applies on each multiple of suitLeakDamageIntervalTicks while the suit is
        // critical but not yet destroyed.
        if (Scp5000SuitUtil.isCriticalDamage(helmet)
                && !Scp5000SuitUtil.isDestroyed(helmet)
                && player.f_19797_
                % ScpBalanceConfig.suitLeakDamageIntervalTicks() == 0) {
            player.m_6469_(player.m_269291_().m_269264_(), ScpBalanceConfig.suitLeakDamageAmount());
        }

        // Stage messages run last, so they reflect damage after this tick's repair and takeover
        // pulses.
        updateSuitStageWarning(player, helmet);
    }

    /**
     * In the goggles path stealth and auto repair are unavailable, and night vision and mask are
     * forced on while enabled. Every 20 ticks the battery pays base, night vision and mask drain.
     * Unlike the suit path, an empty battery here does not freeze movement.
     */
    private static void tickScp096Goggles(Player player, ItemStack helmet) {
        Scp5000SuitUtil.ensureHelmetData(helmet);

        if (HduState.isStealthEnabled(player)) {
            HduState.setStealthEnabled(player, false);
        }
        if (HduState.isAutoRepairEnabled(player)) {
            HduState.setAutoRepairEnabled(player, false);
        }

        int battery = Scp5000SuitUtil.getBattery(helmet);
        if (battery <= 0) {
            if (HduState.isEnabled(player)) {
                HduState.setEnabled(player, false);
                HduState.setStealthEnabled(player, false);
                HduState.setMaskEnabled(player, false);
                HduState.setNightVisionEnabled(player, false);
                HduState.setAutoRepairEnabled(player, false);
                player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_empty"), true);
            }
            clearStealth(player);
            return;
        }

        if (!HduState.isEnabled(player)) {
            clearStealth(player);
            return;
        }

        if (!HduState.isNightVisionEnabled(player)) {
            HduState.setNightVisionEnabled(player, true);
        }
        if (!HduState.isMaskEnabled(player)) {
            HduState.setMaskEnabled(player, true);
        }

        int drain = 0;
        if ((player.f_19797_ % 20) == 0) {
            drain += ScpBalanceConfig.suitBaseDrainPerSecond();
            drain += ScpBalanceConfig.suitNightVisionDrainPerSecond();
            drain += ScpBalanceConfig.suitMaskDrainPerSecond();
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, false));
        }

        if (drain > 0) {
            Scp5000SuitUtil.consumeBattery(helmet, drain);
            battery = Scp5000SuitUtil.getBattery(helmet);
        }

        if (battery <= 0) {
            HduState.setEnabled(player, false);
            HduState.setStealthEnabled(player, false);
            HduState.setMaskEnabled(player, false);
            HduState.setNightVisionEnabled(player, false);
            HduState.setAutoRepairEnabled(player, false);
            player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_empty"), true);
            clearStealth(player);
            return;
        }

        if (battery <= ScpBalanceConfig.suitLowBatteryThreshold()) {
            long last = player.getPersistentData().m_128454_(LAST_LOW_BATTERY_TICK_TAG);
            if (player.f_19797_ - last > 200) {
                player.getPersistentData().m_128356_(LAST_LOW_BATTERY_TICK_TAG, player.f_19797_);
                player.m_5661_(Component.m_237115_("message.scpoutline.hud_battery_low"), true);
            }
        }

        // Goggles give no stealth, so stealth visibility is cleared at the end of every powered
        // tick.
        clearStealth(player);
    }

    /**
     * Cancels a mob's switch to a player target while that player wears the full suit with HUD and
     * stealth enabled and stealth unbroken. Both the event's new target and the mob's own target
     * through m_6710_ are set to null.
     */
    @SubscribeEvent
    public static void onMobChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // SCP-096はHDUのJAMによる解除対象外にする
        if (mob instanceof Scp096Entity) {
            return;
        }
        // Only targets that are players are affected; switches to any other entity pass through
        // unchanged.
        if (!(event.getNewTarget() instanceof Player player)) {
            return;
        }

        ItemStack head = Scp5000SuitUtil.getHudHelmet(player);
        if (head.m_41619_() || !Scp5000SuitUtil.isWearingFullSuit(player)) {
            return;
        }
        if (!HduState.isStealthEnabled(player) || !HduState.isEnabled(player)) {
            return;
        }
        if (Scp5000SuitUtil.isStealthBroken(head)) {
            return;
        }

        event.setNewTarget(null);
        mob.m_6710_(null);
    }

    /**
     * Turns incoming damage on an intact full suit into suit damage. Below the leak threshold the
     * player takes nothing. From the leak threshold up, the player takes 35% with a floor of 0.6;
     * for example, 10 becomes 3.5 and 1 becomes 0.6. On the hit that reaches the destroyed
     * threshold, the full amount passes through.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }

        ItemStack head = Scp5000SuitUtil.getHudHelmet(player);
        if (head.m_41619_() || !Scp5000SuitUtil.isWearingFullSuit(player)) {
            return;
        }

        // Damage sources tagged DamageTypeTags.f_268738_ skip the suit entirely and add no suit
        // damage.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        if (event.getAmount() <= 0.0f) {
            return;
        }

        // Once destroyed, the suit absorbs nothing and no hit indicator is sent.
        if (Scp5000SuitUtil.isDestroyed(head)) {
            return;
        }

        // addSuitDamage returns the new total, which is compared against the percent thresholds
        // from ScpBalanceConfig.
        int totalDamage  = Scp5000SuitUtil.addSuitDamage(head, event.getAmount());
        Entity source = event.getSource().m_7639_();
        Vec3 directHit = event.getSource().m_7270_();
        // The indicator uses the raw amount, before any reduction below.
        sendHitDirectionPacket(player, source, directHit, event.getAmount());

        if (totalDamage >= ScpBalanceConfig.suitDestroyedPercent()) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_destroyed"), true);
            return;
        }

        if (totalDamage >= ScpBalanceConfig.suitLeakStartPercent()) {
            event.setAmount(Math.max(0.6f, event.getAmount() * 0.35f));
            return;
        }

        event.setAmount(0.0f);
    }

    /**
     * On every suitHackScanIntervalTicks tick (at least 1), hack progress rises by computeHackGain
     * or decays, and enabled auto repair spends battery to mend damage and lower progress. Jam
     * thresholds are then checked on every tick. Reaching the takeover threshold starts a timed
     * takeover that drains battery and pulses damage into both player and suit.
     */
    private static void tickHackAndAutoRepair(Player player, ItemStack helmet) {
        int interval = Math.max(1, ScpBalanceConfig.suitHackScanIntervalTicks());
        if ((player.f_19797_ % interval) == 0) {
            int gain = computeHackGain(player);
            if (gain > 0) {
                Scp5000SuitUtil.addHackProgress(helmet, gain);
            } else {
                // Decay is rounded and floored at 1, so progress always falls on a scan with no
                // gain, even when the configured decay is below 0.5.
                int decay = Math.max(1, (int) Math.round(ScpBalanceConfig.suitHackDecayPerSecond()));
                Scp5000SuitUtil.addHackProgress(helmet, -decay);
            }

            if (HduState.isEnabled(player)
                    && HduState.isAutoRepairEnabled(player)
                    && !Scp5000SuitUtil.isUnderTakeover(helmet)) {
                // Auto repair turns itself off, with a message, when the battery on a scan tick is
                // below the start minimum.
                if (Scp5000SuitUtil.getBattery(helmet) < ScpBalanceConfig.suitAutoRepairMinBatteryToStart()) {
                    HduState.setAutoRepairEnabled(player, false);
                    player.m_5661_(Component.m_237115_("message.scpoutline.hdu_auto_repair_low_battery"), true);
                } else {
                    int repairDrain = ScpBalanceConfig.suitAutoRepairDrainPerSecond();
                    if (repairDrain > 0) {
                        Scp5000SuitUtil.consumeBattery(helmet, repairDrain);
                    }

                    if (!Scp5000SuitUtil.isDestroyed(helmet)) {
                        Scp5000SuitUtil.repairSuitDamage(helmet, ScpBalanceConfig.suitAutoRepairRepairPerSecond());
                    }
                    Scp5000SuitUtil.addHackProgress(helmet, -ScpBalanceConfig.suitAutoRepairHackReducePerSecond());
                }
            }
        }

        int hack = Scp5000SuitUtil.getHackProgress(helmet);
        if (hack >= ScpBalanceConfig.suitHackStealthJamThreshold() && HduState.isStealthEnabled(player)) {
            HduState.setStealthEnabled(player, false);
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_hack_stealth_jammed"), true);
        }
        if (hack >= ScpBalanceConfig.suitHackMaskJamThreshold() && HduState.isMaskEnabled(player)) {
            HduState.setMaskEnabled(player, false);
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_hack_mask_jammed"), true);
        }

        // A takeover starts only when none is running, so its timer is not reset while counting
        // down.
        if (!Scp5000SuitUtil.isUnderTakeover(helmet)
                && hack >= ScpBalanceConfig.suitHackTakeoverThreshold()) {
            Scp5000SuitUtil.setTakeoverTicks(helmet, ScpBalanceConfig.suitHackTakeoverTicks());
            HduState.setStealthEnabled(player, false);
            HduState.setAutoRepairEnabled(player, false);
            sendHackWarning(player, Component.m_237115_("message.scpoutline.scp5000_hack_takeover_start"), 3);
        }

        if (!Scp5000SuitUtil.isUnderTakeover(helmet)) {
            return;
        }

        // Stealth and auto repair are forced off on every takeover tick, overriding toggles made
        // during it.
        HduState.setStealthEnabled(player, false);
        HduState.setAutoRepairEnabled(player, false);

        if ((player.f_19797_ % 20) == 0) {
            Scp5000SuitUtil.consumeBattery(helmet, ScpBalanceConfig.suitHackTakeoverBatteryDrainPerSecond());
        }

        int pulse = Math.max(1, ScpBalanceConfig.suitHackTakeoverDamagePulseTicks());
        if ((player.f_19797_ % pulse) == 0) {
            float takeoverHit = ScpBalanceConfig.suitHackTakeoverDamagePulseAmount();
            player.m_6469_(player.m_269291_().m_269264_(), takeoverHit);
            Scp5000SuitUtil.addSuitDamage(helmet, takeoverHit);
        }

        long lastWarn = player.getPersistentData().m_128454_(LAST_HACK_WARNING_TICK_TAG);
        if (player.f_19797_ - lastWarn >= ScpBalanceConfig.suitHackWarningCooldownTicks()) {
            player.getPersistentData().m_128356_(LAST_HACK_WARNING_TICK_TAG, player.f_19797_);
            sendHackWarning(
                    player,
                    Component.m_237115_("message.scpoutline.scp5000_hack_takeover_active"),
                    3
            );
        }

        // The countdown decrements once per tick, so suitHackTakeoverTicks maps directly to
        // takeover length in ticks.
        int remaining = Scp5000SuitUtil.decrementTakeoverTick(helmet);
        if (remaining <= 0) {
            // On expiry, progress is capped at the mask-jam threshold; for example, with a mask
            // threshold of 60 and progress of 100, it drops to 60. The mask stays jammed, and a
            // new takeover does not start at once as long as the takeover threshold is higher.
            int resetToMask = Math.min(
                    ScpBalanceConfig.suitHackMaskJamThreshold(),
                    Scp5000SuitUtil.getHackProgress(helmet)
            );
            Scp5000SuitUtil.setHackProgress(helmet, resetToMask);
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_hack_takeover_end"), true);
        }
    }

    /**
     * Scans a square of chunks around the player's chunk, skipping those for which m_7232_ is
     * false. It looks for Scp079TerminalBlockEntity instances that are powered, network-enabled
     * and not refusing, and within range of their block centre. Each one adds a base gain plus a
     * proximity bonus, scaled by aggression.
     */
    private static int computeHackGain(Player player) {
        double range = ScpBalanceConfig.suitHackScanRange();
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return 0;
        }

        // The chunk radius comes from range/16 through m_14165_ with a floor of 1. The loops cover
        // 2*radius+1 chunks per side.
        int chunkRange = Math.max(1, Mth.m_14165_(range / 16.0));
        ChunkPos center = player.m_146902_();
        boolean foundActiveScp079 = false;
        double gain = 0.0;

        for (int cx = center.f_45578_ - chunkRange; cx <= center.f_45578_ + chunkRange; cx++) {
            for (int cz = center.f_45579_ - chunkRange; cz <= center.f_45579_ + chunkRange; cz++) {
                if (!level.m_7232_(cx, cz)) {
                    continue;
                }
                LevelChunk chunk = level.m_6325_(cx, cz);
                if (chunk.m_62954_().isEmpty()) {
                    continue;
                }

                for (BlockEntity be : chunk.m_62954_().values()) {
                    if (!(be instanceof Scp079TerminalBlockEntity terminal)) {
                        continue;
                    }

                    if (!terminal.isPowered() || !terminal.isNetworkEnabled() || terminal.isRefusing()) {
                        continue;
                    }

                    BlockPos pos = terminal.m_58899_();
                    double distSq = player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    // Squared distances are compared, so no square root is taken for terminals out
                    // of range.
                    if (distSq > range * range) {
                        continue;
                    }

                    foundActiveScp079 = true;
                    double dist = Math.sqrt(Math.max(0.0001, distSq));
                    double proximity = 1.0 - Mth.m_14008_(dist / range, 0.0, 1.0);
                    // Negative aggression counts as 0, giving a scale of 1.0. Aggression 100 gives
                    // 1.75, and 200 gives 2.5.
                    double aggressionScale = 1.0 + (Math.max(0, terminal.getAggression()) / 100.0) * 0.75;
                    gain += (ScpBalanceConfig.suitHackGainPerThreatBase()
                            + ScpBalanceConfig.suitHackGainPerThreatDistanceBonus() * proximity) * aggressionScale;
                }
            }
        }

        if (!foundActiveScp079) {
            return 0;
        }
        // Any qualifying terminal yields at least 1 even when the sum is tiny. None yields 0,
        // which makes the caller apply decay instead.
        return Math.max(1, (int) Math.ceil(gain));
    }

    /**
     * Shows msg through m_5661_ and, for a ServerPlayer, also sends a HudThreatAlertPacket with
     * the given level and a fixed 90.
     */
    private static void sendHackWarning(Player player, Component msg, int level) {
        player.m_5661_(msg, true);
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new HudThreatAlertPacket(msg, level, 90)
            );
        }
    }

    /**
     * Restores visibility only when m_20145_() is true and the f_19609_ effect is gone, so stealth
     * held up by that effect is left to run out rather than being cut short.
     */
    private static void clearStealth(Player player) {
        if (!player.m_20145_() || player.m_21023_(MobEffects.f_19609_)) {
            return;
        }
        player.m_6842_(false);
    }

    /**
     * Zeroes horizontal motion and caps vertical motion at 0.08, so downward motion is kept but
     * upward motion is limited. The f_19597_ effect at amplifier 7 is renewed for 30 ticks on each
     * call.
     */
    private static void freezePlayerMovement(Player player) {
        Vec3 motion = player.m_20184_();
        player.m_20334_(0.0, Math.min(0.08, motion.f_82480_), 0.0);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 7, false, false, false));
    }

    /**
     * Clears stealth at the stealth-break damage level and every flag once isDestroyed holds.
     * Flags are written only when currently set.
     */
    private static void applySuitThresholdState(Player player, ItemStack helmet, int suitDamage) {
        if (suitDamage >= ScpBalanceConfig.suitStealthBreakPercent() && HduState.isStealthEnabled(player)) {
            HduState.setStealthEnabled(player, false);
        }
        if (Scp5000SuitUtil.isDestroyed(helmet) && HduState.isEnabled(player)) {
            HduState.setEnabled(player, false);
            HduState.setNightVisionEnabled(player, false);
            HduState.setMaskEnabled(player, false);
            HduState.setStealthEnabled(player, false);
            HduState.setAutoRepairEnabled(player, false);
        }
    }

    /**
     * Maps damage to stage 0, 1, 3 or 4, checking the highest threshold first, and messages only
     * when the stage changes. Falling back to stage 0 through repair updates the stored stage
     * without a message.
     */
    private static void updateSuitStageWarning(Player player, ItemStack helmet) {
        int damage = Scp5000SuitUtil.getSuitDamage(helmet);
        int stage;
        if (damage >= ScpBalanceConfig.suitDestroyedPercent()) {
            stage = 4;
        } else if (damage >= ScpBalanceConfig.suitLeakStartPercent()) {
            stage = 3;
        } else if (damage >= ScpBalanceConfig.suitStealthBreakPercent()) {
            stage = 1;
        } else {
            stage = 0;
        }

        int last = player.getPersistentData().m_128451_(LAST_SUIT_STAGE_TAG);
        if (stage == last) {
            return;
        }

        player.getPersistentData().m_128405_(LAST_SUIT_STAGE_TAG, stage);
        if (stage == 1) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_stealth_broken"), true);
        } else if (stage == 3) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_critical"), true);
        } else if (stage == 4) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp5000_destroyed"), true);
        }
    }

    /**
     * Chooses the hit origin from the source position, else the attacker position, else a point
     * one unit along the reversed m_20154_() vector from the player. It then sends the origin's
     * yaw relative to m_146908_() and an intensity from amount/12 bounded between 0.2 and 1.0; for
     * example, 6 damage gives 0.5 before bounding.
     */
    private static void sendHitDirectionPacket(Player player, Entity attacker, Vec3 sourcePosition, float amount) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        Vec3 source = sourcePosition;
        if (source == null && attacker != null) {
            source = attacker.m_20182_();
        }
        if (source == null) {
            source = player.m_20182_().m_82549_(player.m_20154_().m_82490_(-1.0));
        }

        Vec3 horizontal = source.m_82546_(player.m_20182_());
        // Only the f_82481_ and f_82479_ components feed the angle, so height difference does not
        // affect the direction.
        float yaw = (float) (Mth.m_14136_(horizontal.f_82481_, horizontal.f_82479_) * (180.0 / Math.PI)) - 90f;
        float relative = Mth.m_14177_(yaw - player.m_146908_());
        float intensity = Mth.m_14036_(amount / 12.0f, 0.2f, 1.0f);

        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new HudHitIndicatorPacket(relative, intensity)
        );
    }

}
