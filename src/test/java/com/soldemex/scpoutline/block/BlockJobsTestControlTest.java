/*
 * Checks the drone control terminal, drone landing spot, radar block and SCP-079 terminal. Each
 * test places a block in the shared TestWorld and uses it as PLAYER through BlockJobsTest.click.
 * It then asserts on the drone, the open menu or screen, the block entity, and the ordered
 * translation keys from TestWorld.messageKeys. ownDrone gives the drone tests exactly one powered
 * drone owned by PLAYER. reset clears what the tests change on the shared player and client, so no
 * test sees another's stance, screen or mob camera. The radar and SCP-079 tests also drive the
 * client of the same TestWorld, so server-side clicks and client screens are checked against one
 * Minecraft instance.
 */
package com.soldemex.scpoutline.block;

import static com.soldemex.scpoutline.block.BlockJobsTest.PLAYER;
import static com.soldemex.scpoutline.block.BlockJobsTest.click;
import static com.soldemex.scpoutline.block.BlockJobsTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.blockentity.Scp079TerminalBlockEntity;
import com.soldemex.scpoutline.client.screen.RadarControlScreen;
import com.soldemex.scpoutline.client.screen.Scp079TerminalScreen;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.menu.Scp079TerminalMenu;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.DroneControlManager;
import com.soldemex.scpoutline.util.MobCameraManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** B7, B8, B9, B14: the control blocks (drone station, landing spot, radar, SCP-079 terminal). */
class BlockJobsTestControlTest {
    /**
     * Runs after every test because PLAYER and the client are shared. It clears the sneak flag and
     * the m_146926_ value set in droneControlTerminal, and calls m_9230_. It also removes any
     * client screen the radar or SCP-079 tests opened, and detaches the pig camera the SCP-079
     * test attached.
     */
    @AfterEach
    void reset() {
        PLAYER.m_20260_(false);
        PLAYER.m_146926_(0.0F);
        PLAYER.m_9230_();
        TestWorld.get().minecraft.m_91152_(null);
        MobCameraManager.clear(PLAYER);
    }

    /** The only drone of "Dev" (any other is discarded): powered, hovering 3 blocks up, 4 blocks off. */
    static ReconDroneEntity ownDrone(BlockPos o) {
        ServerLevel level = TestWorld.level();
        // Every drone owned by PLAYER is discarded first, so the blocks that act on the player's
        // drone can only find the one made here. Drones of other owners are left in place.
        for (Entity e : level.allEntities()) {
            if (e instanceof ReconDroneEntity d && PLAYER.m_20148_().equals(d.getOwnerUuid())) {
                d.m_146870_();
            }
        }
        ReconDroneEntity drone = ModEntityTypes.RECON_DRONE.get().m_20615_(level);
        // For example, o = (10, 64, -3) puts the drone at (10.5, 67, 1.5).
        drone.m_6034_(o.m_123341_() + 0.5, o.m_123342_() + 3, o.m_123343_() + 4.5);
        // Owner and power are set before the drone is added to the level, so it enters the level
        // already configured.
        drone.setOwnerUuid(PLAYER.m_20148_());
        drone.setPoweredOn(true);
        level.m_7967_(drone);
        return drone;
    }

    // B7
    @Test
    void droneControlTerminal() {
        BlockPos o = TestWorld.area();
        BlockPos terminal = o.m_7918_(2, 0, 0);
        TestWorld.level().m_7731_(terminal, ModBlocks.DRONE_CONTROL_TERMINAL.get().m_49966_(), 3);
        ReconDroneEntity drone = ownDrone(o);
        // A plain click acts as a toggle. The first turns autopilot on together with GPS and AI
        // assist, and the second turns autopilot off again.
        click(terminal, ItemStack.f_41583_);
        assertTrue(drone.isAutopilotEnabled() && drone.isGpsAssistEnabled() && drone.isAiAssistEnabled());
        click(terminal, ItemStack.f_41583_);
        assertFalse(drone.isAutopilotEnabled());
        // The list must match exactly, so each of the two clicks sent exactly one key, in click
        // order.
        assertEquals(List.of("message.scpoutline.drone_station_autopilot_on", "message.scpoutline.drone_station_autopilot_off"),
                TestWorld.messageKeys(PLAYER));
        // With m_146926_ at 90 and the sneak flag set, the third click no longer toggles. It aims
        // the drone at the block the player looks at, which the expected value places at o rather
        // than at the terminal, and it turns autopilot back on.
        PLAYER.m_146926_(90.0F);
        PLAYER.m_20260_(true);
        click(terminal, ItemStack.f_41583_);
        assertEquals(Vec3.m_82512_(o), drone.getAutopilotTarget(), "the block looked at, on its hit face");
        assertTrue(drone.isAutopilotEnabled());
        assertTrue(TestWorld.messageKeys(PLAYER).contains("message.scpoutline.drone_station_target_set"));
        // The drone is discarded here because other tests share the level, and ownDrone only
        // clears old drones when it is next called.
        drone.m_146870_();
    }

    // B8
    @Test
    void droneLandingSpot() {
        BlockPos o = TestWorld.area();
        BlockPos spot = o.m_7918_(-3, 0, 0);
        TestWorld.level().m_7731_(spot, ModBlocks.DRONE_LANDING_SPOT.get().m_49966_(), 3);
        ReconDroneEntity drone = ownDrone(o);
        // A sneaking click stores the spot in DroneControlManager for the player, but launches
        // nothing.
        PLAYER.m_20260_(true);
        click(spot, ItemStack.f_41583_);
        assertEquals(spot, DroneControlManager.getLandingSpot(PLAYER));
        assertFalse(drone.isLandingMode(), "sneaking only stores the spot");
        // With sneak cleared and m_146926_ reset, the same click launches. Landing mode and
        // autopilot both turn on, and the target is Vec3.m_82512_ of spot.m_7494_(), not of the
        // pad block itself.
        PLAYER.m_20260_(false);
        PLAYER.m_146926_(0.0F);
        click(spot, ItemStack.f_41583_);
        assertTrue(drone.isLandingMode() && drone.isAutopilotEnabled());
        assertEquals(Vec3.m_82512_(spot.m_7494_()), drone.getAutopilotTarget());
        assertTrue(TestWorld.messageKeys(PLAYER).contains("message.scpoutline.drone_landing_spot_launch"));
        drone.m_146870_();
    }

    // B7, B8: the refusals (no drone, powered-off drone)
    @Test
    void droneBlocksRefuseWithoutAPoweredDrone() {
        BlockPos o = TestWorld.area();
        BlockPos terminal = o.m_7918_(2, 0, 0);
        BlockPos spot = o.m_7918_(-2, 0, 0);
        TestWorld.level().m_7731_(terminal, ModBlocks.DRONE_CONTROL_TERMINAL.get().m_49966_(), 3);
        TestWorld.level().m_7731_(spot, ModBlocks.DRONE_LANDING_SPOT.get().m_49966_(), 3);
        // The freshly made drone is discarded at once, so the terminal click finds no drone. It
        // sends drone_no_selected, and also drone_station_autopilot_off after it.
        ownDrone(o).m_146870_();
        click(terminal, ItemStack.f_41583_);
        ReconDroneEntity drone = ownDrone(o);
        // The second drone is switched off after ownDrone powers it. The non-sneaking spot click
        // still records the spot (drone_landing_spot_set), then refuses with drone_power_off, so
        // neither landing mode nor autopilot turns on.
        drone.setPoweredOn(false);
        click(spot, ItemStack.f_41583_);
        assertFalse(drone.isLandingMode() || drone.isAutopilotEnabled());
        assertEquals(List.of("message.scpoutline.drone_no_selected", "message.scpoutline.drone_station_autopilot_off",
                "message.scpoutline.drone_landing_spot_set", "message.scpoutline.drone_power_off"), TestWorld.messageKeys(PLAYER));
        drone.m_146870_();
    }

    // B9
    @Test
    void radarControlBlockOpensTheScreenOnTheClient() {
        BlockPos pos = TestWorld.area().m_7918_(1, 0, 0);
        TestWorld.level().m_7731_(pos, ModBlocks.RADAR_BLOCK.get().m_49966_(), 3);
        Minecraft mc = TestWorld.get().minecraft;
        // The screen is cleared first so the later instance check can only pass if the client-side
        // use opened the screen.
        mc.m_91152_(null);
        // click runs the server-side use. CONSUME together with no screen shows the server side
        // only answers the use.
        assertEquals(InteractionResult.CONSUME, click(pos, ItemStack.f_41583_));
        assertNull(mc.f_91080_, "the server side opens nothing");
        // The client-side use is called by hand on the block state in mc.f_91073_, with
        // mc.f_91074_, the main hand and a hit on the top face. SUCCESS plus a RadarControlScreen
        // shows this branch opens the screen itself.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        InteractionResult result = mc.f_91073_.m_8055_(pos).m_60664_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND, hit);
        assertEquals(InteractionResult.SUCCESS, result);
        assertInstanceOf(RadarControlScreen.class, mc.f_91080_);
    }

    // B14
    @Test
    void scp079Terminal() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        BlockPos terminal = o.m_7918_(2, 0, 0);
        level.m_7731_(terminal, ModBlocks.SCP079_TERMINAL.get().m_49966_(), 3);
        // Without power a click only sends scp079_power_off. The player's open-menu field f_36096_
        // stays the same object as f_36095_, so no menu opened.
        click(terminal, ItemStack.f_41583_);
        assertEquals(List.of("message.scpoutline.scp079_power_off"), TestWorld.messageKeys(PLAYER));
        assertSame(PLAYER.f_36095_, PLAYER.f_36096_);
        // An SCP door is set up five blocks along -x, and Blocks.f_50330_ goes beside the
        // terminal. The next click then opens Scp079TerminalMenu on the server and
        // Scp079TerminalScreen on the client.
        BlockPos door = o.m_7918_(-5, 0, 0);
        click(door.m_7495_(), stack(ModItems.SCP_DOOR_ITEM));
        level.m_7731_(terminal.m_122029_(), Blocks.f_50330_.m_49966_(), 3);
        click(terminal, ItemStack.f_41583_);
        assertInstanceOf(Scp079TerminalMenu.class, PLAYER.f_36096_);
        Minecraft mc = TestWorld.get().minecraft;
        Scp079TerminalScreen screen = assertInstanceOf(Scp079TerminalScreen.class, mc.f_91080_);
        // The screen's menu is the client copy, so the values read below are the ones synced to
        // the client.
        Scp079TerminalMenu menu = screen.m_6262_();
        Pig pig = BlockJobsTestSpreadTest.pigAt(level, o.m_7918_(0, 0, 6));
        pig.m_20234_(70000); // an id past the 16 bits that one synced value carries
        MobCameraManager.attach(PLAYER, pig);
        // Button 0 of this menu is sent through the client and toggles the network. This first
        // press turns it on, and with the pig camera attached the player also gets
        // scp079_connection_violation. The second press below turns the network off.
        mc.f_91072_.m_105208_(menu.f_38840_, 0);
        assertTrue(TestWorld.messageKeys(PLAYER).contains("message.scpoutline.scp079_connection_violation"));
        // One tick is needed before the client menu shows the new network, power, memory and
        // camera values.
        TestWorld.tick(1);
        assertTrue(menu.isNetworkEnabled() && menu.isPowered());
        assertEquals(24, menu.getMemoryHours());
        assertTrue(menu.hasCameraSignal());
        // The camera id must equal the pig's full id of 70000, so it survives the sync intact. The
        // distance of 6 matches the pig's offset (0, 0, 6) from o.
        assertEquals(pig.m_19879_(), menu.getCameraEntityId());
        assertEquals(6, menu.getCameraDistanceMeters());
        // The door is still closed right after the network starts and open 40 ticks later, so the
        // network reaches nearby doors on a delay. Aggression has reached 1 by then.
        assertFalse(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        TestWorld.tick(40);
        assertTrue(level.m_8055_(door).m_61143_(DoorBlock.f_52727_), "the network opens scp_doors nearby");
        assertEquals(1, menu.getAggression());
        // The same button pressed again turns the network off, and the camera signal goes with it
        // after a tick.
        mc.f_91072_.m_105208_(menu.f_38840_, 0);
        TestWorld.tick(1);
        assertFalse(menu.isNetworkEnabled());
        assertFalse(menu.hasCameraSignal(), "no camera without the network");
        pig.m_146870_();
    }

    // B14: memory upgrade at 24000 powered ticks; refusal after 1200 ticks of exposure
    @Test
    void scp079TerminalUpgradesAndRefuses() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        BlockPos terminal = o.m_7918_(2, 0, 0);
        level.m_7731_(terminal, ModBlocks.SCP079_TERMINAL.get().m_49966_(), 3);
        level.m_7731_(terminal.m_122029_(), Blocks.f_50330_.m_49966_(), 3);
        // The loaded tag puts the block entity two ticks from the 24000 powered-tick upgrade and
        // three ticks from the 1200 exposure limit.
        Scp079TerminalBlockEntity be = (Scp079TerminalBlockEntity) level.m_7702_(terminal);
        CompoundTag saved = new CompoundTag();
        saved.m_128379_("NetworkEnabled", true);
        saved.m_128405_("PoweredTicks", 23998);
        saved.m_128405_("NetworkExposureTicks", 1197);
        be.m_142466_(saved);
        // Trace: PoweredTicks 23999 still gives 24 hours. The next tick reaches 24000 and 29
        // hours, while exposure is at 1199 and the network stays on.
        TestWorld.tick(1);
        assertEquals(24, be.getMemoryHours());
        TestWorld.tick(1);
        assertEquals(29, be.getMemoryHours());
        assertTrue(be.isNetworkEnabled());
        // The third tick brings exposure to 1200: the terminal starts refusing, its network goes
        // off and the block shows DISPLAY 3.
        TestWorld.tick(1);
        assertTrue(be.isRefusing() && !be.isNetworkEnabled());
        assertEquals(3, level.m_8055_(terminal).m_61143_(Scp079TerminalBlock.DISPLAY));
        // While refusing, a toggle request returns false and sends only scp079_refusing.
        assertFalse(be.requestToggleNetwork(PLAYER));
        assertEquals(List.of("message.scpoutline.scp079_refusing"), TestWorld.messageKeys(PLAYER));
        // Replacing the neighbouring power block with Blocks.f_50016_ drops power, and one tick
        // later DISPLAY falls to 0.
        level.m_7731_(terminal.m_122029_(), Blocks.f_50016_.m_49966_(), 3);
        TestWorld.tick(1);
        assertEquals(0, level.m_8055_(terminal).m_61143_(Scp079TerminalBlock.DISPLAY), "unpowered: screen off");
    }
}
