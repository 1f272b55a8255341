/*
 * Runs server-side proximity effects around each player based on the SCP entity types near them,
 * and buffs nearby hostile SCPs when one of them dies. On the END phase of every tenth game tick,
 * each player who qualifies goes through seven checks in a fixed order. Each check searches a box
 * around the player and applies effects, sounds or messages. Within one scan the only shared state
 * is the set of doctor UUIDs. The surge cooldown is kept in each player's persistent data.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.entity.Scp0492Entity;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.entity.Scp131Entity;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.soldemex.scpoutline.entity.Scp999Entity;
import com.soldemex.scpoutline.util.ScpAiRules;
import com.soldemex.scpoutline.util.ScpThreatUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScpAdaptiveEvents {
    /**
     * Key in the player's persistent data that holds the game tick of the last surge message; only
     * processSurgeEvent reads or writes it.
     */
    private static final String TAG_SURGE_WARN_TICK = "scpoutline_surge_warn_tick";
    /**
     * Every interval used in the modulo checks below (20, 30, 40) is a multiple of this, so each
     * check fires on every second, third or fourth scan.
     */
    private static final int PLAYER_SCAN_INTERVAL_TICKS = 10;
    /**
     * 120 ticks means at least 12 scans pass between two surge messages to the same player.
     */
    private static final int SURGE_WARNING_COOLDOWN_TICKS = 120;
    private static final double SURGE_RADIUS = 30.0D;
    private static final double FRENZY_RADIUS = 26.0D;

    private ScpAdaptiveEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Returns unless the phase is END, the level's f_46443_ flag is false and the level is a
        // ServerLevel.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_ || !(event.level instanceof ServerLevel level)) {
            return;
        }

        long now = level.m_46467_();
        if (now % PLAYER_SCAN_INTERVAL_TICKS != 0L) {
            return;
        }

        // A new set is made for each scan and shared by all players in it, so a doctor within 18
        // blocks of several players buffs its minions only once per scan.
        Set<UUID> boostedDoctors = new HashSet<>();
        for (ServerPlayer player : level.m_6907_()) {
            // Players skipped here get no effects and receive no surge warning.
            if (!player.m_6084_() || ScpAiRules.isIgnoredPlayer(player)) {
                continue;
            }

            // Order matters: the 999 step removes f_19613_ and f_19615_, which the 096 and 106
            // steps just applied, so a player near SCP-999 loses them in the same scan.
            applyScp096Pressure(level, player, now);
            applyScp106Pressure(level, player, now);
            applyScp173Pressure(level, player, now);
            applyScp999Calming(level, player);
            applyScp131Marking(level, player, now);
            applyScp049CommandAura(level, player, now, boostedDoctors);
            processSurgeEvent(level, player, now);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        LivingEntity dead = event.getEntity();
        if (!ScpThreatUtil.isHostileScpEntity(dead)) {
            return;
        }

        // The search box is the dead entity's bounding box grown by 26 blocks, and the entity !=
        // dead test keeps the victim out of its own ally list.
        List<LivingEntity> allies = level.m_6443_(
                LivingEntity.class,
                dead.m_20191_().m_82400_(FRENZY_RADIUS),
                entity -> entity.m_6084_() && entity != dead && ScpThreatUtil.isHostileScpEntity(entity)
        );
        if (allies.isEmpty()) {
            return;
        }

        // Every living hostile SCP in range gets all three effects, for 160, 160 and 120 ticks.
        for (LivingEntity ally : allies) {
            // scp死后激怒与临时增益
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 1, false, true));
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 160, 0, false, true));
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0, false, true));
        }

        int nearbyCount = allies.size();
        // The count passed to the translation is the number of allies buffed; the dead entity is
        // not included.
        Component msg = Component.m_237110_("message.scpoutline.scp_frenzy_triggered", nearbyCount)
                .m_130940_(ChatFormatting.DARK_RED);
        for (ServerPlayer player : level.m_6907_()) {
            // The threshold 4096 is compared as a squared distance, as nearestSqr is below: 64 ×
            // 64 = 4096, so only players within 64 blocks are told.
            if (player.m_6084_() && player.m_20280_(dead) <= 4096.0D) {
                player.m_5661_(msg, true);
            }
        }

        level.m_5594_(null, dead.m_20183_(), SoundEvents.f_215775_, SoundSource.HOSTILE, 0.65F, 0.8F);
    }

    private static void applyScp096Pressure(ServerLevel level, ServerPlayer player, long now) {
        // scp096暴怒时玩家压力
        List<Scp096Entity> raging = level.m_6443_(
                Scp096Entity.class,
                player.m_20191_().m_82400_(18.0D),
                scp -> scp.m_6084_() && scp.isRaging()
        );
        if (raging.isEmpty()) {
            return;
        }

        // Both durations (40 and 30 ticks) outlast the 10-tick scan, so the effects stay on
        // without a gap while a raging 096 is near, and they lapse within 40 ticks once none is.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 0, false, true));
        if (now % 40L == 0L) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11850_, SoundSource.HOSTILE, 0.24F, 0.62F);
        }
    }

    private static void applyScp106Pressure(ServerLevel level, ServerPlayer player, long now) {
        // scp106靠近时的腐化压迫
        List<Scp106Entity> nearby = level.m_6443_(
                Scp106Entity.class,
                player.m_20191_().m_82400_(12.0D),
                LivingEntity::m_6084_
        );
        if (nearby.isEmpty()) {
            return;
        }

        // Keeps the smallest squared distance across all 106s in the 12-block box.
        double nearestSqr = Double.MAX_VALUE;
        for (Scp106Entity scp106 : nearby) {
            nearestSqr = Math.min(nearestSqr, scp106.m_20280_(player));
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 50, 1, false, true));
        // 25 is 5 squared, so the second effect applies only within 5 blocks; for example, a 106
        // at 4 blocks gives 16, which is at most 25.
        if (nearestSqr <= 25.0D) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 0, false, true));
        }
        if (now % 30L == 0L) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 0.22F, 0.55F);
        }
    }

    private static void applyScp173Pressure(ServerLevel level, ServerPlayer player, long now) {
        // scp173可视压迫与凝视反馈
        List<Scp173Entity> nearby = level.m_6443_(
                Scp173Entity.class,
                player.m_20191_().m_82400_(10.0D),
                LivingEntity::m_6084_
        );
        if (nearby.isEmpty()) {
            return;
        }

        boolean hasThreat = false;
        for (Scp173Entity scp173 : nearby) {
            // The m_142582_ check must pass in both directions; one mutual pair is enough, so the
            // loop stops there.
            if (scp173.m_142582_(player) && player.m_142582_(scp173)) {
                hasThreat = true;
                break;
            }
        }
        if (!hasThreat) {
            return;
        }

        // SCP-173 causes no effect here, only a sound on every fourth scan.
        if (now % 40L == 0L) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12442_, SoundSource.HOSTILE, 0.28F, 0.55F);
        }
    }

    private static void applyScp999Calming(ServerLevel level, ServerPlayer player) {
        // scp999平静光环
        List<Scp999Entity> nearby = level.m_6443_(
                Scp999Entity.class,
                player.m_20191_().m_82400_(8.0D),
                LivingEntity::m_6084_
        );
        if (nearby.isEmpty()) {
            return;
        }

        // The calming has no timer, so these five effects are removed and f_19605_ is renewed on
        // every scan while a 999 is within 8 blocks.
        player.m_21195_(MobEffects.f_19615_);
        player.m_21195_(MobEffects.f_19614_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19612_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 50, 0, false, true));
    }

    private static void applyScp131Marking(ServerLevel level, ServerPlayer player, long now) {
        // scp131侦测标记与发光协助
        List<Scp131Entity> nearby = level.m_6443_(
                Scp131Entity.class,
                player.m_20191_().m_82400_(16.0D),
                LivingEntity::m_6084_
        );
        // SCP-131 presence is checked on every scan, but marking happens only on every second one.
        if (nearby.isEmpty() || now % 20L != 0L) {
            return;
        }

        // Threats are searched within 24 blocks of the player, which is wider than the 16-block
        // SCP-131 search, and the SCP-131 need not be near the threat.
        List<LivingEntity> threats = level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(24.0D),
                entity -> entity.m_6084_() && ScpThreatUtil.isHostileScpEntity(entity)
        );
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        // The strict < keeps the first of several threats at equal distance.
        for (LivingEntity threat : threats) {
            double dist = player.m_20280_(threat);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = threat;
            }
        }
        if (nearest != null) {
            // Only the single nearest threat is marked, for 50 ticks, with the visibility flag
            // off.
            nearest.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 50, 0, false, false));
        }
    }

    private static void applyScp049CommandAura(ServerLevel level, ServerPlayer player, long now, Set<UUID> boostedDoctors) {
        // scp049群体指挥光环
        if (now % 20L != 0L) {
            return;
        }

        List<Scp049Entity> doctors = level.m_6443_(
                Scp049Entity.class,
                player.m_20191_().m_82400_(18.0D),
                LivingEntity::m_6084_
        );
        for (Scp049Entity doctor : doctors) {
            // Set.add returns false for a UUID already seen in this scan, so that doctor is
            // skipped.
            if (!boostedDoctors.add(doctor.m_20148_())) {
                continue;
            }

            // Minions are searched within 10 blocks of the doctor, not the player, so a minion
            // near two different doctors is buffed and gets m_5634_ twice.
            List<Scp0492Entity> minions = level.m_6443_(
                    Scp0492Entity.class,
                    doctor.m_20191_().m_82400_(10.0D),
                    LivingEntity::m_6084_
            );
            for (Scp0492Entity minion : minions) {
                minion.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 50, 0, false, true));
                minion.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 50, 0, false, true));
                minion.m_5634_(0.6F);
            }
        }
    }

    private static void processSurgeEvent(ServerLevel level, ServerPlayer player, long now) {
        // 周围敌对scp数量达到阈值时触发异常浪潮预警
        List<LivingEntity> hostile = level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(SURGE_RADIUS),
                entity -> entity.m_6084_() && ScpThreatUtil.isHostileScpEntity(entity)
        );
        // Three or more hostile SCPs within 30 blocks trigger the first effect, and five or more
        // add a second; for example, four SCPs give only the first.
        if (hostile.size() < 3) {
            return;
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, true));
        if (hostile.size() >= 5) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, true));
        }

        // Example: with lastWarn 1000, now 1110 gives 110 < 120 and the message is skipped; now
        // 1120 sends it.
        long lastWarn = player.getPersistentData().m_128454_(TAG_SURGE_WARN_TICK);
        if (now - lastWarn < SURGE_WARNING_COOLDOWN_TICKS) {
            return;
        }

        // The tick is stored before the message and sound go out, so the next 11 scans for this
        // player skip both while the effects above still apply.
        player.getPersistentData().m_128356_(TAG_SURGE_WARN_TICK, now);
        player.m_5661_(
                Component.m_237110_("message.scpoutline.anomaly_surge", hostile.size())
                        .m_130940_(ChatFormatting.RED),
                true
        );
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215767_, SoundSource.HOSTILE, 0.45F, 0.72F);
    }
}
