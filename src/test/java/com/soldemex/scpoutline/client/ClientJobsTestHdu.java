/*
 * Drives the HDU overlay by pressing its keys, with or without Shift, through real client ticks,
 * then checks the suit state on the server and the packets and messages the client produced.
 * suitUp resets the player to a known suit and HUD state and clears the sent-packet log and the
 * local messages, so each test counts from zero. press, sent and localKeys are the shared helpers,
 * and ClientJobsTest reuses suitUp and press.
 */
package com.soldemex.scpoutline.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.network.HduStateSnapshotPacket;
import com.soldemex.scpoutline.network.HudThreatAlertPacket;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.network.UpdateHduConfigPacket;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

/** C2-C5: the HDU overlay driven by key presses through the client tick, and what the server makes of its packets. */
class ClientJobsTestHdu {
    static final Minecraft MC = TestWorld.get().minecraft;

    /** A fresh area with the player in the full SCP-5000 suit (battery 1000), the HUD on with night vision, client in step. */
    static ServerPlayer suitUp(boolean fullSuit) {
        BlockPos origin = TestWorld.area();
        ServerPlayer p = TestWorld.get().player;
        // Forgets any stand deployed earlier, so the Shift+V deployment starts from an undeployed
        // suit.
        p.getPersistentData().m_128473_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG);
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(fullSuit ? ModItems.SCP5000_HELMET.get() : ModItems.SCP096_GOGGLES.get()));
        Item[] rest = {ModItems.SCP5000_CHESTPLATE.get(), ModItems.SCP5000_LEGGINGS.get(), ModItems.SCP5000_BOOTS.get()};
        EquipmentSlot[] slots = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // With fullSuit false, only the head slot is set, to goggles, and the other slots are not
        // touched.
        for (int i = 0; i < 3 && fullSuit; i++) {
            p.m_8061_(slots[i], new ItemStack(rest[i]));
        }
        HduState.setEnabled(p, true);
        HduState.setNightVisionEnabled(p, true);
        HduState.setStealthEnabled(p, false);
        // The mask is on only in the goggles case, matching what the goggles force in C3.
        HduState.setMaskEnabled(p, !fullSuit);
        HduState.setAutoRepairEnabled(p, false);
        // Three ticks sync this state to the client before the logs are cleared.
        TestWorld.tick(3);
        ModNetwork.CHANNEL.clearSentLog();
        TestWorld.get().localPlayer.clearReceivedMessages();
        return p;
    }

    static void press(KeyMapping key, boolean shift) {
        // Shift is set down together with the key for one tick, then both are released, so every
        // press is a single tick long.
        MC.f_91066_.f_92090_.m_7249_(shift);
        key.press();
        TestWorld.tick(1);
        MC.f_91066_.f_92090_.m_7249_(false);
        key.release();
    }

    static long sent(Class<?> type) {
        // Counts the messages of the given type logged since the last clear.
        return ModNetwork.CHANNEL.getSentLog().stream().filter(s -> type.isInstance(s.message())).count();
    }

    static List<String> localKeys() {
        return TestWorld.messageKeys(TestWorld.get().localPlayer);
    }

    // C2
    @Test
    void hduKeysToggleTheSuitAndReachTheServer() {
        ServerPlayer p = suitUp(true);
        press(HduClientOverlay.TOGGLE_NIGHT_VISION_KEY, false);
        assertFalse(HduState.isNightVisionEnabled(p));
        press(HduClientOverlay.TOGGLE_STEALTH_KEY, false);
        // One extra tick lets the invisibility that stealth applies take effect.
        TestWorld.tick(1);
        assertTrue(HduState.isStealthEnabled(p) && p.m_20145_(), "stealth makes the player invisible");
        // Shift with the stealth key toggles auto-repair rather than stealth.
        press(HduClientOverlay.TOGGLE_STEALTH_KEY, true);
        assertTrue(HduState.isAutoRepairEnabled(p));
        press(HduClientOverlay.TOGGLE_RADAR_MODE_KEY, false);
        press(HduClientOverlay.TOGGLE_RADAR_EXPANDED_KEY, false);
        assertFalse(MC.f_91067_.m_91600_(), "the expanded radar frees the mouse");
        assertEquals(List.of("message.scpoutline.hdu_nv_off", "message.scpoutline.hdu_stealth_on", "message.scpoutline.hdu_auto_repair_on",
                "message.scpoutline.hdu_radar_mode_set", "message.scpoutline.hdu_radar_zoom_on"), localKeys());
        // Night vision, stealth and auto-repair each send one config packet; the two radar keys
        // send nothing.
        assertEquals(3, sent(UpdateHduConfigPacket.class), "radar keys stay local");
        // Shift with the radar-mode key powers the HUD off, which also clears stealth and
        // auto-repair.
        press(HduClientOverlay.TOGGLE_RADAR_MODE_KEY, true);
        assertFalse(HduState.isEnabled(p));
        assertFalse(HduState.isStealthEnabled(p) || HduState.isAutoRepairEnabled(p), "power off clears stealth and auto-repair");
        press(HduClientOverlay.TOGGLE_MASK_KEY, true);
        assertTrue(p.m_6844_(EquipmentSlot.HEAD).m_41619_(), "Shift+V deploys the suit even with the HUD off");
        List<ArmorStand> stands = p.m_9236_().m_45976_(ArmorStand.class, new AABB(p.m_20183_()).m_82400_(2));
        assertEquals(ModItems.SCP5000_HELMET.get(), stands.get(0).m_6844_(EquipmentSlot.HEAD).m_41720_());
        // Clears the link to the deployed stand, so later tests do not see the suit as deployed.
        p.getPersistentData().m_128473_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG);
    }

    // C3
    @Test
    void forcedRulesEachSendOneConfigPacket() {
        ServerPlayer p = suitUp(false);
        HduState.setMaskEnabled(p, false);
        HduState.setNightVisionEnabled(p, false);
        // Tells the client that mask and night vision are off while goggles are worn, so the
        // client's forced rules must react.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new HduStateSnapshotPacket(true, false, false, false, false));
        // The snapshot just sent is cleared from the log, so only the client's replies are
        // counted.
        ModNetwork.CHANNEL.clearSentLog();
        MC.m_91398_();
        // Each forced rule sends its own packet, so two rules give two packets.
        assertEquals(2, sent(UpdateHduConfigPacket.class), "goggles force night vision and mask back on, one packet each");
        assertTrue(HduState.isMaskEnabled(p) && HduState.isNightVisionEnabled(p));
        // An empty battery must turn the HUD off with a single packet and a local battery-empty
        // message.
        Scp5000SuitUtil.setBattery(p.m_6844_(EquipmentSlot.HEAD), 0);
        ModNetwork.CHANNEL.clearSentLog();
        MC.m_91398_();
        assertEquals(1, sent(UpdateHduConfigPacket.class));
        assertFalse(HduState.isEnabled(p), "an empty cell turns the HUD off");
        assertTrue(localKeys().contains("message.scpoutline.hud_battery_empty"));
    }

    // C4
    @Test
    void hitIndicatorsAndThreatAlertsAreKeptThenExpire() {
        ServerPlayer p = suitUp(true);
        TestWorld.tick(120);
        Zombie zombie = EntityType.f_20501_.m_20615_(p.m_9236_());
        zombie.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 2);
        p.m_146922_(0.0F);
        // The zombie hits from +z, straight ahead of the zero-angle player, so its marker belongs
        // at the top of the HUD.
        zombie.m_7327_(p);
        zombie.m_146870_();
        // The 5 here is below the 20-tick floor named further down, so the alert lasts 20 ticks.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new HudThreatAlertPacket(Component.m_237113_("SCP-173 NEAR"), 9, 5));
        MC.m_91398_();
        GuiGraphics frame = MC.renderFrame(0.0F);
        assertTrue(frame.drawnText().contains("SCP-173 NEAR"));
        assertTrue(frame.drawnText().containsAll(List.of("POWER / " + Scp5000SuitUtil.getBatteryPercent(p.m_6844_(EquipmentSlot.HEAD)) + "%",
                "SCP-5000 // SYSTEMS", "NV ON / CLOAK --", "S")), "C9 widgets " + frame.drawnText());
        // Fills are matched by their fifth entry with alpha masked off; a second entry of 8 puts
        // the marker at the top edge.
        assertTrue(frame.fills().stream().anyMatch(f -> (f[4] & 0xFFFFFF) == 0xFF3D3D && f[1] == 8), "hit marker at the top: the zombie is ahead");
        // After 80 ticks, both the alert and the hit marker must be gone.
        TestWorld.tick(80);
        frame = MC.renderFrame(0.0F);
        assertFalse(frame.drawnText().contains("SCP-173 NEAR"), "alert time is held to at least 20 ticks, then dropped");
        assertFalse(frame.fills().stream().anyMatch(f -> (f[4] & 0xFFFFFF) == 0xFF3D3D));
    }

    // C5
    @Test
    void expandedRadarShowsContactsWithoutANativeWindow() {
        ServerPlayer p = suitUp(true);
        Zombie zombie = EntityType.f_20501_.m_20615_(p.m_9236_());
        zombie.m_6034_(p.m_20185_() + 6, p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(zombie);
        press(HduClientOverlay.TOGGLE_RADAR_EXPANDED_KEY, false);
        // The cursor is placed just past the GUI width; the expanded radar must render without
        // opening a window of its own.
        MC.f_91067_.setPosition(427 + 10, 240);
        GuiGraphics frame = MC.renderFrame(0.0F);
        assertTrue(frame.drawnText().contains("gui.scpoutline.hdu_radar_expanded"));
        // A contact is a fill 5 wide in the contact colour, for the zombie 6 blocks east.
        assertTrue(frame.fills().stream().anyMatch(f -> (f[4] & 0xFFFFFF) == 0x6CD7FF && f[2] - f[0] == 5), "the zombie is a 5x5 contact");
        TestWorld.tick(2);
        // The mouse stays released while the radar is expanded, even across ticks.
        assertFalse(MC.f_91067_.m_91600_());
        zombie.m_146870_();
        press(HduClientOverlay.TOGGLE_RADAR_EXPANDED_KEY, false);
        assertTrue(MC.f_91067_.m_91600_(), "collapsing the radar grabs the mouse again");
    }
}
