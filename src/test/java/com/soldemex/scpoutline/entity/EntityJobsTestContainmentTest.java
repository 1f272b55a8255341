/*
 * Tests SCP-106 and SCP-966 using EntityJobsTest's shared level, player and helpers. The SCP-106
 * test runs in two areas. In the first, the free mob hunts a villager and spreads corrosion. In
 * the second, a hand-built cell with an active containment block holds it, until contact with a
 * nearby survival player breaks the field and starts the level's lockdown. The SCP-966 test waits
 * for an insomnia wave to reach the player and then checks when the mob can be seen.
 */
package com.soldemex.scpoutline.entity;

import static com.soldemex.scpoutline.entity.EntityJobsTest.level;
import static com.soldemex.scpoutline.entity.EntityJobsTest.player;
import static com.soldemex.scpoutline.entity.EntityJobsTest.spawn;
import static com.soldemex.scpoutline.entity.EntityJobsTest.tickUntil;
import static com.soldemex.scpoutline.entity.EntityJobsTest.villager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.block.Scp106ContainmentBlock;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.ScpContainmentLockdown;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

/** E5, E12, E15: SCP-106, SCP-966 and SCP-001-JP-A. */
class EntityJobsTestContainmentTest {

    /**
     * Counts blocks of the given kind in a box reaching r out in x and z and 2 in y around o; with
     * r 8 that is 17 * 5 * 17 = 1445 positions.
     */
    static int blocksAround(BlockPos o, net.minecraft.world.level.block.Block block, int r) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-r, -2, -r), o.m_7918_(r, 2, r))) {
            if (level.m_8055_(p).m_60713_(block)) n++;
        }
        return n;
    }

    // E5
    @Test
    void scp106HuntsPhasesAndCorrodesUntilAnActiveFieldHoldsIt() {
        BlockPos o = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        Villager villager = villager(o, 0, 5);
        villager.m_21557_(true);
        Scp106Entity old = spawn(ModEntityTypes.SCP106, o, 0, 0, 0.0F);
        TestWorld.tick(1);
        assertTrue(old.f_19794_); // phases through blocks when free
        // Within 200 ticks the villager must carry this vanilla effect and be SCP-106's target.
        assertTrue(tickUntil(200, () -> villager.m_21023_(MobEffects.f_19615_)));
        assertEquals(villager, old.m_5448_());
        // Corrosion must appear within 8 blocks across and 2 up or down.
        assertTrue(tickUntil(100, () -> blocksAround(o, ModBlocks.CORROSION_BLOCK.get(), 8) > 0));
        villager.m_146870_();
        old.m_146870_();
        // an active containment block under its feet (powered by a redstone block) holds it; in a
        // fresh area, as the corrosion left here spreads on and may eat the cell
        BlockPos c = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        // The cell sits one level below c, four blocks out in x and z, with the powering block
        // placed directly under it.
        BlockPos cell = c.m_7918_(4, -1, 4);
        level.m_7731_(cell.m_7495_(), Blocks.f_50330_.m_49966_(), 3);
        // Walks a 3 by 5 by 3 box from the cell upward: the bottom and top layers are filled, and
        // the middle three only around the central column, giving 9 + 9 + 3 * 8 = 42 containment
        // blocks and leaving a shaft above the cell.
        for (BlockPos p : BlockPos.m_121940_(cell.m_7918_(-1, 0, -1), cell.m_7918_(1, 4, 1))) {
            if (p.m_123342_() == cell.m_123342_() || p.m_123342_() == cell.m_123342_() + 4 || !p.equals(cell.m_6630_(p.m_123342_() - cell.m_123342_()))) {
                level.m_7731_(p.m_7949_(), ModBlocks.SCP106_CONTAINMENT_BLOCK.get().m_49966_(), 3); // a floor and walls
            }
        }
        // Ten ticks for the cell to become ACTIVE.
        TestWorld.tick(10);
        assertTrue(level.m_8055_(cell).m_61143_(Scp106ContainmentBlock.ACTIVE));
        // Offsets 4 and 4 from c put it on the cell's column, one level above the cell, so it
        // stands on the active block.
        Scp106Entity held = spawn(ModEntityTypes.SCP106, c, 4, 4, 0.0F);
        TestWorld.tick(2);
        assertFalse(held.f_19794_);
        assertFalse(held.m_20068_());
        assertFalse(held.m_6469_(level.m_269111_().m_269264_(), 50.0F)); // ordinary damage is ignored
        // with a player within 15 blocks, 30 s of contact breaks the field and starts the lockdown
        player.m_143403_(GameType.SURVIVAL);
        // Puts the player 11 blocks from SCP-106 in x (4.5 minus -6.5), inside the 15-block range.
        player.m_6021_(c.m_123341_() - 6.5, c.m_123342_(), c.m_123343_() + 0.5);
        // the field slows its chase to 22 %
        assertTrue(tickUntil(20, () -> held.m_5448_() == player));
        // Horizontal speed may be at most 22 % of the configured chase speed, plus a small
        // tolerance.
        assertTrue(held.m_20184_().m_165924_() <= ScpBalanceConfig.scp106ChaseSpeed() * 0.22 + 1e-6, "speed " + held.m_20184_());
        // 620 ticks covers the 600 ticks of 30 s contact with slack.
        assertTrue(tickUntil(620, () -> ScpContainmentLockdown.isLockdownActive(level)));
        held.m_146870_();
        // Breaking the field turns the cell block itself into corrosion.
        assertTrue(level.m_8055_(cell).m_60713_(ModBlocks.CORROSION_BLOCK.get()));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.containment_breach_lockdown"));
        player.m_143403_(GameType.CREATIVE);
        assertTrue(tickUntil(210, () -> !ScpContainmentLockdown.isLockdownActive(level))); // 10 s
        held.m_146870_();
    }

    // E12
    @Test
    void scp966IsInvisibleAndSendsInsomniaWaves() {
        BlockPos o = TestWorld.area();
        Scp966Entity stalker = spawn(ModEntityTypes.SCP966, o, 0, 3, 0.0F);
        // Within 170 ticks a wave must reach the player, who is three blocks away.
        assertTrue(tickUntil(170, () -> player.m_21023_(ModMobEffects.SCP966_INSOMNIA.get())));
        assertTrue(player.m_21023_(ModMobEffects.SCP966_INSOMNIA.get()));
        assertEquals(1, player.m_21124_(ModMobEffects.SCP966_INSOMNIA.get()).m_19564_());
        assertTrue(stalker.m_20177_(player));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 200));
        assertFalse(stalker.m_20177_(player)); // night vision sees it
        player.m_21195_(MobEffects.f_19611_);
        stalker.m_6469_(level.m_269111_().m_269549_(), 1.0F); // fire reveals it
        assertTrue(stalker.isVisibleTo(player));
        stalker.m_146870_();
        // Clears all effects so insomnia does not carry into later tests on the same player.
        player.m_21219_();
    }
}
