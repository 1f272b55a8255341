/*
 * Checks the blocks that keep spreading on their own ticks: corrosion, infinite corrosion, SCP-009
 * and SCP-505 ink. It also provides count, pigAt and tickHeld, which the other block test classes
 * import. count tallies a block in a cube, pigAt drops a pig onto a block, and tickHeld pins a pig
 * in x and z while the world ticks. Each spread starts offset from the area origin, and contact
 * effects are measured on pigs placed inside the spread.
 */
package com.soldemex.scpoutline.block;

import static com.soldemex.scpoutline.block.BlockJobsTest.PLAYER;
import static com.soldemex.scpoutline.block.BlockJobsTest.click;
import static com.soldemex.scpoutline.block.BlockJobsTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** B5, B6, B13, B16: the blocks that spread through the level on their own ticks. */
class BlockJobsTestSpreadTest {
    /**
     * Walks every position from center-r to center+r on all three axes and counts those holding
     * block in any state. For example, r = 0 checks only center, and r = 1 covers 27 positions.
     */
    static int count(ServerLevel level, BlockPos center, int r, Block block) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            n += level.m_8055_(p).m_60713_(block) ? 1 : 0;
        }
        return n;
    }

    static Pig pigAt(ServerLevel level, BlockPos pos) {
        Pig pig = EntityType.f_20510_.m_20615_(level);
        // Centres the pig on pos and lifts it 0.05: for example, pos (3, 64, -2) gives (3.5,
        // 64.05, -1.5).
        pig.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.05, pos.m_123343_() + 0.5);
        level.m_7967_(pig);
        return pig;
    }

    /** Ticks with the pig kept over its block: a pig may start a random stroll and walk off it. */
    static void tickHeld(Pig pig, int ticks) {
        // x and z are captured once and reapplied before every tick. Only y stays free, so the pig
        // can still fall or be pulled down.
        double x = pig.m_20185_();
        double z = pig.m_20189_();
        for (int i = 0; i < ticks; i++) {
            pig.m_6034_(x, pig.m_20186_(), z);
            TestWorld.tick(1);
        }
    }

    // B5
    @Test
    void corrosionSpreadsStepByStepAndStopsAt20() {
        BlockPos o = TestWorld.area().m_7918_(-4, 0, -4); // off the player
        ServerLevel level = TestWorld.level();
        // The item is clicked onto the block below o, and the block it places at o must be a
        // SOURCE.
        click(o.m_7495_(), stack(ModItems.CORROSION_BLOCK_ITEM));
        Block corrosion = ModBlocks.CORROSION_BLOCK.get();
        assertTrue(level.m_8055_(o).m_61143_(CorrosionBlock.SOURCE));
        // At one step per 8 to 12 ticks, 40 ticks give between 40/12 ≈ 3 and 40/8 = 5 steps. More
        // corrosion blocks than steps shows it also spread sideways and down.
        TestWorld.tick(40);
        int step = level.m_8055_(o).m_61143_(CorrosionBlock.SPREAD_STEP);
        assertTrue(step >= 3 && step <= 5, "one step per 8-12 ticks: " + step);
        assertTrue(count(TestWorld.level(), o, 8, corrosion) > step, "spread into the stone floor");
        // 300 ticks in total cover 20 steps even at 12 ticks each (240). The source must stop at
        // 20 with no tick still scheduled.
        TestWorld.tick(260);
        assertEquals(20, level.m_8055_(o).m_61143_(CorrosionBlock.SPREAD_STEP));
        assertFalse(level.hasScheduledTick(o, corrosion), "a source at step 20 stops");
        // Nothing in the layer below o may be a corrosion SOURCE, so spread blocks never become
        // sources themselves.
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-8, -1, -8), o.m_7918_(8, -1, 8))) {
            assertFalse(level.m_8055_(p).m_60713_(corrosion) && level.m_8055_(p).m_61143_(CorrosionBlock.SOURCE));
        }
        BlockPos inside = o.m_7918_(-3, 0, -3);
        level.m_7731_(inside, CorrosionBlock.infectedState((CorrosionBlock) corrosion), 3);
        Pig pig = pigAt(level, inside);
        tickHeld(pig, 20);
        // Two ticks of 10 inside the infected block: 20 held ticks give 2 × 2 = 4 damage.
        assertEquals(pig.m_21233_() - 4.0F, pig.m_21223_(), 0.01F, "2 damage every 10 ticks inside");
    }

    // B6
    @Test
    void infiniteCorrosionRunsFromTheLevelTick() {
        // The test runs six blocks up, on a line of 200 stone blocks, so the spread has only one
        // path.
        BlockPos o = TestWorld.area().m_7918_(0, 6, 0);
        ServerLevel level = TestWorld.level();
        for (int x = 1; x <= 200; x++) {
            level.m_7731_(o.m_7918_(x, 0, 0), Blocks.f_50069_.m_49966_(), 3);
        }
        level.m_7731_(o, CorrosionBlock.infiniteSourceState((CorrosionBlock) ModBlocks.CORROSION_BLOCK.get()), 3);
        // Reaching x = 60 within two ticks shows this source spreads many blocks per tick, from
        // the level tick rather than one scheduled step at a time.
        TestWorld.tick(2);
        Block corrosion = ModBlocks.CORROSION_BLOCK.get();
        assertTrue(level.m_8055_(o.m_7918_(60, 0, 0)).m_60713_(corrosion), "reaches x=60");
        // The source is removed, then the reach is measured along the line.
        level.m_7731_(o, Blocks.f_50016_.m_49966_(), 3);
        int reached = 0;
        while (level.m_8055_(o.m_7918_(reached + 1, 0, 0)).m_60713_(corrosion)) {
            reached++;
        }
        assertTrue(reached < 200, "spread is still under way: " + reached);
        // The first stone beyond the reach stays stone through five more ticks, so removing the
        // source halts the front.
        TestWorld.tick(5);
        assertTrue(level.m_8055_(o.m_7918_(reached + 1, 0, 0)).m_60713_(Blocks.f_50069_), "removing the source stops it");
    }

    // B13
    @Test
    void scp009PhaseSpreadWaterAndContact() {
        BlockPos o = TestWorld.area().m_7918_(-4, 0, -4); // off the player
        ServerLevel level = TestWorld.level();
        click(o.m_7495_(), stack(ModItems.SCP009_BLOCK_ITEM));
        // The first block is placed in plain surroundings and must be PHASE_SOLID.
        assertEquals(Scp009Block.PHASE_SOLID, level.m_8055_(o).m_61143_(Scp009Block.PHASE), "plains: 26 C and sky, solid");
        BlockPos cold = o.m_7918_(4, 0, 0);
        // Two cold blocks are placed on two sides of cold before the second SCP-009 goes in, which
        // makes it PHASE_LIQUID.
        level.m_7731_(cold.m_122012_(), Blocks.f_50126_.m_49966_(), 3);
        level.m_7731_(cold.m_122019_(), Blocks.f_50354_.m_49966_(), 3);
        click(cold.m_7495_(), stack(ModItems.SCP009_BLOCK_ITEM));
        assertEquals(Scp009Block.PHASE_LIQUID, level.m_8055_(cold).m_61143_(Scp009Block.PHASE), "two cold blocks: -32 C, liquid");
        // Water placed beside the solid block must become SCP-009 within the 40 ticks.
        level.m_7731_(o.m_122029_(), Blocks.f_49990_.m_49966_(), 3);
        Pig pig = pigAt(level, cold);
        TestWorld.tick(40);
        assertTrue(level.m_8055_(o.m_122029_()).m_60713_(ModBlocks.SCP009_BLOCK.get()), "water next to it converts");
        assertTrue(pig.m_21023_(ModMobEffects.SCP009_CONTAMINATION.get()), "liquid contact contaminates");
        // The pig in the liquid must gain SCP009_CONTAMINATION and a positive m_146888_ value.
        assertTrue(pig.m_146888_() > 0, "and freezes");
        // A second pig placed in the solid block at o must be hurt and have f_19597_ within two
        // ticks.
        Pig other = pigAt(level, o);
        TestWorld.tick(2);
        assertTrue(other.m_21223_() < other.m_21233_() && other.m_21023_(MobEffects.f_19597_), "solid contact hurts and slows");
        pig.m_146870_();
        other.m_146870_();
    }

    // B16 (a stone ring keeps the ink from spreading through the open air of the test world)
    @Test
    void scp505InkSpreadsAndContaminates() {
        BlockPos o = TestWorld.area().m_7918_(-4, 0, -4); // off the player
        ServerLevel level = TestWorld.level();
        // Only positions at distance exactly 2 from o in x or z get stone: 25 positions minus the
        // 3×3 inside gives a ring of 16. The ink can then only fill the 3×3.
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-2, 0, -2), o.m_7918_(2, 0, 2))) {
            if (Math.max(Math.abs(p.m_123341_() - o.m_123341_()), Math.abs(p.m_123343_() - o.m_123343_())) == 2) {
                level.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
            }
        }
        click(o.m_7495_(), stack(ModItems.SCP505_INK_BLOCK_ITEM));
        BlockState ink = level.m_8055_(o);
        // The ink placed by the item must be a SOURCE with density 3.
        assertTrue(ink.m_61143_(Scp505InkBlock.SOURCE) && ink.m_61143_(Scp505InkBlock.DENSITY) == 3);
        TestWorld.tick(60);
        // More than 3 ink blocks must appear in the 3×3×3 around o, and none at o.m_7918_(0, -1,
        // 0).
        assertTrue(count(level, o, 1, ModBlocks.SCP505_INK_BLOCK.get()) > 3, "spread into the air around it");
        assertEquals(0, count(level, o.m_7918_(0, -1, 0), 0, ModBlocks.SCP505_INK_BLOCK.get()), "never into the stone below");
        BlockPos spot = o.m_7918_(1, 0, 1);
        // A density-1 infected ink block is set at o + (1, 0, 1). One tick of contact must give
        // the pig at least 16 contamination ticks.
        level.m_7731_(spot, Scp505InkBlock.infectedState((Scp505InkBlock) ModBlocks.SCP505_INK_BLOCK.get(), 1), 3);
        Pig pig = pigAt(level, spot);
        TestWorld.tick(1);
        assertTrue(Scp505ContaminationUtil.getContaminationTicks(pig) >= 16, "density 1 adds 16 per contact");
        pig.m_146870_();
        assertEquals(0, Scp505ContaminationUtil.getContaminationTicks(PLAYER), "the player stood outside");
        // Every position of the 3×3 is replaced with Blocks.f_50016_ so the ink does not carry
        // over into the rest of the test.
        BlockPos.m_121940_(o.m_7918_(-1, 0, -1), o.m_7918_(1, 0, 1)).forEach(p -> level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3));
        // ink only spreads where it has ground: a source on a lone block in the air stays alone
        BlockPos top = o.m_7918_(0, 5, 0);
        level.m_7731_(top.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(top, Scp505InkBlock.sourceState((Scp505InkBlock) ModBlocks.SCP505_INK_BLOCK.get()), 3);
        TestWorld.tick(60);
        // After 60 ticks the 7×7×7 cube around top holds only the source itself.
        assertEquals(1, count(level, top, 3, ModBlocks.SCP505_INK_BLOCK.get()));
        level.m_7731_(top, Blocks.f_50016_.m_49966_(), 3);
    }
}
