/*
 * Drives the recon drone's client overlay the way a player does, through key mappings and mouse
 * button events, and checks the results on the server-side drone. droneUnderPortableControl
 * prepares a single powered drone under an active portable terminal; hold and click turn key
 * presses and GUI clicks into ticks and window events. One test covers flight, motor speed, assist
 * toggles, channel change and the Shift+RMB quick menu, and the other the station HUD's landing
 * button and radar clicks. releaseControl checks how many ticks the view stays on the drone after
 * control is lost.
 */
package com.soldemex.scpoutline.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.DroneTerminalUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

/** C6: the drone overlay driven by keys and clicks through the client, followed to the drone on the server. */
class ClientJobsTestDrone {
    static final Minecraft MC = TestWorld.get().minecraft;

    /** A fresh area with one powered drone of the player's (deployed and switched on the game's way) and an active portable terminal in hand. */
    static ReconDroneEntity droneUnderPortableControl(ServerPlayer p) {
        // Existing drones are discarded first so the search after deployment can only find the new
        // one.
        ServerLevel level = TestWorld.level();
        for (Entity e : level.allEntities()) {
            if (e instanceof ReconDroneEntity) {
                e.m_146870_();
            }
        }
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RECON_DRONE.get()));
        // Using the drone item deploys it; the new drone is then looked up in the player's box
        // grown by 4 blocks, and get(0) throws if none is there.
        p.f_8941_.useItem(p, level, p.m_21205_(), InteractionHand.MAIN_HAND);
        ReconDroneEntity drone = level.m_6443_(ReconDroneEntity.class, p.m_20191_().m_82400_(4), e -> true).get(0);
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // An empty-hand interaction switches the drone on before the terminal is used.
        p.f_8941_.interact(p, drone, InteractionHand.MAIN_HAND);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get()));
        p.f_8941_.useItem(p, level, p.m_21205_(), InteractionHand.MAIN_HAND);
        TestWorld.tick(8);
        // Messages from setup are cleared so later assertions on message keys see only what the
        // test caused.
        p.clearReceivedMessages();
        return drone;
    }

    /**
     * The key stays down for the given number of ticks, so repeating actions run once per
     * qualifying tick.
     */
    static void hold(KeyMapping key, int ticks) {
        key.press();
        TestWorld.tick(ticks);
        key.release();
    }

    /**
     * GUI coordinates are doubled into window pixels, matching the 427 x 240 GUI at a scale of
     * two; a press and a release are sent at the same point.
     */
    static void click(int button, int guiX, int guiY) {
        MC.f_91067_.setPosition(guiX * 2, guiY * 2);
        MC.f_91067_.m_91530_(0L, button, 1, 0);
        MC.f_91067_.m_91530_(0L, button, 0, 0);
    }

    // C6 keys
    @Test
    void droneKeysFlyAndCommandTheSelectedDrone() {
        TestWorld.area();
        ServerPlayer p = TestWorld.get().player;
        ReconDroneEntity drone = droneUnderPortableControl(p);
        assertSame(drone, MC.m_91288_(), "the view moves to the powered drone");
        double z = drone.m_20189_();
        hold(MC.f_91066_.f_92085_, 10);
        // Ten ticks of the forward key must move the drone more than half a block in +z.
        assertTrue(drone.m_20189_() > z + 0.5, "forward flies the drone along its heading (+z): " + (drone.m_20189_() - z));
        float speed = drone.getRotorSpeedMultiplier();
        hold(DroneControlClientOverlay.DRONE_MOTOR_SPEED_UP_KEY, 4);
        // Holding for 4 ticks gives two steps of 0.04, so the multiplier rises by 0.08.
        assertEquals(speed + 0.08F, drone.getRotorSpeedMultiplier(), 1.0e-4F, "+0.04 every 2 ticks");
        boolean gps = drone.isGpsAssistEnabled();
        boolean ai = drone.isAiAssistEnabled();
        // One tick per toggle is enough; each key flips its flag once.
        hold(DroneControlClientOverlay.DRONE_TOGGLE_GPS_KEY, 1);
        hold(DroneControlClientOverlay.DRONE_TOGGLE_AI_KEY, 1);
        assertEquals(!gps, drone.isGpsAssistEnabled());
        assertEquals(!ai, drone.isAiAssistEnabled());
        hold(DroneControlClientOverlay.DRONE_TOGGLE_LANDING_KEY, 1);
        hold(DroneControlClientOverlay.DRONE_CHANNEL_NEXT_KEY, 1);
        assertTrue(TestWorld.messageKeys(p).contains("message.scpoutline.drone_channel_set"));
        // C6 quick menu (427 x 240 GUI): Shift+RMB opens it; the repair map's rotor part lies over the LANDING button
        p.m_9236_().m_7731_(p.m_20183_().m_7918_(-4, 0, 0), ModBlocks.DRONE_LANDING_SPOT.get().m_49966_(), 3);
        MC.f_91066_.f_92090_.press();
        // Sneak is held during the right click, which is what opens the quick menu; the position
        // does not matter.
        click(1, 0, 0);
        MC.f_91066_.f_92090_.release();
        TestWorld.tick(1);
        assertTrue(MC.renderFrame(0.0F).drawnText().contains("DRONE QUICK CONTROL"), "Shift+RMB opens the quick menu");
        // The pointer hovers at (272, 147), inside the frame of the repair map, where the hint
        // names the hull.
        MC.f_91067_.setPosition((110 + 126 + 36) * 2, (56 + 66 + 25) * 2);
        assertTrue(MC.renderFrame(0.0F).drawnText().contains("HOLD LMB: HULL"), "the hull inside the frame is its own part");
        // (266, 134) is on the rotor part of the repair map, which overlaps the LANDING button;
        // landing mode must stay off.
        click(0, 110 + 126 + 30, 56 + 66 + 12);
        assertFalse(drone.isLandingMode(), "a press on the rotor part is for the repair, not LANDING");
        // (221, 133) is on LANDING outside the repair map, so landing mode switches on.
        click(0, 110 + 106 + 5, 56 + 72 + 5);
        assertTrue(drone.isLandingMode(), "LANDING still works beside the repair map");
        releaseControl(p, drone);
    }

    /** Control lost (the terminal put away): the view goes back to the player after more than 8 ticks. */
    static void releaseControl(ServerPlayer p, ReconDroneEntity drone) {
        // Clearing the whole inventory removes the terminal, which ends control.
        p.m_150109_().m_6211_();
        TestWorld.tick(8);
        // The view stays on the drone through the first 8 ticks and returns to the local player on
        // the 9th.
        assertSame(drone, MC.m_91288_());
        TestWorld.tick(1);
        assertSame(MC.f_91074_, MC.m_91288_());
        drone.m_146870_();
    }

    // C6 mouse: the station HUD's landing button and radar (N5 2, N9, N8)
    @Test
    void stationRadarClicksCommandTheDrone() {
        BlockPos origin = TestWorld.area();
        ServerPlayer p = TestWorld.get().player;
        ReconDroneEntity drone = droneUnderPortableControl(p);
        // A second use switches the portable terminal off, so control must come through the
        // station terminal placed next.
        p.f_8941_.useItem(p, p.m_9236_(), p.m_21205_(), InteractionHand.MAIN_HAND);
        assertFalse(DroneTerminalUtil.isActive(p.m_21205_()));
        p.m_9236_().m_7731_(origin.m_7918_(3, 0, 0), ModBlocks.DRONE_CONTROL_TERMINAL.get().m_49966_(), 3);
        Zombie zombie = EntityType.f_20501_.m_20615_(p.m_9236_());
        // A contact 48 blocks east of the drone. By the 96 blocks per 59 pixels used below it
        // shows about 29.5 pixels right of the radar centre, near the click at +27.
        zombie.m_6034_(drone.m_20185_() + 48, drone.m_20186_(), drone.m_20189_());
        // With its AI off the zombie keeps its place, so the click still hits it.
        zombie.m_21557_(true);
        p.m_9236_().m_7967_(zombie);
        TestWorld.tick(8);
        assertTrue(MC.renderFrame(0.0F).drawnText().contains("STATION LINK"));
        p.m_9236_().m_7731_(origin.m_7918_(-4, 0, 0), ModBlocks.DRONE_LANDING_SPOT.get().m_49966_(), 3);
        // (150, 149) is on the station HUD's landing button.
        click(0, 145 + 5, 144 + 5);
        assertTrue(drone.isLandingMode(), "one click on the landing button sends mode 2 once");
        click(0, 350 + 27, 117);
        assertSame(zombie, drone.getKamikazeTarget(), "a click on a contact sends the kamikaze target");
        double x = drone.m_20185_();
        // 27 pixels left of the radar centre at x 350, where there is no contact, so it becomes a
        // waypoint: 27 / 59 * 96 is about 43.9 blocks west, checked to within one block.
        click(0, 350 - 27, 117);
        assertTrue(drone.isAutopilotEnabled());
        assertEquals(x - 27.0 / 59 * 96, drone.getAutopilotTarget().f_82479_, 1.0, "elsewhere on the radar: a waypoint 27/59 of 96 blocks west");
        zombie.m_146870_();
        drone.m_146870_();
    }
}
