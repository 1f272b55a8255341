/*
 * Drives the HUD, suit and note packets through ModNetwork.CHANNEL as the one shared test player
 * and checks what they leave behind: HduState flags, an armor stand holding the suit, spawned mobs
 * and the ordered chat message keys from TestWorld.messageKeys. The client-bound packets go to the
 * same player through toClient, and their effect is read back from HduClientOverlay's static
 * fields by reflection. Every assertion follows its send with no tick in between, so the tests
 * depend on each packet being handled before the send returns. The player and its persistent data
 * outlive each test, so forgetTheHudFlags clears the HUD tags afterwards.
 */
package com.soldemex.scpoutline.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.client.HduClientOverlay;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.event.Scp106PocketEvents;
import com.soldemex.scpoutline.item.Scp001JpNoteItem;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

/** N1-N3, N11-N15: HUD, suit and note packets to the server, and the client-bound packets. */
class PacketJobsTest {
    /**
     * Same order as the array wearFullSuit returns, so index i pairs a slot with the suit piece
     * meant for it; index 0 is the helmet, 3 the boots.
     */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * One player for every test in the class; flags stored on it survive from test to test unless
     * removed.
     */
    private final ServerPlayer player = TestWorld.get().player;

    // N1
    @Test
    void updateHduConfigPacketStoresTheGogglesSettings() {
        TestWorld.area();
        // The goggles carry a battery of 10, so the helmet counts as powered and only the
        // suit-gated flags are refused.
        player.m_8061_(EquipmentSlot.HEAD, helmet(ModItems.SCP096_GOGGLES.get(), 10));
        // The five flags are, in order, enabled, night vision, stealth, mask and auto-repair, as
        // the asserts in hudPacketsNeedAPoweredHelmet also show; all are requested on, yet stealth
        // and auto-repair stay off with the goggles alone.
        ModNetwork.CHANNEL.sendToServer(new UpdateHduConfigPacket(true, true, true, true, true));
        assertTrue(HduState.isEnabled(player));
        assertTrue(HduState.isNightVisionEnabled(player));
        assertFalse(HduState.isStealthEnabled(player), "stealth needs the full suit");
        assertTrue(HduState.isMaskEnabled(player));
        assertFalse(HduState.isAutoRepairEnabled(player));
    }

    // N2
    @Test
    void toggleHduStatePacketSwitchesAPoweredHelmetOn() {
        TestWorld.area();
        // Starting from off makes the switch to on an observable change.
        HduState.setEnabled(player, false);
        // A battery of 1, the smallest non-zero charge, is enough for the toggle to take effect.
        player.m_8061_(EquipmentSlot.HEAD, helmet(ModItems.SCP5000_HELMET.get(), 1));
        ModNetwork.CHANNEL.sendToServer(new ToggleHduStatePacket(true));
        assertTrue(HduState.isEnabled(player));
        ModNetwork.CHANNEL.sendToServer(new ToggleHduStatePacket(false));
        assertFalse(HduState.isEnabled(player));
    }

    // N1, N2: no helmet ignores the config and refuses "on"; an empty battery keeps the HUD off; the full suit allows stealth
    @Test
    void hudPacketsNeedAPoweredHelmet() {
        TestWorld.area();
        // The flags are written directly, with no helmet worn, so a packet that is ignored shows
        // as them staying on.
        HduState.setNightVisionEnabled(player, true);
        HduState.setEnabled(player, true);
        ModNetwork.CHANNEL.sendToServer(new UpdateHduConfigPacket(false, false, false, false, false));
        assertTrue(HduState.isEnabled(player) && HduState.isNightVisionEnabled(player), "ignored without a helmet");
        // With no helmet the request for "on" is not just ignored: the flag that was on ends up
        // off.
        ModNetwork.CHANNEL.sendToServer(new ToggleHduStatePacket(true));
        assertFalse(HduState.isEnabled(player));
        // A battery of 0: the helmet is worn but empty, and both the toggle and the config below
        // are refused.
        player.m_8061_(EquipmentSlot.HEAD, helmet(ModItems.HDU_096_DISRUPTOR.get(), 0));
        ModNetwork.CHANNEL.sendToServer(new ToggleHduStatePacket(true));
        assertFalse(HduState.isEnabled(player));
        ModNetwork.CHANNEL.sendToServer(new UpdateHduConfigPacket(true, false, true, false, true));
        assertFalse(HduState.isEnabled(player) || HduState.isStealthEnabled(player) || HduState.isAutoRepairEnabled(player));
        // The suit's helmet replaces the disruptor as a new stack with no battery set, and the
        // assertion after the next send shows it is accepted as powered.
        wearFullSuit();
        ModNetwork.CHANNEL.sendToServer(new UpdateHduConfigPacket(true, false, true, false, true));
        assertTrue(HduState.isEnabled(player) && HduState.isStealthEnabled(player) && HduState.isAutoRepairEnabled(player));
        // Off values in the config are applied as well, clearing the night vision that was set
        // directly at the start of the test.
        assertFalse(HduState.isNightVisionEnabled(player) || HduState.isMaskEnabled(player));
    }

    // N3
    @Test
    void toggleScp5000SuitPacketDeploysAndRecallsTheStand() {
        BlockPos origin = TestWorld.area();
        Item[] suit = wearFullSuit();
        // The first toggle deploys: exactly one armor stand within 3 blocks of origin, wearing the
        // four pieces in slot order, while all four of the player's slots end up empty.
        ModNetwork.CHANNEL.sendToServer(new ToggleScp5000SuitPacket());
        List<ArmorStand> stands = TestWorld.level().m_6443_(ArmorStand.class, new AABB(origin).m_82400_(3), e -> true);
        assertEquals(1, stands.size());
        ArmorStand stand = stands.get(0);
        for (int i = 0; i < 4; i++) {
            assertTrue(stand.m_6844_(SLOTS[i]).m_150930_(suit[i]), SLOTS[i].toString());
            assertTrue(player.m_6844_(SLOTS[i]).m_41619_());
        }
        // The recall is sent with the player at an offset of 4 in x from origin rather than at the
        // stand, and the drop search below is centred on the player.
        player.m_6021_(origin.m_123341_() + 4.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        // the helmet taken off the stand by hand and a bucket worn instead; a nugget in the boots' slot swaps out
        stand.m_8061_(SLOTS[0], ItemStack.f_41583_);
        player.m_8061_(SLOTS[0], new ItemStack(Items.f_42446_));
        player.m_8061_(SLOTS[3], new ItemStack(Items.f_42749_));
        // The recall puts back the three pieces still on the stand; the head slot has none to
        // return, so the bucket stays, while the nugget in the boots' slot is dropped to make
        // room.
        ModNetwork.CHANNEL.sendToServer(new ToggleScp5000SuitPacket());
        assertTrue(player.m_6844_(SLOTS[0]).m_150930_(Items.f_42446_), "kept, with no copy dropped");
        for (int i = 1; i < 4; i++) {
            assertTrue(player.m_6844_(SLOTS[i]).m_150930_(suit[i]), SLOTS[i].toString());
        }
        List<ItemEntity> dropped = TestWorld.level().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(3), e -> true);
        // Exactly one item entity, the nugget; the bucket is neither duplicated nor dropped.
        assertEquals(List.of(Items.f_42749_), dropped.stream().map(e -> e.m_32055_().m_41720_()).toList());
        // Drops are removed so the area holds none for later tests.
        dropped.forEach(Entity::m_146870_);
        assertFalse(stand.m_6084_());
        // Only these two keys, in this order: deploying and recalling send no other message.
        assertEquals(List.of("message.scpoutline.scp5000_deploy_done", "message.scpoutline.scp5000_recall_done"),
                TestWorld.messageKeys(player));
    }

    // N3: a partial suit is refused; a vanished stand is forgotten so the next toggle deploys again
    @Test
    void suitToggleNeedsTheFullSuitAndAStand() {
        BlockPos origin = TestWorld.area();
        // Only the helmet is worn, so the toggle is refused with the need-full message and no
        // stand appears.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.SCP5000_HELMET.get()));
        ModNetwork.CHANNEL.sendToServer(new ToggleScp5000SuitPacket());
        assertTrue(TestWorld.level().m_6443_(ArmorStand.class, new AABB(origin).m_82400_(3), e -> true).isEmpty());
        wearFullSuit();
        ModNetwork.CHANNEL.sendToServer(new ToggleScp5000SuitPacket());
        // The stand is removed by the test, not by a recall, so the next toggle finds its recorded
        // stand missing.
        TestWorld.level().m_6443_(ArmorStand.class, new AABB(origin).m_82400_(3), e -> true).forEach(Entity::m_146870_);
        ModNetwork.CHANNEL.sendToServer(new ToggleScp5000SuitPacket());
        // The missing stand's UUID tag is removed from the player's persistent data, which is what
        // lets a later toggle deploy again instead of trying to recall.
        assertFalse(player.getPersistentData().m_128441_(Scp5000SuitUtil.DEPLOYED_STAND_UUID_TAG));
        assertEquals(List.of("message.scpoutline.scp5000_deploy_need_full", "message.scpoutline.scp5000_deploy_done",
                "message.scpoutline.scp5000_recall_missing"), TestWorld.messageKeys(player));
    }

    // N11
    @Test
    void scp001JpSpawnRequestPacketSpawnsAnOwnedMob() {
        BlockPos origin = TestWorld.area();
        // The note is held in the hand the packet names; the text is the registry id of the mob to
        // spawn.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCP001_JP_NOTE.get()));
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(InteractionHand.MAIN_HAND, "minecraft:zombie"));
        List<Zombie> zombies = TestWorld.level().m_6443_(Zombie.class, new AABB(origin).m_82400_(4), e -> true);
        assertEquals(1, zombies.size());
        // The spawned zombie is bound to the player as its protected owner.
        assertTrue(Scp001JpNoteItem.isProtectedOwner(zombies.get(0), player));
        assertEquals(1, player.m_21205_().m_41773_(), "one sheet used");
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp001_jp_note_spawned"));
        // Removed so later tests searching near origin don't find it.
        zombies.get(0).m_146870_();
    }

    // N11: blank text only tells; a hand without the note does nothing
    @Test
    void spawnRequestNeedsTextAndTheNote() {
        BlockPos origin = TestWorld.area();
        // No note in the main hand: the packet does nothing at all, not even a message, since only
        // two keys are recorded below.
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(InteractionHand.MAIN_HAND, "minecraft:zombie"));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.SCP001_JP_NOTE.get()));
        // Whitespace-only text counts as blank and gives the empty-note message.
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(InteractionHand.OFF_HAND, "   "));
        // text that names nothing once punctuation and "spawn egg" are stripped spawns nothing
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(InteractionHand.OFF_HAND, "?! spawn egg"));
        // No living entity other than the player near origin, and the note read back below shows
        // no sheet used, so neither rejected request spent anything.
        assertTrue(TestWorld.level().m_6443_(net.minecraft.world.entity.LivingEntity.class, new AABB(origin).m_82400_(4), e -> e != player).isEmpty());
        assertEquals(0, player.m_21206_().m_41773_());
        assertEquals(List.of("message.scpoutline.scp001_jp_note_empty", "message.scpoutline.scp001_jp_note_invalid"), TestWorld.messageKeys(player));
    }

    // N12
    @Test
    void hduStateSnapshotPacketSetsTheClientOverlay() throws Exception {
        TestWorld.area();
        // The five booleans map onto the overlay fields in the order listed in the assertion
        // below.
        toClient(new HduStateSnapshotPacket(false, true, true, false, true));
        assertEquals(List.of(false, true, true, false, true), List.of(overlay("hduEnabled"), overlay("nightVisionEnabled"),
                overlay("stealthEnabled"), overlay("maskEnabled"), overlay("autoRepairEnabled")));
        // A second snapshot replaces the stored values: hduEnabled goes from false to true.
        toClient(new HduStateSnapshotPacket(true, true, false, true, false));
        assertEquals(true, overlay("hduEnabled"));
    }

    // N13
    @Test
    void hudHitIndicatorPacketPushesAHitMarker() throws Exception {
        TestWorld.area();
        // An angle of -135 is stored unchanged, but a strength of 0.05 comes out as 0.15, so the
        // strength is not stored as sent; the duration comes from ScpBalanceConfig, not from the
        // packet.
        toClient(new HudHitIndicatorPacket(-135.0F, 0.05F));
        assertEquals(-135.0F, overlay("hitRelativeAngle"));
        assertEquals(0.15F, overlay("hitStrength"));
        assertEquals(ScpBalanceConfig.hudHitIndicatorTicks(), overlay("hitTicks"));
    }

    // N14
    @Test
    void hudThreatAlertPacketPushesAnAlert() throws Exception {
        TestWorld.area();
        // The overlay's live alert list, obtained by reflection; clearing it first makes the size
        // of 1 count only the alert sent here.
        List<?> alerts = (List<?>) overlay("THREAT_ALERTS");
        alerts.clear();
        // The arguments 7 and 1000 come out in the stored alert as severity 3 and 200 ticks left,
        // read from the alert's string form.
        toClient(new HudThreatAlertPacket(Component.m_237115_("message.scpoutline.test_threat"), 7, 1000));
        assertEquals(1, alerts.size());
        String alert = alerts.get(0).toString();
        assertTrue(alert.contains("severity=3") && alert.contains("ticksLeft=200"), alert);
        assertTrue(alert.contains("test_threat"), alert);
    }

    // N15
    @Test
    void droneEnsureEntityPacketAddsTheDroneToTheClientOnce() {
        BlockPos origin = TestWorld.area();
        // The far drone lives in the pocket realm level, a different server level from the test
        // level.
        ServerLevel pocket = TestWorld.get().server.m_129880_(Scp106PocketEvents.REALM);
        ReconDroneEntity far = ModEntityTypes.RECON_DRONE.get().m_20615_(pocket);
        far.m_6034_(3.5, 80, 7.5);
        pocket.m_7967_(far);
        ReconDroneEntity near = ModEntityTypes.RECON_DRONE.get().m_20615_(TestWorld.level());
        near.m_6034_(origin.m_123341_() + 2.5, origin.m_123342_() + 2, origin.m_123343_() + 0.5);
        TestWorld.level().m_7967_(near);
        // Each packet is sent twice, so the counts below also check that a repeated packet adds
        // nothing.
        for (int i = 0; i < 2; i++) {
            toClient(new DroneEnsureEntityPacket(new ClientboundAddEntityPacket(far)));
            toClient(new DroneEnsureEntityPacket(new ClientboundAddEntityPacket(near)));
        }
        ClientLevel client = TestWorld.get().minecraft.f_91073_;
        Entity seen = client.m_6815_(far.m_19879_());
        assertInstanceOf(ReconDroneEntity.class, seen);
        // The entity created for the far drone belongs to the client level and keeps the server
        // drone's id and UUID.
        assertSame(client, seen.m_9236_());
        assertEquals(far.m_20148_(), seen.m_20148_());
        assertEquals(1, count(client, far), "the far drone once");
        assertEquals(1, count(client, near), "a drone the client already sees is not added again");
        // The client lookup by id returns the very object spawned on the server, so the packet
        // left it in place instead of replacing it.
        assertSame(near, client.m_6815_(near.m_19879_()));
        // The far drone's client copy exists only because of the packet, so it is removed from the
        // client level by hand before the server drones are discarded.
        client.m_104739_(far.m_19879_(), Entity.RemovalReason.DISCARDED);
        far.m_146870_();
        near.m_146870_();
    }

    /** The HUD flags go back to "never written" (their defaults) for the tests that follow. */
    @AfterEach
    void forgetTheHudFlags() {
        for (String tag : List.of(HduState.HDU_ENABLED_TAG, HduState.HDU_NIGHT_VISION_TAG, HduState.HDU_STEALTH_TAG,
                HduState.HDU_MASK_TAG, HduState.HDU_AUTO_REPAIR_TAG)) {
            player.getPersistentData().m_128473_(tag);
        }
    }

    /**
     * Counts the client level's entities that share the given entity's UUID, so two separate
     * objects for the same drone count as two.
     */
    private static long count(ClientLevel client, Entity entity) {
        long n = 0;
        for (Entity e : client.m_104735_()) {
            n += e.m_20148_().equals(entity.m_20148_()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Sends a client-bound packet to the shared player through the same channel, so its handler
     * updates HduClientOverlay in this test world.
     */
    private void toClient(Object message) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Reads a private static field of HduClientOverlay by name, boxed; get(null) only works on
     * static fields, and a renamed field throws NoSuchFieldException, failing the test.
     */
    private static Object overlay(String field) throws Exception {
        Field f = HduClientOverlay.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Builds a helmet stack with the given battery charge; 0 leaves the helmet unpowered, as
     * hudPacketsNeedAPoweredHelmet shows.
     */
    private static ItemStack helmet(Item item, int battery) {
        ItemStack stack = new ItemStack(item);
        Scp5000SuitUtil.setBattery(stack, battery);
        return stack;
    }

    /**
     * Puts new, battery-unset suit pieces into all four slots, replacing whatever was worn, and
     * returns them in SLOTS order for slot-by-slot comparisons.
     */
    private Item[] wearFullSuit() {
        Item[] suit = {ModItems.SCP5000_HELMET.get(), ModItems.SCP5000_CHESTPLATE.get(), ModItems.SCP5000_LEGGINGS.get(),
                ModItems.SCP5000_BOOTS.get()};
        for (int i = 0; i < 4; i++) {
            player.m_8061_(SLOTS[i], new ItemStack(suit[i]));
        }
        return suit;
    }
}
