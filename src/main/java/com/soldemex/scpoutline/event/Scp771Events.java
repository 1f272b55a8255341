/*
 * On each server tick, living entities marked for harvest by SCP-771 are held and drained. If the
 * owning SCP-771 can't be found or is dead, the mark is cleared. Once the end tick is reached, the
 * victim is killed outright. Otherwise the victim is kept paralysed and pulled toward its owner,
 * and on a schedule it takes growing damage and effects while the owner absorbs tissue. A marked
 * entity that dies has its mark cleared.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.entity.Scp771Entity;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.Scp771Util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Scp771Events {
    private Scp771Events() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        LivingEntity victim = event.getEntity();
        if (!victim.m_6084_() || !Scp771Util.isHarvestMarked(victim)) {
            return;
        }
        Scp771Entity owner = Scp771Util.resolveOwner(level, victim);
        if (owner == null || !owner.m_6084_()) {
            Scp771Util.clearHarvestMark(victim);
            return;
        }

        long now = level.m_46467_();
        long endTick = Scp771Util.getHarvestEndTick(victim);
        // An end tick of 0 or less means there is no deadline.
        if (endTick > 0L && now >= endTick) {
            // Maximum float damage kills the victim regardless of health, and the mark is cleared
            // right after.
            victim.m_6469_(level.m_269111_().m_269425_(), Float.MAX_VALUE);
            Scp771Util.clearHarvestMark(victim);
            return;
        }

        // Paralysis is applied for 80 ticks, and only when it is missing, so it is not reset every
        // tick.
        if (!victim.m_21023_(ModMobEffects.SCP771_PARALYSIS.get())) {
            victim.m_7292_(new MobEffectInstance(ModMobEffects.SCP771_PARALYSIS.get(), 80, 0, false, true));
        }

        // The pull aims 0.9 blocks above the owner and only acts beyond 3 blocks. The old velocity
        // is scaled by 0.38 and a push of 0.08 + min(0.20, dist × 0.008) is added. At 10 blocks
        // the push is 0.16, and from 25 blocks on it stays at 0.28.
        Vec3 pull = owner.m_20182_().m_82520_(0.0D, 0.9D, 0.0D).m_82546_(victim.m_20182_());
        double dist = pull.m_82553_();
        if (dist > 3.0D) {
            Vec3 dir = pull.m_82541_();
            double speed = 0.08D + Math.min(0.20D, dist * 0.008D);
            victim.m_20256_(victim.m_20184_().m_82490_(0.38D).m_82549_(dir.m_82490_(speed)));
            victim.f_19864_ = true;
        }

        long nextDamage = Scp771Util.getNextDamageTick(victim);
        // With no damage tick stored yet, the first hit is scheduled 40 ticks ahead.
        if (nextDamage <= 0L) {
            nextDamage = now + 40L;
            Scp771Util.setNextDamageTick(victim, nextDamage);
        }
        if (now < nextDamage) {
            return;
        }

        long startTick = Scp771Util.getHarvestStartTick(victim);
        // Progress counts minutes since the harvest began, at 1200 ticks per minute. At 10 minutes
        // the damage is 0.6 + 4.5 = 5.1. The added part caps at 8, for a top of 8.6, and the
        // weakness-style amplifier 1 + progress/2 caps at 4.
        float progress = (float) Math.max(0, (now - startTick) / 1200.0D);
        float damage = 0.6F + Math.min(8.0F, progress * 0.45F);
        victim.m_6469_(level.m_269111_().m_269425_(), damage);
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, Math.min(4, 1 + (int) (progress / 2.0F)), false, true));
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 2, false, true));

        owner.absorbHarvestedTissue(1);
        // Later hits come every 60 ticks.
        Scp771Util.setNextDamageTick(victim, now + 60L);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!Scp771Util.isHarvestMarked(event.getEntity())) {
            return;
        }
        Scp771Util.clearHarvestMark(event.getEntity());
    }
}
