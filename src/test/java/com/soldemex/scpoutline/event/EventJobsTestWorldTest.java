/*
 * Checks world-changing event handlers, mostly by killing or marking a mob and looking at the
 * blocks, entities, effects and chat keys that result. The handlers covered are SCP-505 ink,
 * SCP-002 furniture, the SCP-771 harvest drain, SCP-049 raising an SCP-049-2, the SCP-106 pocket
 * exit and the containment lockdown. Mobs that must stay where placed come from still(), and
 * spawning uses EventJobsTest.spawn. Ink and the player's dimension or game mode are put back at
 * the end of the tests that change them, because the level and player are shared with every other
 * test.
 */
package com.soldemex.scpoutline.event;

import static com.soldemex.scpoutline.event.EventJobsTest.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.Scp0492Entity;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.entity.Scp771Entity;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;
import com.soldemex.scpoutline.util.Scp771Util;
import com.soldemex.scpoutline.util.ScpContainmentLockdown;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

/** V7-V12. */
class EventJobsTestWorldTest {
    private final ServerLevel level = TestWorld.level();
    private final ServerPlayer player = TestWorld.get().player;

    /**
     * Spawns a zombie and sets its still flag so it remains on its block. Tests use it where a
     * result depends on where the mob dies or stands.
     */
    private Zombie still(BlockPos pos) {
        Zombie z = spawn(EntityType.f_20501_, pos);
        z.m_21557_(true);
        return z;
    }

    /** SCP-505 ink keeps spreading (and slows every later tick): cleared after the test. */
    private void clearInk(BlockPos o) {
        // Covers −8 to 8 on x and z and −2 to 3 on y around the origin: 17 × 6 × 17 = 1734
        // positions. Only ink blocks are replaced, and other blocks are left as they are.
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-8, -2, -8), o.m_7918_(8, 3, 8))) {
            if (level.m_8055_(p).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) {
                level.m_7731_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    // V7
    @Test
    void scp505ContaminationTicksLeavesInkAndIsBucketed() {
        BlockPos o = TestWorld.area();
        Zombie zombie = still(o.m_7918_(3, 0, 0));
        // Exposure of 100 and two ticks must give exactly 120 contamination ticks, which pins how
        // exposure becomes the count. The first two asserts only need the contamination to have
        // started hurting.
        Scp505ContaminationUtil.applyExposure(zombie, 100);
        TestWorld.tick(2);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertTrue(zombie.m_21023_(MobEffects.f_19614_));
        assertEquals(120, Scp505ContaminationUtil.getContaminationTicks(zombie));
        zombie.m_6074_();
        // The ink is expected at the zombie's own block, which is why it was made still.
        assertTrue(level.m_8055_(o.m_7918_(3, 0, 0)).m_60713_(ModBlocks.SCP505_INK_BLOCK.get()));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp505_secondary_site"));
        Scp505Entity scp = spawn(ModEntityTypes.SCP505.get(), o.m_7918_(-2, 0, 0));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42446_));
        // Using the held item on SCP-505 removes the entity. The main hand then holds
        // SCP505_BUCKET and none of the original item is left anywhere in the inventory.
        player.f_8941_.interact(player, scp, InteractionHand.MAIN_HAND);
        assertTrue(scp.m_213877_());
        assertTrue(player.m_21205_().m_150930_(ModItems.SCP505_BUCKET.get()));
        assertFalse(player.m_150109_().m_216874_(s -> s.m_150930_(Items.f_42446_)));
        // Runs last so the ink placed by the death does not keep spreading into later tests.
        clearInk(o);
    }

    // V8
    @Test
    void deathOnScp002MainPlacesFurnitureAboveIt() {
        BlockPos o = TestWorld.area();
        BlockPos main = o.m_7918_(3, 0, 0);
        level.m_7731_(main, ModBlocks.SCP002_MAIN.get().m_49966_(), 3);
        Zombie zombie = spawn(EntityType.f_20501_, main);
        // Two ticks pass with the zombie on the main block before it is killed.
        TestWorld.tick(2);
        zombie.m_6074_();
        // The furniture is placed one block above the main block, not at the spot where the zombie
        // died.
        assertTrue(level.m_8055_(main.m_7494_()).m_60713_(ModBlocks.SCP002_FURNITURE_1.get()));
    }

    // V9
    @Test
    void harvestMarkedVictimIsParalysedAndDrained() {
        BlockPos o = TestWorld.area();
        Scp771Entity owner = spawn(ModEntityTypes.SCP771.get(), o.m_7918_(-6, 0, 0));
        owner.m_21557_(true);
        Zombie victim = still(o.m_7918_(6, 0, 0));
        Scp771Util.markHarvest(level, victim, owner);
        // a mark without its next-damage tick starts the 40-tick wait on the first handled tick
        victim.getPersistentData().m_128473_(Scp771Util.TAG_HARVEST_NEXT_DAMAGE_TICK);
        TestWorld.tick(1);
        assertTrue(victim.m_21023_(ModMobEffects.SCP771_PARALYSIS.get()));
        // These 41 ticks pass the 40-tick wait. Health must drop, and the next damage tick must
        // again lie in the future, so the drain repeats.
        TestWorld.tick(41);
        assertTrue(victim.m_21223_() < victim.m_21233_());
        assertTrue(victim.m_21023_(MobEffects.f_19613_));
        assertTrue(Scp771Util.getNextDamageTick(victim) > level.m_46467_());
    }

    // V10
    @Test
    void infectedDeathNearScp049RisesAsScp0492() {
        BlockPos o = TestWorld.area();
        Scp049Entity doctor = spawn(ModEntityTypes.SCP049.get(), o.m_7918_(-3, 0, 0));
        // The doctor is held in place 6 blocks from the victim so it is still near when the victim
        // dies.
        doctor.m_21557_(true);
        Zombie victim = still(o.m_7918_(3, 0, 0));
        victim.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 200));
        victim.m_6074_();
        AABB box = new AABB(o).m_82400_(8);
        assertEquals(1, level.m_45976_(Scp0492Entity.class, box).size());
        // Exactly one SCP-049-2 rises, with a maximum health of 24.
        assertEquals(24.0F, level.m_45976_(Scp0492Entity.class, box).get(0).m_21233_());
        Zombie second = still(o.m_7918_(3, 0, 2));
        second.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 200));
        // A second infected death inside the same box must not add another; the count stays at 1.
        second.m_6074_();
        assertEquals(1, level.m_45976_(Scp0492Entity.class, box).size());
    }

    // V11
    @Test
    void pocketExitTileReturnsThePlayer() {
        BlockPos o = TestWorld.area();
        // The finally block returns the player to the test level even when an assert fails,
        // because every later test expects the shared player there.
        try {
            assertTrue(Scp106PocketEvents.capture(player));
            assertEquals(Scp106PocketEvents.REALM, player.m_9236_().m_46472_());
            BlockPos room = player.m_20183_();
            // The exit tile is reached from the capture position: x + 0.5, height 64, z − 3.5. One
            // tick later the player must be back in the test level at x = o + 0.5.
            player.m_6021_(room.m_123341_() + 0.5, 64, room.m_123343_() - 3.5);
            TestWorld.tick(1);
            assertEquals(level, player.m_9236_());
            assertEquals(o.m_123341_() + 0.5, player.m_20185_(), 0.01);
            assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.pocket_leave"));
            // A second capture straight after the return is refused.
            assertFalse(Scp106PocketEvents.capture(player));
        } finally {
            if (player.m_9236_() != level) {
                player.m_8999_(level, o.m_123341_() + 0.5, o.m_123342_(), o.m_123343_() + 0.5, 0, 0);
            }
        }
    }

    // V12
    @Test
    void lockdownShutsDoorsArcsAndLifts() {
        BlockPos o = TestWorld.area();
        BlockPos door = o.m_7918_(4, 0, 0);
        // Both halves of the door are placed open, lower at the base block and upper one block
        // above.
        BlockState open = ModBlocks.SCP_DOOR.get().m_49966_().m_61124_(DoorBlock.f_52727_, true);
        level.m_7731_(door, open.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER), 3);
        level.m_7731_(door.m_7494_(), open.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        Zombie zombie = still(o.m_7918_(-2, 0, 0));
        player.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
        ScpContainmentLockdown.triggerScp106Breach(level, o);
        TestWorld.tick(40);
        // Forty ticks after the breach at the origin, the door must be shut, the still zombie hurt
        // and the status message sent.
        assertFalse(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.containment_lockdown_status"));
        // Another 180 ticks, 220 in all, must end the lockdown and send the lifted message.
        TestWorld.tick(180);
        assertFalse(ScpContainmentLockdown.isLockdownActive(level));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.containment_lockdown_lifted"));
        // Puts the shared player back into survival mode.
        player.m_143403_(net.minecraft.world.level.GameType.SURVIVAL);
    }
}
