/*
 * Drives SCP-457, SCP-505, SCP-771 and the SCP-771 swarm through the shared test world: each test
 * spawns at a fresh area, ticks the server and asserts on fuel, health, ink, messages or modes.
 * The tests share the static level, player, spawn, villager and tickUntil from EntityJobsTest.
 * Each one passes GameType.CREATIVE to the player first and discards what it spawned at the end,
 * so the next test finds the world as it was.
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
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;
import com.soldemex.scpoutline.util.Scp771Util;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameType;

/** E8-E11: SCP-457, SCP-505, SCP-771 and its swarm. */
class EntityJobsTestSpreadersTest {

    /**
     * Adds up the DENSITY property of every SCP-505 ink block in the box from offset (-3,-2,-3) to
     * (3,1,3) around o, so the result grows with how much ink leaked and not only with how many
     * blocks hold it; 0 means the box holds no ink.
     */
    static int inkAround(BlockPos o) {
        int n = 0;
        // The box reaches two blocks below o and one above, so ink that has already run down a
        // little is still counted.
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-3, -2, -3), o.m_7918_(3, 1, 3))) {
            if (level.m_8055_(p).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) n += level.m_8055_(p).m_61143_(com.soldemex.scpoutline.block.Scp505InkBlock.DENSITY);
        }
        return n;
    }

    // E8
    @Test
    void scp457BurnsAroundItAndItsFuelShrinksAndGrows() {
        BlockPos o = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        Scp457Entity fire = spawn(ModEntityTypes.SCP457, o, 0, 0, 0.0F);
        fire.m_21557_(true);
        TestWorld.tick(20);
        // With nothing burning nearby, 20 ticks take the fuel down by 2 to 318, so SCP-457 starts
        // with 320.
        assertEquals(318, fire.getFuel()); // a net 2 burnt per second with nothing to feed on
        Villager villager = villager(o, 1.5, 0);
        villager.m_21557_(true);
        // Twenty ticks must set the villager alight, and within 40 more its health must fall below
        // its maximum.
        TestWorld.tick(20);
        assertTrue(villager.m_6060_());
        assertTrue(tickUntil(40, () -> villager.m_21223_() < villager.m_21233_()));
        // The fuel is read only after the villager is burning, so the next second's change is all
        // villager feed minus burn.
        int before = fire.getFuel();
        TestWorld.tick(20);
        assertEquals(before + 8 - 2, fire.getFuel()); // the burning villager feeds it
        // Health is recorded so the fire hit can be shown not to hurt SCP-457.
        float health = fire.m_21223_();
        assertFalse(fire.m_6469_(level.m_269111_().m_269549_(), 5.0F)); // fire is absorbed as fuel
        // The fuel is before plus the 6 net from the villager second plus 35 from the 5-point fire
        // hit; with before at 300 it would read 341.
        assertEquals(before + 6 + 35, fire.getFuel());
        assertTrue(fire.m_21223_() >= health);
        // Both entities are discarded so the shared world does not keep them.
        fire.m_146870_();
        villager.m_146870_();
    }

    // E9
    @Test
    void scp505LeaksInkAndContaminatesWhatTouchesIt() {
        BlockPos o = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        Scp505Entity ink = spawn(ModEntityTypes.SCP505, o, 0, 0, 0.0F);
        // The villager stands 0.8 blocks from SCP-505, close enough to touch the ink that leaks
        // out.
        Villager villager = villager(o, 0.8, 0);
        villager.m_21557_(true);
        TestWorld.tick(2);
        // Two ticks without damage leave no ink at all.
        assertEquals(0, inkAround(o));
        float health = ink.m_21223_();
        assertTrue(ink.m_6469_(level.m_269111_().m_269264_(), 20.0F)); // cut to 2, and a burst leaks at once
        assertEquals(health - 2.0F, ink.m_21223_());
        // The single burst must already give a summed density of at least 8.
        assertTrue(inkAround(o) >= 8);
        // Contamination must reach the villager within 20 ticks.
        assertTrue(tickUntil(20, () -> Scp505ContaminationUtil.isContaminated(villager)));
        assertFalse(Scp505ContaminationUtil.isContaminated(ink), "SCP-505 does not contaminate itself");
        ink.m_146870_();
        villager.m_146870_();
        // the ink spreads without end (level or downward): clear it so it does not fill the shared world
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-16, -24, -16), o.m_7918_(16, 2, 16))) {
            // Each ink block in the box is set to the default state of Blocks.f_50016_ with flag
            // 2, and the same box is then counted again.
            if (level.m_8055_(p).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())) level.m_7731_(p.m_7949_(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
        }
        // One tick lets pending updates settle before the box must hold no ink at all.
        TestWorld.tick(1);
        assertEquals(0, BlockPos.m_121990_(o.m_7918_(-16, -24, -16), o.m_7918_(16, 2, 16))
                .filter(p -> level.m_8055_(p).m_60713_(ModBlocks.SCP505_INK_BLOCK.get())).count());
    }

    // E10
    @Test
    void scp771GoesFromActiveToErrorToShutdownReleasingSwarmsAndReboots() {
        BlockPos o = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        Scp771Entity machine = spawn(ModEntityTypes.SCP771, o, 0, 3, 0.0F);
        // Saving the machine to a tag, setting Scp771ErrorCountdown to 1 and loading it back skips
        // the wait before error mode, so a single tick is enough.
        CompoundTag saved = new CompoundTag();
        machine.m_20240_(saved);
        saved.m_128405_("Scp771ErrorCountdown", 1); // as if saved one tick before its error
        machine.m_20258_(saved);
        TestWorld.tick(1);
        assertTrue(machine.isErrorMode());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp771_glitch"));
        // Shutdown must come within 220 ticks and bring both the shutdown message and the swarms.
        assertTrue(tickUntil(220, machine::isShutdownMode));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp771_shutdown"));
        // At least 6 swarm entities whose owner UUID equals the machine's must be within the
        // machine's box grown by 4.
        assertTrue(level.m_6443_(Scp771SwarmEntity.class, machine.m_20191_().m_82400_(4),
                s -> machine.m_20148_().equals(s.getOwnerUuid())).size() >= 6);
        // idle swarms scavenge metal blocks (iron rows at the floor's edge) until the repair reboots it; stone stays
        for (BlockPos p : BlockPos.m_121940_(o.m_7918_(-8, -1, 6), o.m_7918_(8, -1, 8))) {
            // The rows run from x -8 to 8 and z 6 to 8 one block below o: 17 × 3 = 51 positions.
            level.m_7731_(p.m_7949_(), net.minecraft.world.level.block.Blocks.f_50075_.m_49966_(), 3);
        }
        // Up to 600 ticks may pass before the machine is back in MODE_ACTIVE.
        assertTrue(tickUntil(600, () -> machine.getOperationalMode() == Scp771Entity.MODE_ACTIVE));
        // The floor from -8 to 8 in x and z has 17 × 17 = 289 positions; the 51 set to iron are no
        // longer stone, so 289 − 51 = 238 stone blocks must remain, showing the swarms took none.
        assertEquals(17 * 17 - 17 * 3, BlockPos.m_121990_(o.m_7918_(-8, -1, -8), o.m_7918_(8, -1, 8))
                .filter(p -> level.m_8055_(p).m_60713_(net.minecraft.world.level.block.Blocks.f_50069_)).count());
        machine.m_146870_();
        TestWorld.tick(1);
        // One tick after the machine is discarded, no swarm may remain within 16 blocks of it.
        assertTrue(level.m_45976_(Scp771SwarmEntity.class, machine.m_20191_().m_82400_(16)).isEmpty()); // no owner, no swarm
    }

    // E11
    @Test
    void scp771SwarmNeedlesParalysesAndHarvestsForItsOwner() {
        BlockPos o = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        Scp771Entity machine = spawn(ModEntityTypes.SCP771, o, 0, 0, 0.0F);
        machine.m_21557_(true);
        net.minecraft.world.entity.animal.Pig victim = spawn(() -> net.minecraft.world.entity.EntityType.f_20510_, o, 0, 2, 0.0F);
        // The swarm is built by hand one block above the machine, and gets its owner and a
        // 400-tick lifetime before it is added, so its first tick already sees both.
        Scp771SwarmEntity swarm = ModEntityTypes.SCP771_SWARM.get().m_20615_(level);
        swarm.m_7678_(machine.m_20185_(), machine.m_20186_() + 1, machine.m_20189_(), 0, 0);
        swarm.setOwner(machine);
        swarm.setLifetimeTicks(400);
        level.m_7967_(swarm);
        // Paralysis must land within 100 ticks, and the victim must then be marked for harvest
        // under the machine's UUID.
        assertTrue(tickUntil(100, () -> victim.m_21023_(ModMobEffects.SCP771_PARALYSIS.get())));
        assertTrue(Scp771Util.isHarvestMarkedByOwner(victim, machine.m_20148_()));
        // within 3 blocks of its owner the victim is harvested and the tissue repairs the owner
        assertTrue(tickUntil(80, () -> victim.m_21223_() < victim.m_21233_()));
        // Repair progress is read by saving the machine into a fresh tag; it must reach at least 2
        // within 80 ticks.
        assertTrue(tickUntil(80, () -> machine.m_20240_(new CompoundTag()).m_128451_("Scp771RepairProgress") >= 2));
        assertTrue(tickUntil(400, swarm::m_213877_)); // its lifetime runs out
        machine.m_146870_();
        victim.m_146870_();
    }
}
