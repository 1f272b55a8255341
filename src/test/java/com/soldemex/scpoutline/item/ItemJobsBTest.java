/*
 * JUnit tests for four hand-used SCP tools, each run on a fresh TestWorld.area() spot with the
 * shared server player. hold() puts a new single stack in the main hand, use() performs the
 * main-hand use of a given stack, and spawn() adds an entity at a block centre relative to the
 * area origin. The tests check which nearby SCP mobs get which effect amplifiers or durations, how
 * much durability (m_41773_) each use costs, and whether m_36335_().m_41519_ reports the item
 * after use. Spawned mobs are discarded at the end of each test because the level is shared.
 */
package com.soldemex.scpoutline.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.soldemex.scpoutline.entity.Scp771Entity;
import com.soldemex.scpoutline.entity.Scp771SwarmEntity;
import com.soldemex.scpoutline.entity.ScpCaptureBallProjectileEntity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.ScpSealBallUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** I16-I19: SCP-173 lens, SCP-771 jammer, capture and seal balls. */
class ItemJobsBTest {
    private final ServerPlayer player = TestWorld.get().player;
    private final ServerLevel level = TestWorld.level();

    private ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * The result is not returned, so tests here judge a use only by its effects on mobs, blocks,
     * stacks and messages.
     */
    private void use(ItemStack stack) {
        player.f_8941_.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /**
     * Places the entity at the block centre (+0.5 on x and z) and at the block's own y before
     * adding it to the level.
     */
    private <T extends Entity> T spawn(EntityType<T> type, BlockPos at) {
        T entity = type.m_20615_(level);
        entity.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    // I16
    @Test
    void scp173FocusLensSlowsNearbyScp173() {
        BlockPos origin = TestWorld.area();
        // The SCP-173 is 5 blocks away along x; one use gives it amplifier 4 of f_19597_ and 120
        // ticks of f_19619_, costs 1 durability and sets the m_41519_ state for the lens.
        Scp173Entity scp173 = spawn(ModEntityTypes.SCP173.get(), origin.m_7918_(5, 0, 0));
        ItemStack lens = hold(ModItems.SCP173_FOCUS_LENS.get());
        use(lens);
        assertEquals(4, scp173.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(120, scp173.m_21124_(MobEffects.f_19619_).m_19557_());
        assertEquals(1, lens.m_41773_());
        assertTrue(player.m_36335_().m_41519_(lens.m_41720_()));
        scp173.m_146870_();
    }

    // I17
    @Test
    void scp771PulseJammerSlowsCoreAndSwarm() {
        BlockPos origin = TestWorld.area();
        // Core and swarm sit 6 blocks on either side of the origin along x, so one use must reach
        // both directions; the core gets one level more than the swarm on each effect (5 vs 4, 2
        // vs 1), yet the jammer loses only 1 durability for the whole pulse.
        Scp771Entity core = spawn(ModEntityTypes.SCP771.get(), origin.m_7918_(6, 0, 0));
        Scp771SwarmEntity swarm = spawn(ModEntityTypes.SCP771_SWARM.get(), origin.m_7918_(-6, 0, 0));
        ItemStack jammer = hold(ModItems.SCP771_PULSE_JAMMER.get());
        use(jammer);
        assertEquals(5, core.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(2, core.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(4, swarm.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, swarm.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(1, jammer.m_41773_());
        core.m_146870_();
        swarm.m_146870_();
    }

    // I18
    @Test
    void captureBallBuildsShellAroundNearestMob() {
        BlockPos origin = TestWorld.area();
        Zombie zombie = spawn(EntityType.f_20501_, origin.m_7918_(1, 0, 6));
        ItemStack balls = hold(ModItems.SCP_CAPTURE_BALL.get());
        // A stack of 2 shows that one ball is spent per use.
        balls.m_41764_(2);
        use(balls);
        assertEquals(1, balls.m_41613_());
        // After 100 ticks the ball has reached the zombie 6 blocks out and the shell is built; the
        // checked column uses the zombie's x and z but the origin's y, so the floor and roof are
        // found even if the zombie's own y has changed.
        TestWorld.tick(100);
        // still inside the 5x5 shell it was locked in: iron floor below it and iron roof 3 up
        BlockPos at = new BlockPos(zombie.m_20183_().m_123341_(), origin.m_123342_(), zombie.m_20183_().m_123343_());
        assertEquals(Blocks.f_50075_, level.m_8055_(at.m_7495_()).m_60734_());
        assertEquals(Blocks.f_50075_, level.m_8055_(at.m_6630_(3)).m_60734_());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.capture_ball_contained"));
        // No ScpCaptureBallProjectileEntity is left within 40 blocks of the zombie, so the thrown
        // ball is gone once it has acted.
        assertTrue(level.m_6443_(ScpCaptureBallProjectileEntity.class, zombie.m_20191_().m_82400_(40), e -> true).isEmpty());
        zombie.m_146870_();
    }

    // I19
    @Test
    void sealBallFreezesNearestMob() {
        BlockPos origin = TestWorld.area();
        Zombie zombie = spawn(EntityType.f_20501_, origin.m_7918_(-1, 0, 6));
        use(hold(ModItems.SCP_SEAL_BALL.get()));
        // Forty ticks after the use the zombie reports m_21525_(), is sealed and has amplifier 7
        // of f_19597_; after 360 more ticks, 400 in all, both are cleared, so the seal ends within
        // that time.
        TestWorld.tick(40);
        assertTrue(zombie.m_21525_());
        assertTrue(ScpSealBallUtil.isSealed(zombie));
        assertEquals(7, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.seal_ball_applied"));
        TestWorld.tick(360);
        assertFalse(ScpSealBallUtil.isSealed(zombie));
        assertFalse(zombie.m_21525_());
        zombie.m_146870_();
    }

    // I16, I17: a use with nothing in range spends no durability but still cools down; out-of-range SCPs are untouched
    @Test
    void focusToolsCostDurabilityOnlyOnHitAndCoolDown() {
        BlockPos origin = TestWorld.area();
        // far is spawned 8 blocks out and then moved 40 more along x, 48 in all, well outside the
        // lens's reach.
        Scp173Entity far = spawn(ModEntityTypes.SCP173.get(), origin.m_7918_(8, 0, 0));
        far.m_6034_(far.m_20185_() + 40, far.m_20186_(), far.m_20189_());
        ItemStack lens = hold(ModItems.SCP173_FOCUS_LENS.get());
        // A use with no target in range leaves durability at 0 but still sets the m_41519_ state.
        use(lens);
        assertFalse(far.m_21023_(MobEffects.f_19597_));
        assertEquals(0, lens.m_41773_());
        assertTrue(player.m_36335_().m_41519_(lens.m_41720_()));
        ItemStack jammer = hold(ModItems.SCP771_PULSE_JAMMER.get());
        // This first jammer use hits nothing but starts the 80-tick wait, so the second use, after
        // the core is spawned 3 blocks away, has no effect; after 80 ticks a third use slows the
        // core, and only that hit costs durability, leaving 1.
        use(jammer);
        Scp771Entity core = spawn(ModEntityTypes.SCP771.get(), origin.m_7918_(3, 0, 0));
        use(jammer); // still cooling down (80 ticks)
        assertFalse(core.m_21023_(MobEffects.f_19597_));
        TestWorld.tick(80);
        use(jammer);
        assertTrue(core.m_21023_(MobEffects.f_19597_));
        assertEquals(1, jammer.m_41773_());
        far.m_146870_();
        core.m_146870_();
    }
}
