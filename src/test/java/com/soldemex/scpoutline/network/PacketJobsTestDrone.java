/*
 * Sends each drone packet as the shared test player and checks the result on the drone, in
 * DroneControlManager's selection and in the ordered chat message keys. A test first clears every
 * drone in the level, spawns powered drones owned by the player near the origin from
 * TestWorld.area(), and usually gives the player an active portable terminal. Packets are handled
 * at once, while movement and autopilot need TestWorld.tick to advance. Drones placed 60 blocks
 * out let the tests check that landing, autopilot and kamikaze states last over idle ticks.
 * putTheControlsAway removes drones and the inventory so no test inherits another's drone list or
 * terminal.
 */
package com.soldemex.scpoutline.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.registry.ModBlocks;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** N4-N10: the drone packets from the portable terminal or a station to the server. */
class PacketJobsTestDrone {
    /**
     * The same player PacketJobsTest uses, taken from TestWorld.
     */
    private final ServerPlayer player = TestWorld.get().player;
    private final ServerLevel level = TestWorld.level();

    // N4
    @Test
    void droneControlInputPacketFliesTheSelectedDrone() {
        BlockPos origin = TestWorld.area();
        // The drone sits 2 blocks from origin in x, close enough for the repair reach checks.
        ReconDroneEntity drone = drone(origin, 2);
        terminalInHand();
        Vec3 start = drone.m_20182_();
        for (int i = 0; i < 10; i++) {
            // The same input is sent before each of ten single ticks, so the movement accumulates;
            // the asserts below show this input makes the drone both climb and move forward.
            ModNetwork.CHANNEL.sendToServer(new DroneControlInputPacket(1.0F, 0.0F, 1.0F, 0.0F));
            TestWorld.tick(1);
        }
        Vec3 moved = drone.m_20182_().m_82546_(start);
        assertTrue(moved.f_82480_ > 0.5, "climbed " + moved);
        // The horizontal part is measured along the direction the drone faces, so movement to the
        // side would not count toward the 0.5.
        assertTrue(moved.m_82526_(Vec3.m_82498_(0.0F, drone.m_146908_())) > 0.5, "flew the way it faces " + moved);
    }

    // N4-N6: the control gate shared by the drone packets: a terminal or a station, a powered and unjammed drone
    @Test
    void droneCommandsNeedAControlPowerAndNoJam() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 2);
        // No terminal in hand and no station nearby: the packet is dropped silently, since the
        // first recorded message comes from the next send.
        ModNetwork.CHANNEL.sendToServer(new DroneRotorSpeedPacket(0.2F));
        assertEquals(1.0F, drone.getRotorSpeedMultiplier(), "no terminal, no station");
        // A control terminal block 3 blocks off in x and z stands in for the hand-held terminal.
        level.m_7731_(origin.m_7918_(3, 0, 3), ModBlocks.DRONE_CONTROL_TERMINAL.get().m_49966_(), 3);
        ModNetwork.CHANNEL.sendToServer(new DroneRotorSpeedPacket(0.2F));
        // The packet carries a step added to the current multiplier: 1.0 plus 0.2 gives 1.2.
        assertEquals(1.2F, drone.getRotorSpeedMultiplier(), 1e-5, "a station in reach controls");
        // Jammed with power on, the AI toggle is refused with drone_jammed; after the jam is
        // cleared, a powered-off drone refuses it with drone_power_off, and AI assist stays off
        // through both.
        drone.applyJammer(40);
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(DroneModeCommandPacket.TOGGLE_AI_ASSIST));
        drone.setJamTicks(0);
        drone.setPoweredOn(false);
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(DroneModeCommandPacket.TOGGLE_AI_ASSIST));
        assertFalse(drone.isAiAssistEnabled());
        assertEquals(List.of("message.scpoutline.drone_rotor_speed_set", "message.scpoutline.drone_jammed",
                "message.scpoutline.drone_power_off"), TestWorld.messageKeys(player));
    }

    // N5
    @Test
    void droneModeCommandPacketTogglesTheModes() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 60);
        terminalInHand();
        // Mode 0 toggles GPS assist, which starts on, so the first send turns it off; mode 1 turns
        // AI assist on.
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(0));
        assertFalse(drone.isGpsAssistEnabled());
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(1));
        assertTrue(drone.isAiAssistEnabled());
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(5));
        // Mode 5 recalls to the operator: the autopilot target is the centre of the block two
        // above the player's block.
        assertEquals(Vec3.m_82512_(player.m_20183_().m_6630_(2)), drone.getAutopilotTarget());
        // Mode 4 returns to the takeoff point, with autopilot and GPS assist both on.
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(4));
        assertTrue(drone.isAutopilotEnabled() && drone.isGpsAssistEnabled());
        BlockPos spot = origin.m_7918_(5, 0, 5);
        // A landing spot block is placed before mode 2, the landing command, is sent.
        level.m_7731_(spot, ModBlocks.DRONE_LANDING_SPOT.get().m_49966_(), 3);
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(2));
        TestWorld.tick(10);
        assertTrue(drone.isLandingMode(), "idle client ticks 60 blocks out keep the landing");
        // Mode 3 powers the drone off and ends the landing.
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(3));
        assertFalse(drone.isPoweredOn() || drone.isLandingMode());
        // Mode 9 goes to a drone that is now off; only the last recorded key is checked, and the
        // keys between the fourth and the last are not pinned.
        ModNetwork.CHANNEL.sendToServer(new DroneModeCommandPacket(9));
        List<String> keys = TestWorld.messageKeys(player);
        assertEquals(List.of("message.scpoutline.drone_gps_off", "message.scpoutline.drone_ai_on",
                "message.scpoutline.drone_recall_to_operator", "message.scpoutline.drone_return_to_takeoff"), keys.subList(0, 4));
        assertEquals("message.scpoutline.drone_power_off", keys.get(keys.size() - 1));
    }

    // N6
    @Test
    void droneRotorSpeedPacketIsClampedToAQuarter() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 2);
        terminalInHand();
        ModNetwork.CHANNEL.sendToServer(new DroneRotorSpeedPacket(0.4F));
        // A step of 0.4 is cut to 0.25, so 1.0 becomes 1.25.
        assertEquals(1.25F, drone.getRotorSpeedMultiplier(), 1e-5);
        // A NaN step leaves the value as it was and sends no message.
        ModNetwork.CHANNEL.sendToServer(new DroneRotorSpeedPacket(Float.NaN));
        drone.setRotorSpeedMultiplier(2.2F);
        ModNetwork.CHANNEL.sendToServer(new DroneRotorSpeedPacket(0.1F));
        // From 2.2, a step of 0.1 is not applied, and with the value unchanged no message is sent,
        // leaving a single key for the whole test.
        assertEquals(2.2F, drone.getRotorSpeedMultiplier(), 1e-5);
        assertEquals(List.of("message.scpoutline.drone_rotor_speed_set"), TestWorld.messageKeys(player), "no change, no message");
    }

    // N7
    @Test
    void droneSelectChannelPacketSelectsTheDrone() {
        BlockPos origin = TestWorld.area();
        // Channel numbers follow the drones' UUID strings in ascending order, so sorting the same
        // way gives channel 1 at index 0 and channel 2 at index 1.
        List<ReconDroneEntity> drones = List.of(drone(origin, 2), spawnDrone(origin, -2)).stream()
                .sorted(Comparator.comparing(d -> d.m_20148_().toString())).toList();
        ItemStack terminal = terminalInHand();
        // Selecting a channel records it for the player and also writes it onto the terminal stack
        // in hand.
        ModNetwork.CHANNEL.sendToServer(new DroneSelectChannelPacket(2));
        assertEquals(2, DroneControlManager.getSelectedChannel(player));
        assertEquals(2, DroneTerminalUtil.getChannel(terminal));
        assertSame(drones.get(1), DroneControlManager.getSelectedDrone(player));
        // Channel 7 with two drones is clamped to 2 and still answers with a channel_set message,
        // so three of them are recorded.
        ModNetwork.CHANNEL.sendToServer(new DroneSelectChannelPacket(7));
        assertEquals(2, DroneControlManager.getSelectedChannel(player), "clamped to the drone count");
        ModNetwork.CHANNEL.sendToServer(new DroneSelectChannelPacket(1));
        assertSame(drones.get(0), DroneControlManager.getSelectedDrone(player));
        assertEquals(List.of("message.scpoutline.drone_channel_set", "message.scpoutline.drone_channel_set",
                "message.scpoutline.drone_channel_set"), TestWorld.messageKeys(player));
        // a drone listed before the selected one leaves: the selection stays on its drone
        spawnDrone(origin, 4);
        // Three drones in channel order; channel 2 selects the middle one, and removing the first
        // afterwards shifts the list, yet the selection follows the drone and not its position.
        List<ReconDroneEntity> three = DroneControlManager.getOwnedDrones(player);
        ModNetwork.CHANNEL.sendToServer(new DroneSelectChannelPacket(2));
        three.get(0).m_146870_();
        assertSame(three.get(1), DroneControlManager.getSelectedDrone(player));
    }

    // N8
    @Test
    void droneSetWaypointPacketStartsTheAutopilot() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 60);
        terminalInHand();
        BlockPos waypoint = origin.m_7918_(2, 3, 7);
        // The waypoint is 2, 3 and 7 blocks off origin; its block centre becomes the autopilot
        // target and the packet also turns on AI assist.
        ModNetwork.CHANNEL.sendToServer(new DroneSetWaypointPacket(waypoint));
        assertEquals(Vec3.m_82512_(waypoint), drone.getAutopilotTarget());
        assertTrue(drone.isAutopilotEnabled() && drone.isAiAssistEnabled());
        double before = drone.m_20182_().m_82554_(Vec3.m_82512_(waypoint));
        // Twenty ticks must bring the drone more than 2 blocks closer than it started.
        TestWorld.tick(20);
        assertTrue(drone.m_20182_().m_82554_(Vec3.m_82512_(waypoint)) < before - 2, "heads to the waypoint");
        assertTrue(drone.isAutopilotEnabled(), "idle client ticks 60 blocks out keep the autopilot");
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.drone_waypoint_set"));
    }

    // N9
    @Test
    void droneKamikazePacketLocksAndClearsTheTarget() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 60);
        terminalInHand();
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // A zombie 6 blocks off in x and z is locked by its entity id.
        zombie.m_6034_(origin.m_123341_() + 6.5, origin.m_123342_(), origin.m_123343_() + 6.5);
        level.m_7967_(zombie);
        ModNetwork.CHANNEL.sendToServer(new DroneKamikazePacket(zombie.m_19879_()));
        TestWorld.tick(10);
        assertTrue(drone.isKamikazeMode(), "idle client ticks 60 blocks out keep the lock");
        assertEquals(zombie.m_19879_(), drone.getKamikazeTargetId());
        // Naming the player's own id as target clears the existing lock and sends the clear
        // message.
        ModNetwork.CHANNEL.sendToServer(new DroneKamikazePacket(player.m_19879_()));
        assertFalse(drone.isKamikazeMode(), "the operator is no target");
        assertEquals(List.of("message.scpoutline.drone_kamikaze_lock", "message.scpoutline.drone_kamikaze_clear"),
                TestWorld.messageKeys(player));
        zombie.m_146870_();
    }

    // N10
    @Test
    void droneRepairMenuPacketRepairsThePart() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 2);
        // The terminal in the off hand leaves the main hand free for the repair tool.
        player.m_21008_(InteractionHand.OFF_HAND, activeTerminal());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DRONE_REPAIR_TOOL.get()));
        drone.setRotorHealth(50.0F);
        drone.setHullHealth(60.0F);
        drone.setFrameHealth(60.0F);
        ModNetwork.CHANNEL.sendToServer(new DroneRepairMenuPacket("rotor"));
        // Repairing the rotor raises it by 2, from 50 to 52.
        assertEquals(52.0F, drone.getRotorHealth(), 1e-4);
        // An unknown part name still changes health: hull goes from 60 to 62 and frame from 60 to
        // 60.7.
        ModNetwork.CHANNEL.sendToServer(new DroneRepairMenuPacket("no_such_part"));
        assertEquals(62.0F, drone.getHullHealth(), 1e-4);
        assertEquals(60.7F, drone.getFrameHealth(), 1e-4);
    }

    // N10: the repair tool must be in hand and the drone within 8 blocks
    @Test
    void droneRepairNeedsTheToolAndReach() {
        BlockPos origin = TestWorld.area();
        ReconDroneEntity drone = drone(origin, 2);
        terminalInHand();
        drone.setHullHealth(60.0F);
        // Without the repair tool in either hand, nothing is repaired.
        ModNetwork.CHANNEL.sendToServer(new DroneRepairMenuPacket("hull"));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.DRONE_REPAIR_TOOL.get()));
        // The tool is now in the off hand but the drone is 8.5 blocks off origin in x, past the
        // 8-block reach, so hull stays at 60; at 4.5 the same packet raises it by 2.
        drone.m_6034_(origin.m_123341_() + 8.5, origin.m_123342_() + 2, origin.m_123343_() + 0.5);
        ModNetwork.CHANNEL.sendToServer(new DroneRepairMenuPacket("hull"));
        assertEquals(60.0F, drone.getHullHealth(), 1e-4);
        drone.m_6034_(origin.m_123341_() + 4.5, origin.m_123342_() + 2, origin.m_123343_() + 0.5);
        ModNetwork.CHANNEL.sendToServer(new DroneRepairMenuPacket("hull"));
        assertEquals(62.0F, drone.getHullHealth(), 1e-4);
    }

    /** Leaves no drone nor live terminal, and lets the client overlay hand the view back (after 8 idle ticks). */
    @AfterEach
    void putTheControlsAway() {
        // A 30000-block box reaches every drone the tests could have spawned in this level.
        level.m_6443_(ReconDroneEntity.class, new AABB(player.m_20183_()).m_82400_(30000), d -> true).forEach(Entity::m_146870_);
        player.m_150109_().m_6211_();
        TestWorld.tick(10);
    }

    /** A powered drone of the player's, after removing the drones other tests left (they would share the channel list). */
    private ReconDroneEntity drone(BlockPos origin, double dx) {
        // Every drone in the level is removed first, since owned drones anywhere would join the
        // channel list and shift channel numbers.
        level.m_6443_(ReconDroneEntity.class, new AABB(origin).m_82400_(30000), d -> true).forEach(Entity::m_146870_);
        return spawnDrone(origin, dx);
    }

    private ReconDroneEntity spawnDrone(BlockPos origin, double dx) {
        ReconDroneEntity drone = ModEntityTypes.RECON_DRONE.get().m_20615_(level);
        // The drone hangs 2 blocks above origin, centred on the block and offset by dx in x.
        drone.m_6034_(origin.m_123341_() + 0.5 + dx, origin.m_123342_() + 2, origin.m_123343_() + 0.5);
        // Owned by the player so DroneControlManager lists it, and powered so commands pass the
        // power check.
        drone.setOwnerUuid(player.m_20148_());
        drone.setPoweredOn(true);
        level.m_7967_(drone);
        return drone;
    }

    private ItemStack terminalInHand() {
        ItemStack terminal = activeTerminal();
        // The stack is returned so a test can read the channel written onto it.
        player.m_21008_(InteractionHand.MAIN_HAND, terminal);
        return terminal;
    }

    private static ItemStack activeTerminal() {
        ItemStack terminal = new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get());
        // Marked active before use; both terminalInHand and the repair test's off-hand copy rely
        // on this.
        DroneTerminalUtil.setActive(terminal, true);
        return terminal;
    }
}
