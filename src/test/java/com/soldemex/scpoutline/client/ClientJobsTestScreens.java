/*
 * Opens the mod's three screens through the client's normal use and click paths and checks them by
 * the text each frame draws and by state on the server. rightClickBlock and a use of the held item
 * open the screens; click sends mouse events at GUI coordinates doubled into window pixels, and
 * action drives the radar screen's right-click action list. The radar tests place, track, cap and
 * clear markers through RadarMarkerManager and the local player's persistent data. The SCP-001-JP
 * test types into its screen and presses Enter, and the SCP-079 test clicks the network toggle and
 * waits for the synced menu.
 */
package com.soldemex.scpoutline.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.blockentity.Scp079TerminalBlockEntity;
import com.soldemex.scpoutline.client.screen.RadarControlScreen;
import com.soldemex.scpoutline.client.screen.Scp001JpInputScreen;
import com.soldemex.scpoutline.client.screen.Scp079TerminalScreen;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModItems;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** C7, C10-C12: the three screens opened the way the game opens them, and the radar markers. */
class ClientJobsTestScreens {
    static final Minecraft MC = TestWorld.get().minecraft;

    /** A right click of the local player on the block at pos, through the client's game mode. */
    static void rightClickBlock(BlockPos pos) {
        // The hit is the centre of pos on its top face and goes through the client's game mode, as
        // a real click would.
        MC.f_91072_.m_233732_(MC.f_91074_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static void click(int button, int guiX, int guiY) {
        // GUI coordinates are doubled into window pixels; a press and a release are sent at one
        // point.
        MC.f_91067_.setPosition(guiX * 2, guiY * 2);
        MC.f_91067_.m_91530_(0L, button, 1, 0);
        MC.f_91067_.m_91530_(0L, button, 0, 0);
    }

    static List<String> frameText() {
        // Draws one frame and returns the text drawn in it, in drawing order.
        return MC.renderFrame(0.0F).drawnText();
    }

    /** The radar screen's action list (RMB), then one of its rows: 0 INFO, 1 PLACE MARKER, 2 TRACK LOOK TARGET, 3 CLEAR MARKERS. */
    static void action(int row) {
        // The right click at (10, 10) opens the list; rows start at y 35 and are 14 apart, so row
        // 2 is clicked at y 63.
        click(1, 10, 10);
        click(0, 250, 35 + 14 * row);
    }

    static RadarControlScreen openRadarScreen(BlockPos origin) {
        BlockPos block = origin.m_7918_(0, 0, -2);
        // The radar block goes two blocks in negative z from the origin and gets one tick before
        // the client clicks it.
        TestWorld.level().m_7731_(block, ModBlocks.RADAR_BLOCK.get().m_49966_(), 3);
        TestWorld.tick(1);
        rightClickBlock(block);
        // Fails unless the click left a RadarControlScreen open, and returns it.
        return assertInstanceOf(RadarControlScreen.class, MC.f_91080_);
    }

    // C10
    @Test
    void radarControlScreenZoomsPlacesTracksAndClearsMarkers() {
        ServerPlayer p = TestWorld.get().player;
        BlockPos origin = TestWorld.area();
        p.m_146922_(0.0F);
        p.m_146926_(0.0F);
        Zombie zombie = EntityType.f_20501_.m_20615_(p.m_9236_());
        // The zombie stands two blocks ahead of the player, so it is what the crosshair sees when
        // a look target is tracked.
        zombie.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 2.0);
        zombie.m_21557_(true);
        p.m_9236_().m_7967_(zombie);
        openRadarScreen(origin);
        assertTrue(TestWorld.messageKeys(MC.f_91074_).contains("message.scpoutline.radar_block_open"));
        // Markers from earlier tests are cleared first so the counts below start from zero.
        action(3);
        // One wheel step up must show zoom 1.15 in the next frame.
        MC.f_91067_.m_91526_(0L, 0.0, 1.0);
        assertTrue(frameText().contains("ZOOM x1.15"));
        action(1);
        // Placing a marker takes one left click on the map after the PLACE MARKER action.
        click(0, 153 + 45, 122);
        assertEquals(1, RadarMarkerManager.markerCount());
        action(2);
        TestWorld.tick(1);
        // After TRACK LOOK TARGET a click tracks the crosshair's mob and adds it as a second
        // marker.
        click(0, 153, 122);
        assertTrue(frameText().contains("Tracking " + zombie.m_7755_().getString()), "the crosshair's mob is tracked");
        assertEquals(2, RadarMarkerManager.markerCount());
        action(3);
        assertEquals(0, RadarMarkerManager.markerCount());
        // The screen is closed so the next test starts with none open.
        MC.m_91152_(null);
    }

    // C7
    @Test
    void radarMarkersAreCappedAt24AndSavedInPlayerData() {
        openRadarScreen(TestWorld.area());
        action(3);
        action(1);
        for (int i = 0; i < 25; i++) {
            // The 25 clicks are spaced 2 pixels apart, x 153..201, so each one is a separate
            // marker.
            click(0, 153 + 2 * i, 122);
        }
        // The 25th marker pushes out the oldest, so 24 remain.
        assertEquals(24, RadarMarkerManager.markerCount());
        LocalPlayer local = MC.f_91074_;
        // Type 10 is the NBT compound type, so this reads the saved markers as compound tags.
        assertEquals(24, local.getPersistentData().m_128437_("scpoutline_radar_markers", 10).size());
        // The first saved entry is labelled MK-2 because the first marker was dropped.
        assertEquals("MK-2", local.getPersistentData().m_128437_("scpoutline_radar_markers", 10).m_128728_(0).m_128461_("Label"), "the oldest marker went first");
        TestWorld.tick(1);
        assertTrue(frameText().contains("Markers: 24/24"));
        action(3);
        MC.m_91152_(null);
    }

    // C11
    @Test
    void scp001JpInputScreenSendsTheTypedNameOnEnter() {
        BlockPos origin = TestWorld.area();
        ServerPlayer p = TestWorld.get().player;
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCP001_JP_NOTE.get()));
        TestWorld.tick(1);
        // The held note is used from the client, which opens the input screen.
        MC.f_91072_.m_233721_(MC.f_91074_, InteractionHand.MAIN_HAND);
        Scp001JpInputScreen screen = assertInstanceOf(Scp001JpInputScreen.class, MC.f_91080_);
        List<String> shown = frameText();
        // The spawn button's text must come after the rule text in drawing order, so it is drawn
        // over the panel.
        assertTrue(shown.indexOf("gui.scpoutline.scp001.input.spawn") > shown.indexOf("gui.scpoutline.scp001.input.rule"), "the buttons are drawn over the panel: " + shown);
        // 257 is GLFW's Enter key; pressed with an empty field, the screen stays open and shows a
        // status line.
        MC.f_91068_.m_90893_(0L, 257, 0, 1, 0);
        assertTrue(frameText().contains("gui.scpoutline.scp001.input.empty"), "blank input keeps the screen with a status line");
        for (char c : "minecraft:zombie".toCharArray()) {
            // Each character is sent as its own char event, as typing would.
            MC.f_91068_.m_90889_(0L, c, 0);
        }
        assertTrue(frameText().stream().anyMatch(s -> s.toLowerCase().contains("zombie")), "suggestions follow the input");
        MC.f_91068_.m_90893_(0L, 257, 0, 1, 0);
        assertNull(MC.f_91080_, "Enter sends and closes");
        ServerLevel level = TestWorld.level();
        // Exactly one zombie within 8 blocks of the origin shows the server spawned the named mob.
        List<Zombie> zombies = level.m_6443_(Zombie.class, new AABB(origin).m_82400_(8), z -> true);
        assertEquals(1, zombies.size(), "the server spawned the named mob: " + TestWorld.messageKeys(p));
    }

    // C12
    @Test
    void scp079TerminalScreenShowsTheMenuAndTogglesTheNetwork() {
        BlockPos origin = TestWorld.area();
        BlockPos terminal = origin.m_7918_(0, 0, -2);
        ServerLevel level = TestWorld.level();
        level.m_7731_(terminal, ModBlocks.SCP079_TERMINAL.get().m_49966_(), 3);
        // A second block is set next to the terminal, and two ticks pass before it is opened.
        level.m_7731_(terminal.m_7918_(1, 0, 0), Blocks.f_50330_.m_49966_(), 3);
        TestWorld.tick(2);
        rightClickBlock(terminal);
        Scp079TerminalScreen screen = assertInstanceOf(Scp079TerminalScreen.class, MC.f_91080_);
        Scp079TerminalBlockEntity entity = (Scp079TerminalBlockEntity) level.m_7702_(terminal);
        // The starting value is read first so the test works whichever way the network starts.
        boolean network = entity.isNetworkEnabled();
        TestWorld.tick(1);
        List<String> text = frameText();
        assertTrue(text.contains("gui.scpoutline.scp079.power_on"), text.toString());
        assertTrue(text.contains(network ? "gui.scpoutline.scp079.network_enabled" : "gui.scpoutline.scp079.network_disabled"));
        Button toggle = (Button) screen.m_6702_().stream().filter(Button.class::isInstance).findFirst().orElseThrow();
        // The first button among the screen's children is the network toggle; it is clicked 10
        // pixels inside its top-left corner.
        click(0, toggle.m_252754_() + 10, toggle.m_252907_() + 10);
        assertEquals(!network, entity.isNetworkEnabled(), "the button reaches menu button 0 on the server");
        // One tick lets the menu data sync to the client before the text is read again.
        TestWorld.tick(1);
        assertTrue(frameText().contains(!network ? "gui.scpoutline.scp079.network_enabled" : "gui.scpoutline.scp079.network_disabled"), "the synced menu shows the change");
        // Closes the menu so the next test starts with no screen open.
        MC.f_91074_.m_6915_();
    }
}
