/*
 * Checks the mod's four mob effects by adding each one to an entity in the shared TestWorld level
 * and stepping the server one tick at a time. At exact ticks it asserts health, frozen ticks,
 * attribute values and the vanilla effects that were added. The effects act only when their
 * remaining duration is a multiple of 20 or 40. Each test therefore starts one or two ticks above
 * such a multiple, so the first due tick is known in advance. The pig helper places the mob and
 * applies the effect, while the insomnia test uses TestWorld's player, because part of that effect
 * acts only on players.
 */
package com.soldemex.scpoutline.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.registry.ModMobEffects;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.Vec3;

/** M6: the mod's four effects, each added to a living entity that the server ticks. */
class EffectJobsTest {
    /**
     * Tolerance for float comparisons, since expected values such as 1.8 and 0.65 come out of
     * float arithmetic in the effects.
     */
    private static final float EPS = 1.0e-4F;

    /**
     * Places the pig 3.5 and 0.5 blocks off the given block and adds it to the level before
     * applying the effect, so the first effect tick comes on the next TestWorld.tick with the full
     * duration left.
     */
    private static Pig pig(BlockPos at, MobEffect effect, int duration, int amplifier) {
        ServerLevel level = TestWorld.level();
        Pig pig = EntityType.f_20510_.m_20615_(level);
        pig.m_6034_(at.m_123341_() + 3.5, at.m_123342_(), at.m_123343_() + 0.5);
        level.m_7967_(pig);
        pig.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        return pig;
    }

    // M6 SCP-009 contamination: on each 20th tick of its duration 1+0.8*amp freeze damage, frozen ticks +28+8*amp, slowness and weakness
    @Test
    void scp009ContaminationHurtsAndFreezesEvery20Ticks() {
        Pig pig = pig(TestWorld.area(), ModMobEffects.SCP009_CONTAMINATION.get(), 22, 1);
        float full = pig.m_21223_();
        // Durations 22 and 21 are not multiples of 20; the third tick sees 20 and is due.
        TestWorld.tick(2);
        assertEquals(full, pig.m_21223_(), EPS, "durations 22 and 21 are not due");
        TestWorld.tick(1);
        // Damage for amplifier 1 is 1 + 0.8 * 1 = 1.8.
        assertEquals(full - 1.8F, pig.m_21223_(), EPS);
        assertEquals(36 - 2, pig.m_146888_(), "+28+8, then the thaw of the same tick");
        // With amplifier 1 the two added debuffs land at amplifiers 2 and 1.
        assertEquals(2, pig.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, pig.m_21124_(MobEffects.f_19613_).m_19564_());
        // Nineteen more ticks take the remaining duration from 19 down to 1, with no multiple of
        // 20 in between.
        TestWorld.tick(19);
        assertEquals(full - 1.8F, pig.m_21223_(), EPS, "the next pass only comes at duration 0, which never runs");
    }

    // M6 SCP-049 infection: speed modifier while active, magic damage config+0.35*amp every 20 t, modifier gone when it ends
    @Test
    void scp049InfectionSlowsAndHurtsEvery20Ticks() {
        Pig pig = pig(TestWorld.area(), ModMobEffects.SCP049_INFECTION.get(), 41, 2);
        float full = pig.m_21223_();
        // Read before the first tick, so it excludes the infection's speed modifier.
        double base = pig.m_21051_(Attributes.f_22279_).m_22115_();
        TestWorld.tick(1);
        // The modifier is already there after one tick, though 41 is not a damage tick; the
        // expected value is base * (1 + configured multiplier).
        assertEquals(base * (1 + ScpBalanceConfig.scp049InfectionSpeedMultiplier()), pig.m_21133_(Attributes.f_22279_), 1.0e-6);
        assertEquals(full, pig.m_21223_(), EPS);
        TestWorld.tick(1);
        // Duration 40 is due, so damage is the configured value plus 0.35 * 2 = 0.7.
        assertEquals(full - (float) (ScpBalanceConfig.scp049InfectionDamagePerSec() + 0.7F), pig.m_21223_(), EPS);
        // Forty more ticks use up the rest of the 41-tick duration, so the effect expires.
        TestWorld.tick(40);
        assertNull(pig.m_21124_(ModMobEffects.SCP049_INFECTION.get()));
        assertEquals(base, pig.m_21133_(Attributes.f_22279_), 1.0e-6, "the speed modifier is removed with the effect");
    }

    // M6 SCP-771 paralysis: every tick the horizontal motion is zeroed and speed is cut to 0.1 %
    @Test
    void scp771ParalysisZeroesHorizontalMotion() {
        Pig pig = pig(TestWorld.area(), ModMobEffects.SCP771_PARALYSIS.get(), 100, 0);
        // One tick lets the effect apply before the motion is set.
        TestWorld.tick(1);
        // Motion of 0.8 and -0.6 on the horizontal axes only, which are the two checked
        // afterwards.
        pig.m_20256_(new Vec3(0.8, 0.0, -0.6));
        TestWorld.tick(1);
        assertEquals(0.0, pig.m_20184_().f_82479_, 1.0e-9);
        assertEquals(0.0, pig.m_20184_().f_82481_, 1.0e-9);
        assertTrue(pig.m_21133_(Attributes.f_22279_) < 0.001, "speed " + pig.m_21133_(Attributes.f_22279_));
        assertFalse(pig.m_20142_());
    }

    // M6 SCP-966 insomnia: every 40th tick weakness/mining fatigue, exhaustion for players, 0.4+0.25*amp magic damage
    @Test
    void scp966InsomniaTiresAndHurtsEvery40Ticks() {
        TestWorld.area();
        ServerPlayer player = TestWorld.get().player;
        // The value asserted below is reset to 0 first, so after the due tick it equals exactly
        // what the effect added, 0.024.
        player.m_36324_().m_150378_(0.0F);
        float full = player.m_21223_();
        player.m_7292_(new MobEffectInstance(ModMobEffects.SCP966_INSOMNIA.get(), 81, 1));
        TestWorld.tick(1);
        assertEquals(full, player.m_21223_(), EPS, "duration 81 is not due");
        TestWorld.tick(1);
        // Duration 80 is a multiple of 40, so damage is 0.4 + 0.25 * 1 = 0.65.
        assertEquals(full - 0.65F, player.m_21223_(), EPS);
        assertEquals(0.024F, player.m_36324_().m_150381_(), EPS);
        assertEquals(2, player.m_21124_(MobEffects.f_19599_).m_19564_());
        assertEquals(1, player.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(80, player.m_21124_(MobEffects.f_19599_).m_19557_());
    }
}
