/*
 * Checks the SCP blocks: furniture, the SCP-002 trap, the SCP-004 and SCP doors, the SCP-106
 * containment field and the mob summoners. Most blocks are placed as a player would, by clicking
 * the block below the target with the block's item through BlockJobsTest.click. Effects are then
 * checked on pigs from BlockJobsTestSpreadTest.pigAt, on PLAYER's level and messages, and on
 * block-state properties sampled over ticks. backToTheOverworld returns PLAYER to
 * TestWorld.level() whenever a test leaves it in another dimension. entitiesNear finds what a
 * summoner spawned while ignoring the test pigs.
 */
package com.soldemex.scpoutline.block;

import static com.soldemex.scpoutline.block.BlockJobsTest.PLAYER;
import static com.soldemex.scpoutline.block.BlockJobsTest.click;
import static com.soldemex.scpoutline.block.BlockJobsTest.realm;
import static com.soldemex.scpoutline.block.BlockJobsTest.stack;
import static com.soldemex.scpoutline.block.BlockJobsTestSpreadTest.pigAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.Scp004DimensionTransfer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.RegistryObject;

/** B10-B12, B15, B17-B19: the SCP blocks (furniture, trap, doors, containment, summoners). */
class BlockJobsTestScpTest {
    /**
     * Only moves the player when its level differs from TestWorld.level(), so tests that stay
     * there keep their position. The target is always (0.5, 64.0, 0.5) with both angles at 0.
     */
    @AfterEach
    void backToTheOverworld() {
        if (PLAYER.m_9236_() != TestWorld.level()) {
            PLAYER.m_8999_(TestWorld.level(), 0.5, 64.0, 0.5, 0.0F, 0.0F);
        }
    }

    /**
     * Searches the box built from pos and grown with m_82400_(r), passes PLAYER as the first
     * argument, and filters out pigs. The summoner checks can then count only the mob a summoner
     * made.
     */
    static List<Entity> entitiesNear(BlockPos pos, double r) {
        return TestWorld.level().m_6249_(PLAYER, new AABB(pos).m_82400_(r), e -> !(e instanceof Pig));
    }

    // B10
    @Test
    void scp002Furniture() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        BlockPos chair = o.m_7918_(2, 0, 0);
        // Clicking the block under chair with the furniture item places the furniture at chair.
        click(chair.m_7495_(), stack(ModItems.SCP002_FURNITURE_1_ITEM));
        BlockPos touched = o.m_7918_(-3, 0, 0);
        // A second furniture block is set directly at touched, away from the chair, to test
        // contact damage.
        level.m_7731_(touched, ModBlocks.SCP002_FURNITURE_1.get().m_49966_(), 3);
        Pig pig = pigAt(level, touched);
        // tickHeld keeps the pig over the block. The counts put the hits 20 ticks apart: one point
        // within the first 20 ticks and nothing after it, then the second point on tick 21.
        BlockJobsTestSpreadTest.tickHeld(pig, 20);
        assertEquals(pig.m_21233_() - 1.0F, pig.m_21223_(), 0.01F, "1 damage, then nothing for 20 ticks");
        BlockJobsTestSpreadTest.tickHeld(pig, 1);
        assertEquals(pig.m_21233_() - 2.0F, pig.m_21223_(), 0.01F);
        // A plain click seats the player on an invisible ArmorStand, returned by
        // PLAYER.m_20202_().
        click(chair, ItemStack.f_41583_);
        ArmorStand seat = assertInstanceOf(ArmorStand.class, PLAYER.m_20202_());
        assertTrue(seat.m_20145_(), "an invisible stand");
        PLAYER.m_8127_();
        // After m_8127_ the next click must return the very same stand, so the chair keeps one
        // stand rather than making a new one per click.
        click(chair, ItemStack.f_41583_);
        assertSame(seat, PLAYER.m_20202_(), "the second click reuses the stand");
        PLAYER.m_8127_();
        // Replacing the chair with Blocks.f_50016_ must remove the stand it owns.
        level.m_7731_(chair, Blocks.f_50016_.m_49966_(), 3);
        assertTrue(seat.m_213877_(), "breaking the chair removes its stand");
        pig.m_146870_();
    }

    // B11
    @Test
    void scp002MainBlockTrapsWhatIsInside() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        BlockPos trap = o.m_7918_(3, 0, 0);
        click(trap.m_7495_(), stack(ModItems.SCP002_MAIN_ITEM));
        Pig pig = pigAt(level, trap);
        // The pig is set exactly on the trap's 3-pixel floor (0.1875 above the block's y). Being
        // more than 0.05 below it after eight ticks can only come from the trap pulling it down.
        pig.m_6034_(pig.m_20185_(), trap.m_123342_() + 0.1875, pig.m_20189_());
        TestWorld.tick(8);
        assertTrue(pig.m_20186_() < trap.m_123342_() + 0.1875 - 0.05, "pulled below its 3-pixel floor: " + pig.m_20186_());
        assertTrue(pig.m_21023_(MobEffects.f_19597_));
        assertEquals(pig.m_21233_() - 1.0F, pig.m_21223_(), 0.01F);
        // The trap writes its packed position (m_121878_) and the current game time into the pig's
        // persistent data, under the two Scp002MainBlock tag constants.
        assertEquals(trap.m_121878_(), pig.getPersistentData().m_128454_(Scp002MainBlock.SCP002_MAIN_RECENT_BLOCK_POS_TAG));
        assertEquals(level.m_46467_(), pig.getPersistentData().m_128454_(Scp002MainBlock.SCP002_MAIN_RECENT_HIT_TICK_TAG), "the hit recorded for SCP-457");
        // A push of 1.0 along x must fall below 0.5 within one tick, so the trap damps motion
        // directly, not only through the effect it applies.
        pig.m_20334_(1.0, 0.0, 0.0);
        TestWorld.tick(1);
        assertTrue(Math.abs(pig.m_20184_().f_82479_) < 0.5, "slowed: " + pig.m_20184_());
        pig.m_146870_();
    }

    // B12
    @Test
    void scp004DoorTransfersWithTheKey() {
        BlockPos o = TestWorld.area();
        BlockPos door = o.m_7918_(0, 0, 2);
        // The door item clicked on door.m_7495_() places the door, and door.m_7494_() must hold an
        // SCP004_DOOR too.
        click(door.m_7495_(), stack(ModItems.SCP004_DOOR_ITEM));
        assertTrue(TestWorld.level().m_8055_(door.m_7494_()).m_60713_(ModBlocks.SCP004_DOOR.get()));
        // Without the key, the click sends scp004_2_required and leaves the player in
        // TestWorld.level().
        click(door.m_7494_(), ItemStack.f_41583_);
        assertEquals(List.of("message.scpoutline.scp004_2_required"), TestWorld.messageKeys(PLAYER));
        assertSame(TestWorld.level(), PLAYER.m_9236_());
        // With SCP004_2_KEY in hand, the player moves to the SCP004_REALM dimension, centred on
        // the door's x (door x + 0.5).
        click(door.m_7494_(), stack(ModItems.SCP004_2_KEY));
        assertEquals(Scp004DimensionTransfer.SCP004_REALM, PLAYER.m_9236_().m_46472_());
        assertEquals(door.m_123341_() + 0.5, PLAYER.m_20185_(), 1.0E-6);
        // One tick lets the client level switch to the realm as well.
        TestWorld.tick(1);
        assertEquals(Scp004DimensionTransfer.SCP004_REALM, TestWorld.get().minecraft.f_91073_.m_46472_(), "the client follows");
        // The way back is a second SCP004_DOOR set beside the player inside the realm and clicked
        // with the key through the realm() overload of click. The player returns to
        // TestWorld.level() at o's y, so backToTheOverworld has nothing to do after a passing run.
        BlockPos back = PLAYER.m_20183_().m_7918_(1, 0, 0);
        realm().m_7731_(back, ModBlocks.SCP004_DOOR.get().m_49966_(), 3);
        click(realm(), back, net.minecraft.core.Direction.UP, stack(ModItems.SCP004_2_KEY));
        assertSame(TestWorld.level(), PLAYER.m_9236_());
        assertEquals(o.m_123342_(), PLAYER.m_20186_(), 1.0E-6, "on top of the stone floor");
        assertEquals(List.of("message.scpoutline.scp004_2_required", "message.scpoutline.scp004_dimension_enter",
                "message.scpoutline.scp004_dimension_return"), TestWorld.messageKeys(PLAYER));
    }

    // B15
    @Test
    void scp106ContainmentField() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        // The game mode is switched to creative before the field is built and tested.
        PLAYER.m_143403_(GameType.CREATIVE);
        BlockPos a = o.m_7918_(-2, 0, 3);
        // The three blocks sit two apart at a, a+2 and a+4. The check after powering covers all
        // three, so activation spreads through a cluster whose blocks do not touch.
        for (int x = 0; x <= 4; x += 2) {
            level.m_7731_(a.m_7918_(x, 0, 0), ModBlocks.SCP106_CONTAINMENT_BLOCK.get().m_49966_(), 3);
        }
        // The lever stands at (6, 0, -6) from o, far from the blocks. After ten unpowered ticks,
        // nothing may be active.
        BlockPos lever = o.m_7918_(6, 0, -6);
        level.m_7731_(lever, Blocks.f_50164_.m_49966_(), 3);
        TestWorld.tick(10);
        assertFalse(level.m_8055_(a).m_61143_(Scp106ContainmentBlock.ACTIVE), "an unpowered lever");
        // Setting f_61448_ on the lever's state powers it, and 28 ticks later the whole cluster
        // must be active.
        level.m_7731_(lever, level.m_8055_(lever).m_61124_(BlockStateProperties.f_61448_, true), 3);
        TestWorld.tick(28);
        for (int x = 0; x <= 4; x += 2) {
            assertTrue(level.m_8055_(a.m_7918_(x, 0, 0)).m_61143_(Scp106ContainmentBlock.ACTIVE), "the whole cluster, x+" + x);
        }
        // The pig stands at a + (0, 0, 1), and SCP-106 at a + (4.5, 0, 1.5), both in the row
        // beside the blocks.
        Pig pig = pigAt(level, a.m_7918_(0, 0, 1));
        Scp106Entity scp106 = ModEntityTypes.SCP106.get().m_20615_(level);
        scp106.m_6034_(a.m_123341_() + 4.5, a.m_123342_(), a.m_123343_() + 1.5);
        level.m_7967_(scp106);
        // The loop ticks until the pig first loses health, for at most 30 ticks, so the damage
        // check sees exactly one 2.5 hit.
        for (int i = 0; i < 30 && pig.m_21223_() == pig.m_21233_(); i++) {
            TestWorld.tick(1);
        }
        assertEquals(pig.m_21233_() - 2.5F, pig.m_21223_(), 0.01F, "the field hurts other mobs 2.5");
        // Thirty more ticks inside the field leave SCP-106 at full health. It has f_19597_ at
        // amplifier 2, and m_20068_ is false.
        TestWorld.tick(30);
        assertEquals(scp106.m_21233_(), scp106.m_21223_(), 0.01F, "SCP-106 is not hurt");
        assertEquals(2, scp106.m_21124_(MobEffects.f_19597_).m_19564_(), "but suppressed");
        assertFalse(scp106.m_20068_(), "no longer phasing");
        scp106.m_146870_();
        pig.m_146870_();
    }

    // B17
    @Test
    void scpDoorOpensWithItsPairByRedstone() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        // m_146922_ is set to 0 before placing, so both doors are placed under the same player
        // setting.
        PLAYER.m_146922_(0.0F);
        BlockPos a = o.m_7918_(0, 0, 3);
        // b is the neighbour of a given by m_122024_(), so the two doors form the pair.
        BlockPos b = a.m_122024_();
        click(a.m_7495_(), stack(ModItems.SCP_DOOR_ITEM));
        click(b.m_7495_(), stack(ModItems.SCP_DOOR_ITEM));
        // Setting the power block beside a and at once replacing it with Blocks.f_50016_ gives one
        // short pulse. Everything after that is the door's own timing.
        level.m_7731_(a.m_122029_(), Blocks.f_50330_.m_49966_(), 3);
        level.m_7731_(a.m_122029_(), Blocks.f_50016_.m_49966_(), 3);
        List<Integer> frames = new ArrayList<>();
        // Each frame is read before its tick. By step 40 the pair b and the upper half of a must
        // also show frame 17.
        for (int i = 0; i < 110; i++) {
            frames.add(level.m_8055_(a).m_61143_(ScpAnimatedDoorBlock.FRAME));
            if (i == 40) {
                assertEquals(17, level.m_8055_(b).m_61143_(ScpAnimatedDoorBlock.FRAME), "the pair opened too");
                assertEquals(17, level.m_8055_(a.m_7494_()).m_61143_(ScpAnimatedDoorBlock.FRAME), "the upper half mirrors");
            }
            TestWorld.tick(1);
        }
        // Trace: frame 1 when closed, rising to 17 by index 34, still 17 at index 72, and back to
        // 1 at the last of the 110 samples.
        assertEquals(1, frames.get(0));
        assertEquals(17, frames.get(34));
        assertEquals(17, frames.get(72), "holds 40 ticks");
        assertEquals(1, frames.get(frames.size() - 1), "and closes");
        // Frames must never fall during opening, though a frame may repeat across ticks.
        for (int i = 1; i < 34; i++) {
            assertTrue(frames.get(i) >= frames.get(i - 1), "frames rise " + frames);
        }
        // Once the animation ends, both DoorBlock properties read false on a.
        BlockState closed = level.m_8055_(a);
        assertFalse(closed.m_61143_(DoorBlock.f_52727_) || closed.m_61143_(DoorBlock.f_52729_));
    }

    // B17, B12: the SCP door with and without the SCP-004-2 key
    @Test
    void scpDoorTriggeredByTheKey() {
        BlockPos o = TestWorld.area();
        BlockPos door = o.m_7918_(0, 0, 3);
        click(door.m_7495_(), stack(ModItems.SCP_DOOR_ITEM));
        // A plain click leaves the SCP door shut and sends scp004_2_required.
        click(door, ItemStack.f_41583_);
        assertFalse(TestWorld.level().m_8055_(door).m_61143_(DoorBlock.f_52727_));
        // A click on the upper half with the key opens the door. It sends
        // scp004_pending_dimension_transfer instead of moving the player.
        click(door.m_7494_(), stack(ModItems.SCP004_2_KEY));
        assertTrue(TestWorld.level().m_8055_(door).m_61143_(DoorBlock.f_52727_));
        assertEquals(List.of("message.scpoutline.scp004_2_required", "message.scpoutline.scp004_pending_dimension_transfer"),
                TestWorld.messageKeys(PLAYER));
    }

    // B18
    @Test
    void mobSummonerSpawnsOneScp() {
        BlockPos pos = TestWorld.area().m_7918_(3, 0, 3);
        click(pos.m_7495_(), stack(ModItems.SCP_MOB_SUMMONER_ITEM));
        // The summoner block disappears after the single placing click, so it spawns once and is
        // gone.
        assertTrue(TestWorld.level().m_8055_(pos).m_60795_(), "used up");
        // Exactly one mob must appear within 1 of pos, and it must come from the seven-type pool
        // below. Any type outside the pool fails the check.
        List<Entity> spawned = entitiesNear(pos, 1.0);
        assertEquals(1, spawned.size());
        List<EntityType<?>> pool = List.of(ModEntityTypes.SCP096.get(), ModEntityTypes.SCP049.get(), ModEntityTypes.SCP049_2.get(),
                ModEntityTypes.SCP106.get(), ModEntityTypes.SCP173.get(), ModEntityTypes.SCP999.get(), ModEntityTypes.SCP131.get());
        assertTrue(pool.contains(spawned.get(0).m_6095_()), spawned.get(0).toString());
        spawned.get(0).m_146870_();
    }

    // B19
    @Test
    void specificSummonersSpawnTheirType() {
        BlockPos o = TestWorld.area();
        Map<RegistryObject<Item>, RegistryObject<? extends EntityType<?>>> summoners = Map.ofEntries(
                Map.entry(ModItems.SCP096_SUMMONER_ITEM, ModEntityTypes.SCP096), Map.entry(ModItems.SCP049_SUMMONER_ITEM, ModEntityTypes.SCP049),
                Map.entry(ModItems.SCP049_2_SUMMONER_ITEM, ModEntityTypes.SCP049_2), Map.entry(ModItems.SCP106_SUMMONER_ITEM, ModEntityTypes.SCP106),
                Map.entry(ModItems.SCP173_SUMMONER_ITEM, ModEntityTypes.SCP173), Map.entry(ModItems.SCP999_SUMMONER_ITEM, ModEntityTypes.SCP999),
                Map.entry(ModItems.SCP457_SUMMONER_ITEM, ModEntityTypes.SCP457), Map.entry(ModItems.SCP966_SUMMONER_ITEM, ModEntityTypes.SCP966),
                Map.entry(ModItems.SCP131_SUMMONER_ITEM, ModEntityTypes.SCP131), Map.entry(ModItems.SCP505_SUMMONER_ITEM, ModEntityTypes.SCP505),
                Map.entry(ModItems.SCP771_SUMMONER_ITEM, ModEntityTypes.SCP771));
        BlockPos pos = o.m_7918_(4, 0, 4);
        // Map.ofEntries gives no fixed order, and every summoner uses the same pos. Each spawned
        // mob must therefore be discarded before the next summoner, or the count of one would
        // fail.
        summoners.forEach((item, type) -> {
            click(pos.m_7495_(), stack(item));
            assertTrue(TestWorld.level().m_8055_(pos).m_60795_());
            List<Entity> spawned = entitiesNear(pos, 1.0);
            // The item's id labels the failure, so a broken summoner can be told apart.
            assertEquals(1, spawned.size(), item.getId().toString());
            assertSame(type.get(), spawned.get(0).m_6095_());
            if (spawned.get(0) instanceof Scp505Entity scp505) {
                // SCP-505 saved into a fresh tag must carry Scp505OriginY equal to pos's y.
                assertEquals(pos.m_123342_(), scp505.m_20240_(new CompoundTag()).m_128451_("Scp505OriginY"), "SCP-505 keeps its origin y");
            }
            spawned.get(0).m_146870_();
        });
    }
}
