/*
 * JUnit tests for items that act on a clicked block or go on the player, run on the shared server
 * player and level. useOnTop() builds a hit on a block's top face and calls useItemOn, so every
 * placement lands one block above the clicked position. hold(), near(), ink() and
 * contaminatedZombie() set up stacks, entity searches, SCP-505 ink and contamination. Ink keeps
 * spreading and HUD flags stay on the player, so clearInk() and takeOffHud() clean up at the end
 * of the tests that create them. Checks cover InteractionResult values, blocks and entities at
 * exact offsets, count and damage, contamination ticks, helmet battery drain and message keys.
 */
package com.soldemex.scpoutline.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.block.CorrosionBlock;
import com.soldemex.scpoutline.block.Scp505InkBlock;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.entity.Scp505Entity;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp505ContaminationUtil;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** I22-I28, I31: items used on blocks (corrosion, spray, SCP-505, structure papers) and the armour. */
class ItemJobsBTestWorld {
    private final ServerPlayer player = TestWorld.get().player;
    private final ServerLevel level = TestWorld.level();

    private ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Right click on the top face of the block at pos. */
    private InteractionResult useOnTop(ItemStack stack, BlockPos pos) {
        // The hit point is the block centre raised by 0.5, the middle of the top face, with
        // Direction.UP matching that face.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false);
        return player.f_8941_.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
    }

    private <T extends Entity> List<T> near(Class<T> type, BlockPos at, double r) {
        // The box is the single block at 'at' grown by r on every side, so r = 1 searches the
        // 3×3×3 blocks around it.
        return level.m_6443_(type, new AABB(at).m_82400_(r), e -> true);
    }

    private void ink(BlockPos pos) {
        // Places the ink block's sourceState with flag 3, Minecraft's usual value for updating
        // neighbours and notifying clients.
        level.m_7731_(pos, Scp505InkBlock.sourceState((Scp505InkBlock) ModBlocks.SCP505_INK_BLOCK.get()), 3);
    }

    /** Ink spreads for ever: none is left behind for later tests. */
    private void clearInk(BlockPos origin) {
        // Scans a 19×5×19 box, 9 blocks out horizontally and 2 vertically, and swaps each ink
        // block for Blocks.f_50016_'s default state; ink that spread farther stays.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-9, -2, -9), origin.m_7918_(9, 2, 9))) {
            if (isInk(pos)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    private boolean isInk(BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.SCP505_INK_BLOCK.get());
    }

    private Zombie contaminatedZombie(BlockPos at, int ticks) {
        // The contamination count goes into persistent data under TAG_CONTAM_TICKS before m_7967_,
        // so it is already set when the zombie joins the level.
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_21557_(true);
        zombie.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        zombie.getPersistentData().m_128405_(Scp505ContaminationUtil.TAG_CONTAM_TICKS, ticks);
        level.m_7967_(zombie);
        return zombie;
    }

    private void takeOffHud() {
        // Runs m_6211_ on the inventory and sets all three HduState flags false, the same three
        // the armour tests switch on.
        player.m_150109_().m_6211_();
        HduState.setEnabled(player, false);
        HduState.setNightVisionEnabled(player, false);
        HduState.setMaskEnabled(player, false);
        TestWorld.tick(1); // bare head again: wearing it next time switches the HUD on anew
    }

    // I22
    @Test
    void infiniteCorrosionPlacesSpreadingSource() {
        BlockPos origin = TestWorld.area();
        // In creative mode the click at (3, -1, 3) puts a source flagged both INFINITE and SOURCE
        // one block up at (3, 0, 3), and the single item is not spent.
        player.m_143403_(GameType.CREATIVE);
        ItemStack item = hold(ModItems.INFINITE_CORROSION.get());
        assertEquals(InteractionResult.CONSUME, useOnTop(item, origin.m_7918_(3, -1, 3)));
        BlockPos source = origin.m_7918_(3, 0, 3);
        assertTrue(level.m_8055_(source).m_61143_(CorrosionBlock.INFINITE));
        assertTrue(level.m_8055_(source).m_61143_(CorrosionBlock.SOURCE));
        assertEquals(1, item.m_41613_());
        TestWorld.tick(5);
        // Five ticks are enough for the source to corrode the block under it, the one that was
        // clicked.
        assertTrue(level.m_8055_(source.m_7495_()).m_60713_(ModBlocks.CORROSION_BLOCK.get()), "the floor is eaten");
        // The source is replaced so it does not keep spreading into later tests.
        level.m_7731_(source, Blocks.f_50016_.m_49966_(), 3);
    }

    // I22: only a creative player may seed it
    @Test
    void infiniteCorrosionRefusesSurvivalPlayer() {
        BlockPos origin = TestWorld.area();
        // Without the creative switch the same use on the block under the origin returns FAIL,
        // places nothing at the origin and sends only the creative-only message.
        assertEquals(InteractionResult.FAIL, useOnTop(hold(ModItems.INFINITE_CORROSION.get()), origin.m_7495_()));
        assertTrue(level.m_8055_(origin).m_60795_());
        assertEquals(List.of("message.scpoutline.infinite_corrosion_creative_only"), TestWorld.messageKeys(player));
    }

    // I23
    @Test
    void sodiumHydroxideSprayClearsInkAndContamination() {
        BlockPos origin = TestWorld.area();
        BlockPos clicked = origin.m_7918_(2, 0, 2);
        // Ink goes on the clicked block and on (1, 1, -1) from it, both inside the 3×3×3 cube
        // around the click, and on (2, 0, 0), just outside it.
        ink(clicked);
        ink(clicked.m_7918_(1, 1, -1));
        ink(clicked.m_7918_(2, 0, 0)); // outside the 3x3x3
        ItemStack spray = hold(ModItems.SODIUM_HYDROXIDE_SPRAY.get());
        assertEquals(InteractionResult.CONSUME, useOnTop(spray, clicked));
        assertFalse(isInk(clicked) || isInk(clicked.m_7918_(1, 1, -1)));
        assertTrue(isInk(clicked.m_7918_(2, 0, 0)));
        // Clearing the block area costs 1 durability however many ink blocks it removes.
        assertEquals(1, spray.m_41773_());
        assertEquals(List.of("message.scpoutline.scp505_neutralized"), TestWorld.messageKeys(player));
        // The zombie starts at 500 ticks and one spray leaves 180, so a spray takes off 320; the
        // second spray, with 180 ≤ 320, clears it and adds f_19605_. Each spray on an entity costs
        // 1, taking damage from 1 to 3.
        Zombie zombie = contaminatedZombie(origin.m_7918_(0, 0, 2), 500);
        player.f_8941_.interact(player, zombie, InteractionHand.MAIN_HAND);
        assertEquals(180, Scp505ContaminationUtil.getContaminationTicks(zombie));
        player.f_8941_.interact(player, zombie, InteractionHand.MAIN_HAND);
        assertFalse(Scp505ContaminationUtil.isContaminated(zombie));
        assertTrue(zombie.m_21023_(MobEffects.f_19605_));
        assertEquals(3, spray.m_41773_());
        // a clean target and a block without ink cost nothing
        assertEquals(InteractionResult.PASS, player.f_8941_.interact(player, zombie, InteractionHand.MAIN_HAND));
        // The block at (-4, -1, -4) has no ink in reach, so the spray passes there as it does on
        // the clean zombie.
        assertEquals(InteractionResult.PASS, useOnTop(spray, origin.m_7918_(-4, -1, -4)));
        assertEquals(3, spray.m_41773_());
        clearInk(origin);
        zombie.m_146870_();
    }

    // I24
    @Test
    void scp505BucketReleasesScp505() {
        BlockPos origin = TestWorld.area();
        ItemStack bucket = hold(ModItems.SCP505_BUCKET.get());
        // Clicking (2, -1, 0) releases one Scp505Entity at exactly (2, 0, 0); the held stack
        // becomes empty and an Items.f_42446_ stack is found in the inventory.
        assertEquals(InteractionResult.CONSUME, useOnTop(bucket, origin.m_7918_(2, -1, 0)));
        List<Scp505Entity> spawned = near(Scp505Entity.class, origin.m_7918_(2, 0, 0), 1);
        assertEquals(1, spawned.size());
        assertEquals(origin.m_7918_(2, 0, 0), spawned.get(0).m_20183_());
        assertTrue(bucket.m_41619_());
        assertTrue(player.m_150109_().m_36063_(new ItemStack(Items.f_42446_)));
        spawned.get(0).m_146870_();
    }

    // I25
    @Test
    void scp505FullPurgeClearsInkEntitiesAndContamination() {
        // The purge target is spread around the origin: ink 5 blocks off on two axes, a SCP-505 at
        // (4.5, -3.5) and a zombie with 900 contamination ticks at (-3, 0, 3). One creative use
        // clears all three kinds: the ink blocks, the SCP-505 (m_213877_() true) and the
        // contamination.
        BlockPos origin = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        ink(origin.m_7918_(5, 0, 5));
        ink(origin.m_7918_(-5, 0, 0));
        Scp505Entity scp505 = ModEntityTypes.SCP505.get().m_20615_(level);
        scp505.m_6034_(origin.m_123341_() + 4.5, origin.m_123342_(), origin.m_123343_() - 3.5);
        level.m_7967_(scp505);
        Zombie zombie = contaminatedZombie(origin.m_7918_(-3, 0, 3), 900);
        assertEquals(InteractionResult.CONSUME, useOnTop(hold(ModItems.SCP505_FULL_PURGE.get()), origin.m_7495_()));
        assertFalse(isInk(origin.m_7918_(5, 0, 5)) || isInk(origin.m_7918_(-5, 0, 0)));
        assertTrue(scp505.m_213877_());
        assertFalse(Scp505ContaminationUtil.isContaminated(zombie));
        assertEquals(List.of("message.scpoutline.scp505_full_purge_result"), TestWorld.messageKeys(player));
        // Back in survival the same item returns FAIL and the fresh ink at (5, 0, 5) stays;
        // messages are cleared first so only the creative-only key is listed.
        player.m_143403_(GameType.SURVIVAL);
        player.clearReceivedMessages();
        ink(origin.m_7918_(5, 0, 5));
        assertEquals(InteractionResult.FAIL, useOnTop(hold(ModItems.SCP505_FULL_PURGE.get()), origin.m_7495_()));
        assertTrue(isInk(origin.m_7918_(5, 0, 5)));
        assertEquals(List.of("message.scpoutline.scp505_full_purge_creative_only"), TestWorld.messageKeys(player));
        clearInk(origin);
        zombie.m_146870_();
    }

    // I26
    @Test
    void structureDeployPaperBuildsScp002Main() {
        BlockPos origin = TestWorld.area();
        ItemStack paper = hold(ModItems.STRUCTURE_DEPLOY_PAPER.get());
        // A stack of 2 clicked at (-6, -1, -6) loses one; the build runs over ticks, so after 3
        // ticks the base one block above the click is stone_bricks and base + (2, 0, 2) holds
        // SCP002_MAIN.
        paper.m_41764_(2);
        assertEquals(InteractionResult.CONSUME, useOnTop(paper, origin.m_7918_(-6, -1, -6)));
        assertEquals(1, paper.m_41613_());
        BlockPos base = origin.m_7918_(-6, 0, -6);
        TestWorld.tick(3);
        // The block is compared by its registry key string rather than by a Blocks field.
        assertEquals("minecraft:stone_bricks", BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(base).m_60734_()).toString());
        assertEquals(ModBlocks.SCP002_MAIN.get(), level.m_8055_(base.m_7918_(2, 0, 2)).m_60734_());
        assertEquals(List.of("message.scpoutline.structure_anim_start"), TestWorld.messageKeys(player));
    }

    // I26: sneaking only previews; an unknown template is refused
    @Test
    void structurePapersPreviewAndRefuseMissingTemplate() {
        BlockPos origin = TestWorld.area();
        ItemStack paper = hold(ModItems.STRUCTURE_DEPLOY_PAPER.get());
        // With m_20260_ true the use still returns CONSUME, but after 3 ticks the base is still
        // m_60795_() and no paper is spent.
        player.m_20260_(true);
        assertEquals(InteractionResult.CONSUME, useOnTop(paper, origin.m_7918_(-6, -1, -6)));
        player.m_20260_(false);
        TestWorld.tick(3);
        assertTrue(level.m_8055_(origin.m_7918_(-6, 0, -6)).m_60795_());
        assertEquals(1, paper.m_41613_());
        // Setting "StructureId" to an id with no template makes the next use return FAIL and spend
        // nothing; the two keys show the preview came before the refusal.
        paper.m_41784_().m_128359_("StructureId", "scpoutline:no_such_structure");
        assertEquals(InteractionResult.FAIL, useOnTop(paper, origin.m_7918_(-6, -1, -6)));
        assertEquals(List.of("message.scpoutline.structure_preview_start", "message.scpoutline.structure_not_found"),
                TestWorld.messageKeys(player));
        assertEquals(1, paper.m_41613_());
    }

    // I27
    @Test
    void scp096ContainmentPaperBuildsCellWithScp096() {
        BlockPos origin = TestWorld.area();
        ItemStack paper = hold(ModItems.SCP096_CONTAINMENT_PAPER.get());
        // The single paper is used up; after 5 ticks the cell's base block and the block two above
        // it are in place, and one Scp096Entity is within a block of base + (2, 1, 2).
        assertEquals(InteractionResult.CONSUME, useOnTop(paper, origin.m_7918_(2, -1, 2)));
        assertTrue(paper.m_41619_());
        TestWorld.tick(5);
        BlockPos base = origin.m_7918_(2, 0, 2);
        assertEquals(Blocks.f_50080_, level.m_8055_(base).m_60734_());
        assertEquals(Blocks.f_220863_, level.m_8055_(base.m_7918_(0, 2, 0)).m_60734_());
        List<Scp096Entity> scp096 = near(Scp096Entity.class, base.m_7918_(2, 1, 2), 1);
        assertEquals(1, scp096.size());
        scp096.get(0).m_146870_();
    }

    // I28
    @Test
    void scp106ContainmentPaperBuildsCellWithScp106() {
        BlockPos origin = TestWorld.area();
        ItemStack paper = hold(ModItems.SCP106_CONTAINMENT_PAPER.get());
        assertEquals(InteractionResult.CONSUME, useOnTop(paper, origin.m_7918_(-6, -1, 2)));
        // This cell gets 30 ticks, longer than the other papers, before SCP106_CONTAINMENT_BLOCK
        // at (4, 3, 4) and the block at (2, 5, 2) are checked, with one Scp106Entity near base +
        // (2, 1, 2).
        TestWorld.tick(30);
        BlockPos base = origin.m_7918_(-6, 0, 2);
        assertEquals(ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), level.m_8055_(base.m_7918_(4, 3, 4)).m_60734_());
        assertEquals(Blocks.f_50164_, level.m_8055_(base.m_7918_(2, 5, 2)).m_60734_());
        List<Scp106Entity> scp106 = near(Scp106Entity.class, base.m_7918_(2, 1, 2), 1);
        assertEquals(1, scp106.size());
        scp106.get(0).m_146870_();
    }

    // I31
    @Test
    void scp5000SuitWornRunsOnItsHelmetBattery() {
        TestWorld.area();
        for (Item piece : List.of(ModItems.SCP5000_HELMET.get(), ModItems.SCP5000_CHESTPLATE.get(),
                ModItems.SCP5000_LEGGINGS.get(), ModItems.SCP5000_BOOTS.get())) {
            // Each piece is used from the main hand with useItem; the full-suit check afterwards
            // shows that this puts every piece on the player.
            player.f_8941_.useItem(player, level, hold(piece), InteractionHand.MAIN_HAND);
        }
        assertTrue(Scp5000SuitUtil.isWearingFullSuit(player));
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // A helmet starts at 1000 battery, and one tick after the pieces go on the HUD is enabled.
        assertEquals(1000, Scp5000SuitUtil.getBattery(helmet));
        TestWorld.tick(1);
        assertTrue(HduState.isEnabled(player));
        // The baseline is read after the switch-on tick, so the 20 ticks that follow cover one
        // full second of drain and no more.
        int before = Scp5000SuitUtil.getBattery(helmet);
        TestWorld.tick(20);
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        // one second of HUD and night vision costs 1 + 1
        assertEquals(before - 2, Scp5000SuitUtil.getBattery(helmet));
        // HduState lives on the shared player, so without this the HUD flags would stay on for the
        // next test.
        takeOffHud();
    }

    // I31: goggles and the disruptor also hold the battery; other helmets read empty
    @Test
    void hudHeadgearHoldsBatteryUntaggedFull() {
        TestWorld.area();
        ItemStack goggles = new ItemStack(ModItems.SCP096_GOGGLES.get());
        ItemStack disruptor = new ItemStack(ModItems.HDU_096_DISRUPTOR.get());
        TestWorld.tick(1);
        // Neither goggles nor disruptor has been given a battery tag, yet both read 1000, while an
        // Items.f_42446_ stack reads 0.
        assertEquals(1000, Scp5000SuitUtil.getBattery(goggles));
        assertEquals(0, Scp5000SuitUtil.getBattery(new ItemStack(Items.f_42446_)));
        // The disruptor is put on by using a fresh copy of its item from the main hand; one tick
        // later the worn head stack gives the baseline, and after 20 more ticks the mask is on.
        player.f_8941_.useItem(player, level, hold(disruptor.m_41720_()), InteractionHand.MAIN_HAND);
        TestWorld.tick(1);
        ItemStack worn = player.m_6844_(EquipmentSlot.HEAD);
        int before = Scp5000SuitUtil.getBattery(worn);
        TestWorld.tick(20);
        assertTrue(HduState.isMaskEnabled(player));
        // HUD, night vision and mask: 1 + 1 + 1 a second
        assertEquals(before - 3, Scp5000SuitUtil.getBattery(worn));
        takeOffHud();
    }
}
