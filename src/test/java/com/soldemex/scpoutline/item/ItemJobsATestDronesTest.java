/*
 * JUnit tests that drive the drone kit items through the shared TestWorld server player, checking
 * InteractionResult values, item counts, stored terminal and drone values, and the message keys
 * the player receives. Each test first calls area(), which discards every live ReconDroneEntity in
 * the level, takes a fresh spot from TestWorld and sets m_146922_ and m_146926_ to 0.0F so every
 * test starts from the same player state, with targets placed at positive z offsets. hold() puts a
 * new stack in the main hand and use() performs the main-hand use on whatever is held there.
 * drone() spawns an owned ReconDroneEntity at a block centre. Because the player and level are
 * shared, tearDown undoes the per-test player changes and removes the drones again.
 */
package com.soldemex.scpoutline.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.DroneControlManager;
import com.soldemex.scpoutline.util.DroneTerminalUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** I3-I9: the drone kit used by the player. */
class ItemJobsATestDronesTest {
    /**
     * Both come from the shared TestWorld, so whatever one test leaves on the player or in the
     * level is seen by the next; tearDown and area() exist to undo that.
     */
    private final ServerPlayer player = TestWorld.get().player;
    private final ServerLevel level = TestWorld.level();

    @AfterEach
    void tearDown() {
        // Runs after every test, pass or fail: m_20260_(false) undoes the m_20260_(true) that I6
        // and I8 set, and the drone sweep stops leftover drones from being counted by drones() or
        // picked by the battery cell in a later test.
        player.m_5810_();
        player.m_20260_(false);
        drones().forEach(Entity::m_146870_);
    }

    // I3
    @Test
    void antennaAdapterRaisesTerminalRangeOnce() {
        area();
        ItemStack terminal = offhandTerminal();
        ItemStack adapter = hold(ModItems.DRONE_ANTENNA_LV3.get(), 2);
        // With two adapters, the first apply returns CONSUME and sets antenna level 3, which the
        // terminal reports as a portable range of 168.0; applying the same level again returns
        // FAIL and keeps level 3, so only one adapter is spent and the count ends at 1.
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(3, DroneTerminalUtil.getAntennaLevel(terminal));
        assertEquals(168.0, DroneTerminalUtil.getPortableRange(terminal), 1e-9);
        assertEquals(InteractionResult.FAIL, use(), "same level again");
        assertEquals(3, DroneTerminalUtil.getAntennaLevel(terminal));
        assertEquals(1, adapter.m_41613_());
        assertEquals(List.of("message.scpoutline.drone_antenna_applied", "message.scpoutline.drone_antenna_already"),
                TestWorld.messageKeys(player));
    }

    // I4
    @Test
    void batteryCellChargesTerminalAndNearestOwnDrone() {
        BlockPos o = area();
        ItemStack terminal = offhandTerminal();
        // Starting at 2200 lets the assertion below show the cell fills the terminal up to
        // BATTERY_MAX rather than adding a fixed amount past it.
        DroneTerminalUtil.setBattery(terminal, 2200);
        // Both drones belong to the player: near sits at (2, 0, 2) from the origin and far at (0,
        // 0, 12), so the cell has two candidates and must choose by distance.
        ReconDroneEntity near = drone(o.m_7918_(2, 0, 2), player.m_20148_());
        ReconDroneEntity far = drone(o.m_7918_(0, 0, 8).m_7918_(0, 0, 4), player.m_20148_());
        near.setBattery(300);
        far.setBattery(300);
        ItemStack cell = hold(ModItems.DRONE_BATTERY_CELL.get(), 2);
        // With both drones at 300, one use raises only the near drone, to 560 (300 + 260), leaves
        // far at 300, and the cell count falls from 2 to 1.
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(DroneTerminalUtil.BATTERY_MAX, DroneTerminalUtil.getBattery(terminal));
        assertEquals(560, near.getBattery());
        assertEquals(300, far.getBattery());
        assertEquals(1, cell.m_41613_());
    }

    // I5
    @Test
    void jammerHeldUseJamsForeignDroneAhead() {
        BlockPos o = area();
        // The foreign drone has a random owner UUID and sits 4 blocks along +z and one block up,
        // where the held jammer must reach it.
        ReconDroneEntity foreign = drone(o.m_7918_(0, 1, 4), UUID.randomUUID());
        hold(ModItems.DRONE_JAMMER.get(), 1);
        assertEquals(InteractionResult.CONSUME, use());
        // The use returns CONSUME and m_6117_() turns true; the jam only shows after six ticks,
        // and the m_41519_ check on m_36335_() is made only after m_21253_() is called.
        assertTrue(player.m_6117_());
        TestWorld.tick(6);
        assertTrue(foreign.isJammed());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.drone_jammer_hit_single"));
        player.m_21253_();
        assertTrue(player.m_36335_().m_41519_(ModItems.DRONE_JAMMER.get()), "release sets the cooldown");
    }

    // I6
    @Test
    void repairToolCyclesPartAndRepairsHeldDrone() {
        BlockPos o = area();
        ReconDroneEntity drone = drone(o.m_7918_(0, 0, 2), player.m_20148_());
        drone.setHullHealth(40.0F);
        ItemStack tool = hold(ModItems.DRONE_REPAIR_TOOL.get(), 1);
        // While m_20260_ is true, each of the four interactions advances the tool's selected
        // component, ending on "hull"; once it is false the same interaction returns CONSUME and
        // starts the repair instead.
        player.m_20260_(true);
        for (int i = 0; i < 4; i++) {
            player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        }
        assertEquals("hull", DroneRepairToolItem.getSelectedComponent(tool));
        player.m_20260_(false);
        assertEquals(InteractionResult.CONSUME, player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND));
        assertTrue(player.m_6117_());
        // Twelve ticks must add at least 4 × 2.4 = 9.6 to the hull, so from 40.0 it must read at
        // least 49.59, with 0.01 allowed for float rounding.
        TestWorld.tick(12);
        assertTrue(drone.getHullHealth() >= 40.0F + 4 * 2.4F - 0.01F, "hull " + drone.getHullHealth());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.drone_repair_start"));
    }

    // I7
    @Test
    void portableTerminalTogglesControl() {
        area();
        ItemStack terminal = hold(ModItems.DRONE_TERMINAL_PORTABLE.get(), 1);
        // Two uses flip the terminal's active flag on and then off; between them the
        // m_36335_().m_41527_ call is repeated just as hold() makes it before the first use.
        use();
        assertTrue(DroneTerminalUtil.isActive(terminal));
        player.m_36335_().m_41527_(terminal.m_41720_());
        use();
        assertFalse(DroneTerminalUtil.isActive(terminal));
        assertEquals(List.of("message.scpoutline.drone_terminal_on", "message.scpoutline.drone_terminal_off"),
                TestWorld.messageKeys(player));
    }

    // I8
    @Test
    void reconDroneItemDeploysOwnedDroneAndPickUpStoresIt() {
        area();
        // Deploying from a stack of 2 spends one item and spawns exactly one drone, owned by the
        // player and not powered on; it also sets the player's selected drone channel to 1.
        ItemStack stack = hold(ModItems.RECON_DRONE.get(), 2);
        assertEquals(InteractionResult.CONSUME, use());
        List<ReconDroneEntity> deployed = drones();
        assertEquals(1, deployed.size());
        ReconDroneEntity drone = deployed.get(0);
        assertEquals(player.m_20148_(), drone.getOwnerUuid());
        assertFalse(drone.isPoweredOn());
        assertEquals(1, DroneControlManager.getSelectedChannel(player));
        assertEquals(1, stack.m_41613_());
        // A battery of 123 is set before packing so the redeploy can prove stored data travels
        // with the item: with an empty main hand and m_20260_ true, the interaction removes the
        // drone and puts a stack tagged "StoredDroneData" into the inventory.
        drone.setBattery(123);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        assertFalse(drone.m_6084_());
        // Takes the first stack in f_35974_ whose tag holds "StoredDroneData"; orElseThrow fails
        // the test if packing produced none.
        ItemStack packed = player.m_150109_().f_35974_.stream().filter(s -> s.m_41783_() != null
                && s.m_41783_().m_128441_("StoredDroneData")).findFirst().orElseThrow();
        player.m_21008_(InteractionHand.MAIN_HAND, packed);
        player.m_36335_().m_41527_(packed.m_41720_());
        assertEquals(InteractionResult.CONSUME, use());
        // drones().get(0) is the redeployed drone, the only live one after the first was removed,
        // and it keeps battery 123; the restored-deploy key is the last message.
        assertEquals(123, drones().get(0).getBattery());
        assertEquals("message.scpoutline.drone_deployed_restored", last());
    }

    // I9
    @Test
    void snareDroneSnaresMobInView() {
        BlockPos o = area();
        // The zombie stands 5 blocks along +z at the block centre with yaw 180.0F; one tick after
        // the SUCCESS use it carries amplifier 7 of f_19597_, and one of the two snare drones is
        // spent.
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_7678_(o.m_123341_() + 0.5, o.m_123342_(), o.m_123343_() + 5.5, 180.0F, 0.0F);
        level.m_7967_(zombie);
        ItemStack snare = hold(ModItems.SNARE_DRONE.get(), 2);
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(1, snare.m_41613_());
        TestWorld.tick(1);
        assertEquals(7, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals("message.scpoutline.snare_drone_deploy", last());
        zombie.m_146870_();
    }

    // I3, I4, I7, I9 rules: no terminal, terminal not in off hand, empty battery, nothing in view
    @Test
    void droneKitRefusesWithoutTerminalBatteryOrTarget() {
        // The refusals run in the order the message list expects: an adapter with no terminal
        // anywhere, a cell with a terminal only in the inventory and not the off hand, a terminal
        // at battery 0 that stays inactive, and a snare drone with nothing placed to target.
        // Neither refused item is spent, so both counts stay 1.
        area();
        ItemStack adapter = hold(ModItems.DRONE_ANTENNA_LV2.get(), 1);
        assertEquals(InteractionResult.FAIL, use());
        player.m_150109_().m_36054_(new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get()));
        ItemStack cell = hold(ModItems.DRONE_BATTERY_CELL.get(), 1);
        assertEquals(InteractionResult.FAIL, use());
        assertEquals(1, adapter.m_41613_());
        assertEquals(1, cell.m_41613_());
        ItemStack terminal = hold(ModItems.DRONE_TERMINAL_PORTABLE.get(), 1);
        DroneTerminalUtil.setBattery(terminal, 0);
        use();
        assertFalse(DroneTerminalUtil.isActive(terminal));
        hold(ModItems.SNARE_DRONE.get(), 1);
        assertEquals(InteractionResult.FAIL, use());
        assertEquals(List.of("message.scpoutline.drone_terminal_required",
                "message.scpoutline.drone_terminal_offhand_required",
                "message.scpoutline.drone_terminal_battery_empty",
                "message.scpoutline.snare_drone_no_target"), TestWorld.messageKeys(player));
    }

    /**
     * Returns the newest message key; with no messages, keys.get(-1) throws
     * IndexOutOfBoundsException and fails the test.
     */
    private String last() {
        List<String> keys = TestWorld.messageKeys(player);
        return keys.get(keys.size() - 1);
    }

    private List<ReconDroneEntity> drones() {
        // the whole world: late in a run the test areas lie past x = 30000
        return level.m_6443_(ReconDroneEntity.class, new AABB(-3.0E7, -64, -3.0E7, 3.0E7, 320, 3.0E7), Entity::m_6084_);
    }

    /**
     * Places the drone at the block centre (x + 0.5, z + 0.5) with both rotations 0 and sets the
     * owner before m_7967_ adds it to the level.
     */
    private ReconDroneEntity drone(BlockPos pos, UUID owner) {
        ReconDroneEntity drone = ModEntityTypes.RECON_DRONE.get().m_20615_(level);
        drone.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        drone.setOwnerUuid(owner);
        level.m_7967_(drone);
        return drone;
    }

    private BlockPos area() {
        drones().forEach(Entity::m_146870_);
        BlockPos o = TestWorld.area();
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        return o;
    }

    private ItemStack offhandTerminal() {
        ItemStack terminal = new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get());
        player.m_21008_(InteractionHand.OFF_HAND, terminal);
        return terminal;
    }

    /**
     * Replaces whatever was in the main hand with a fresh stack and runs m_41527_ on m_36335_()
     * for that item before any use in the test; the returned stack is the held one, so counts and
     * tags changed by use() can be read through it.
     */
    private ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_36335_().m_41527_(item);
        return stack;
    }

    /**
     * Uses whatever m_21205_() returns, so a test that swaps the held stack, as I8 does, needs no
     * new argument.
     */
    private InteractionResult use() {
        return player.f_8941_.useItem(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
    }
}
