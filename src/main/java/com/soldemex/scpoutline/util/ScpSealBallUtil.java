/*
 * Freezes a mob in place by storing a seal countdown, a stability value, its position and its
 * earlier no-AI flag in the mob's persistent data, and puts things back on release. applySeal
 * writes these tags and switches AI off. refreshLock reads the stored coordinates back to pin the
 * mob there. releaseSeal restores the saved flag and removes the tags. isSealed looks only at the
 * ticks tag, so each path that seals a mob has to go through applySeal.
 */
package com.soldemex.scpoutline.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class ScpSealBallUtil {
    public static final String TAG_SEAL_TICKS = "scpoutline_seal_ball_ticks";
    public static final String TAG_SEAL_STABILITY = "scpoutline_seal_ball_stability";
    public static final String TAG_SEAL_X = "scpoutline_seal_ball_x";
    public static final String TAG_SEAL_Y = "scpoutline_seal_ball_y";
    public static final String TAG_SEAL_Z = "scpoutline_seal_ball_z";
    public static final String TAG_PREV_NO_AI = "scpoutline_seal_ball_prev_no_ai";

    /**
     * These are defaults for callers; applySeal clamps any value it gets to at least 20 ticks and
     * 25 stability.
     */
    public static final int DEFAULT_SEAL_TICKS = 360;
    public static final float DEFAULT_STABILITY = 150.0F;

    private ScpSealBallUtil() {
    }

    public static boolean isSealed(Mob mob) {
        return mob.getPersistentData().m_128441_(TAG_SEAL_TICKS);
    }

    public static void applySeal(Mob mob, int sealTicks, float stability) {
        CompoundTag data = mob.getPersistentData();
        // Short or negative durations are raised to the floor, so 5 becomes 20 while 360 stays
        // 360.
        data.m_128405_(TAG_SEAL_TICKS, Math.max(20, sealTicks));
        data.m_128350_(TAG_SEAL_STABILITY, Math.max(25.0F, stability));
        data.m_128347_(TAG_SEAL_X, mob.m_20185_());
        data.m_128347_(TAG_SEAL_Y, mob.m_20186_());
        data.m_128347_(TAG_SEAL_Z, mob.m_20189_());

        // Remember the original no-AI state only on the first seal
        if (!data.m_128441_(TAG_PREV_NO_AI)) {
            data.m_128379_(TAG_PREV_NO_AI, mob.m_21525_());
        }

        // AI is switched off, then navigation and velocity are cleared, so the mob stops on the
        // tick it is sealed.
        mob.m_21557_(true);
        mob.m_21573_().m_26573_();
        mob.m_20256_(Vec3.f_82478_);
        mob.f_19789_ = 0.0F;
        // Both effects last 80 ticks, so they run out unless something reapplies them; amplifiers
        // 6 and 2 mean levels 7 and 3.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6, false, true, true));
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 2, false, true, true));
    }

    /**
     * Snaps the mob back to the coordinates saved by applySeal, clears motion again, and turns AI
     * back off if something re-enabled it since the last call.
     */
    public static void refreshLock(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        double x = data.m_128459_(TAG_SEAL_X);
        double y = data.m_128459_(TAG_SEAL_Y);
        double z = data.m_128459_(TAG_SEAL_Z);
        mob.m_6034_(x, y, z);
        mob.m_21573_().m_26573_();
        mob.m_20256_(Vec3.f_82478_);
        mob.f_19789_ = 0.0F;
        mob.f_19864_ = true;
        if (!mob.m_21525_()) {
            mob.m_21557_(true);
        }
    }

    /**
     * Restores the flag saved at the first seal, then deletes all six tags, so isSealed turns
     * false and a later seal records a fresh original flag.
     */
    public static void releaseSeal(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        boolean prev = data.m_128471_(TAG_PREV_NO_AI);
        mob.m_21557_(prev);

        data.m_128473_(TAG_SEAL_TICKS);
        data.m_128473_(TAG_SEAL_STABILITY);
        data.m_128473_(TAG_SEAL_X);
        data.m_128473_(TAG_SEAL_Y);
        data.m_128473_(TAG_SEAL_Z);
        data.m_128473_(TAG_PREV_NO_AI);
    }
}
