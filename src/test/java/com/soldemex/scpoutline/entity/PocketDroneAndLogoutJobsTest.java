/*
 * Exercises SCP-106 pocket capture and its refusals, the recon drone's GPS hold and landing, and
 * the re-centring of a pilot's view on logout, all in the shared TestWorld level. The helpers
 * build the actors. login adds a second server player through the server's player list, spawn
 * places an entity at a block centre, and activeTerminal and poweredDrone prepare an active
 * portable terminal and an owned, powered drone. Tests that add players or change the shared
 * player's game mode or off hand undo it in finally blocks or at the end, so later tests start
 * from the same state.
 */
package com.soldemex.scpoutline.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.config.ScpBalanceConfig;
import com.soldemex.scpoutline.event.Scp106PocketEvents;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.DroneTerminalUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** E5 (pocket capture by SCP-106), E16 (GPS hold, landing), V13 (logout restores the view). */
class PocketDroneAndLogoutJobsTest {
    /**
     * Every spawn, lookup and block change in these tests goes through this one shared level.
     */
    private final ServerLevel level = TestWorld.level();

    /**
     * Each call uses a random UUID, so two logins with the same name are still distinct players; x
     * and z are moved by 0.5 to the block centre.
     */
    private ServerPlayer login(String name, BlockPos at) {
        ServerPlayer p = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), name));
        p.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        // The position is set before placeNewPlayer, so the player joins at that spot.
        level.m_7654_().m_6846_().placeNewPlayer(p);
        return p;
    }

    /**
     * The entity is created, centred on the block in x and z, and only then added to the level.
     */
    private <T extends Entity> T spawn(EntityType<T> type, BlockPos at) {
        T e = type.m_20615_(level);
        e.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        level.m_7967_(e);
        return e;
    }

    /**
     * The condition is checked before every tick and the loop stops as soon as it holds, so at
     * most max ticks run and the last check is returned; a condition already true runs zero ticks
     * and returns true.
     */
    private static boolean tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) TestWorld.tick(1);
        return done.getAsBoolean();
    }

    /**
     * ensureData is called before setActive(true), giving a portable terminal that is marked
     * active.
     */
    private static ItemStack activeTerminal() {
        ItemStack terminal = new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get());
        DroneTerminalUtil.ensureData(terminal);
        DroneTerminalUtil.setActive(terminal, true);
        return terminal;
    }

    /**
     * The drone is owned by the given player's UUID, which ties it to the terminal that player
     * holds.
     */
    private ReconDroneEntity poweredDrone(ServerPlayer owner, BlockPos at) {
        ReconDroneEntity drone = spawn(ModEntityTypes.RECON_DRONE.get(), at);
        drone.setOwnerUuid(owner.m_20148_());
        drone.setPoweredOn(true);
        return drone;
    }

    // E5
    @Test
    void scp106SendsTheHitPlayerToThePocket() {
        BlockPos o = TestWorld.area();
        ServerPlayer dev = TestWorld.get().player;
        dev.m_143403_(GameType.CREATIVE); // not a target: only the second player is hunted
        // The victim stands at offset (0,0,6) and SCP-106 at (0,0,3), three blocks apart.
        ServerPlayer victim = login("Victim", o.m_7918_(0, 0, 6));
        Scp106Entity scp106 = spawn(ModEntityTypes.SCP106.get(), o.m_7918_(0, 0, 3));
        try {
            // Up to 100 ticks are allowed for the victim to end up in the REALM dimension.
            assertTrue(tickUntil(100, () -> victim.m_9236_().m_46472_().equals(Scp106PocketEvents.REALM)));
            // 20 − 12 leaves 8 health; the 1.01 tolerance still tells one 12-point hit from two.
            assertEquals(20.0F - 12.0F, victim.m_21223_(), 1.01F, "one 12-point hit");
            assertEquals(ScpBalanceConfig.scp106WitherAmplifier(), victim.m_21124_(MobEffects.f_19615_).m_19564_());
            assertTrue(TestWorld.messageKeys(victim).contains("message.scpoutline.pocket_enter"));
            // The return tag records where the victim came from and which room was used.
            CompoundTag back = victim.getPersistentData().m_128469_("Scp106PocketReturn");
            assertEquals("minecraft:overworld", back.m_128461_("dimension"));
            // The victim must be within 4.5 blocks of the room's block centre, roomX + 0.5, in x
            // and likewise in z.
            assertTrue(Math.abs(victim.m_20185_() - back.m_128451_("roomX") - 0.5) < 4.5, "inside its room");
            assertTrue(Math.abs(victim.m_20189_() - back.m_128451_("roomZ") - 0.5) < 4.5);
        } finally {
            // The finally block discards SCP-106, logs the victim out through the same call V13
            // uses, and puts the shared player back in SURVIVAL even when an assertion fails.
            scp106.m_146870_();
            level.m_7654_().m_6846_().m_11286_(victim);
            dev.m_143403_(GameType.SURVIVAL);
        }
    }

    // E5 rules: a hit from a suppressed SCP-106, or during the capture cooldown, takes no one
    @Test
    void scp106CaptureNeedsAFreeHitAndNoCooldown() {
        BlockPos o = TestWorld.area();
        ServerPlayer dev = TestWorld.get().player;
        dev.m_143403_(GameType.CREATIVE);
        ServerPlayer victim = login("Victim", o.m_7918_(0, 0, 6));
        Scp106Entity scp106 = spawn(ModEntityTypes.SCP106.get(), o.m_7918_(0, 0, 3));
        try {
            // Suppression for 400 ticks is applied before any tick, so the first hit already comes
            // from a suppressed SCP-106.
            scp106.applyExternalSuppression(400);
            // Health at or below 13 shows a hit of at least 7 landed, so damage alone would have
            // allowed a capture.
            assertTrue(tickUntil(100, () -> victim.m_21223_() <= 13.0F), "hit hard enough to be taken");
            assertEquals(level, victim.m_9236_(), "suppressed: kept in the level");
            // Between the two halves SCP-106 is discarded, m_21219_ is called and health is put
            // back to its maximum, so the second half starts fresh.
            scp106.m_146870_();
            victim.m_21219_();
            victim.m_21153_(victim.m_21233_());
            // The cooldown ends at the current game time plus 1000 ticks, well past the 100 ticks
            // waited below.
            victim.getPersistentData().m_128356_("Scp106PocketCooldownUntil", level.m_7654_().m_129783_().m_46467_() + 1000);
            // The variable is reassigned so the finally block discards the second SCP-106 too.
            scp106 = spawn(ModEntityTypes.SCP106.get(), o.m_7918_(0, 0, 3));
            assertTrue(tickUntil(100, () -> victim.m_21223_() <= 13.0F));
            assertEquals(level, victim.m_9236_(), "cooldown: no capture");
        } finally {
            scp106.m_146870_();
            level.m_7654_().m_6846_().m_11286_(victim);
            dev.m_143403_(GameType.SURVIVAL);
        }
    }

    // E16 GPS hold
    @Test
    void reconDroneGpsHoldPullsItBackToItsSpot() {
        BlockPos o = TestWorld.area();
        ServerPlayer dev = TestWorld.get().player;
        // The active terminal goes in the off hand of the drone's owner.
        dev.m_21008_(InteractionHand.OFF_HAND, activeTerminal());
        ReconDroneEntity drone = poweredDrone(dev, o.m_7918_(0, 4, 4));
        // Ten ticks let the drone settle before its position becomes the hold point.
        TestWorld.tick(10);
        Vec3 hold = drone.m_20182_();
        drone.m_20256_(new Vec3(0.6, 0.0, 0.0)); // a gust
        TestWorld.tick(80);
        // Only x and z go into the offset, so a change in height does not count against the 0.3
        // limit.
        double off = Math.hypot(drone.m_20185_() - hold.f_82479_, drone.m_20189_() - hold.f_82481_);
        assertTrue(off < 0.3, "back at its spot, off by " + off);
        // The height must come back to within 0.5 of the hold point.
        assertEquals(hold.f_82480_, drone.m_20186_(), 0.5, "and at its height");
        // With GPS off, the same gust must carry the drone more than 2 blocks in x, which shows
        // the hold above came from GPS.
        drone.setGpsAssistEnabled(false);
        Vec3 free = drone.m_20182_();
        drone.m_20256_(new Vec3(0.6, 0.0, 0.0));
        TestWorld.tick(80);
        assertTrue(drone.m_20185_() - free.f_82479_ > 2.0, "without GPS the gust carries it off");
        drone.m_146870_();
        dev.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
    }

    // E16 landing
    @Test
    void reconDroneLandsOnTheSpotAndStops() {
        BlockPos o = TestWorld.area();
        ServerPlayer dev = TestWorld.get().player;
        dev.m_21008_(InteractionHand.OFF_HAND, activeTerminal());
        BlockPos spot = o.m_7918_(4, -1, 0); // set into the floor
        level.m_7731_(spot, ModBlocks.DRONE_LANDING_SPOT.get().m_49966_(), 3);
        ReconDroneEntity drone = poweredDrone(dev, o.m_7918_(0, 5, 5));
        // Using an empty main hand on the spot's top face starts the landing, and the drone must
        // be in landing mode at once, before any tick.
        dev.f_8941_.useItemOn(dev, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(spot), Direction.UP, spot, false));
        assertTrue(drone.isLandingMode());
        // The drone has up to 400 ticks to power off, and the failure message gives its position
        // and ground flag.
        assertTrue(tickUntil(400, () -> !drone.isPoweredOn()), () -> "still landing at " + drone.m_20182_() + " ground " + drone.m_20096_());
        assertFalse(drone.isLandingMode() || drone.isAutopilotEnabled());
        // The drone must rest on the spot's top face, at spot y + 1, within 0.1.
        assertEquals(spot.m_123342_() + 1.0, drone.m_20186_(), 0.1, "on top of the spot");
        // It must also be within 0.9 of the spot's block centre horizontally.
        assertTrue(Math.hypot(drone.m_20185_() - spot.m_123341_() - 0.5, drone.m_20189_() - spot.m_123343_() - 0.5) < 0.9);
        Vec3 landed = drone.m_20182_();
        // Twenty more ticks may move it less than 0.05.
        TestWorld.tick(20);
        assertTrue(drone.m_20182_().m_82554_(landed) < 0.05, "stays put");
        drone.m_146870_();
        dev.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
    }

    // V13
    @Test
    void droneViewIsRestoredWhenThePilotLogsOut() {
        BlockPos o = TestWorld.area();
        // The pilot is a second player logged in at o, apart from the shared test player.
        ServerPlayer pilot = login("Pilot", o);
        pilot.m_21008_(InteractionHand.OFF_HAND, activeTerminal());
        // Forty blocks east puts the drone at least two chunks away from the pilot, so the two
        // centres differ.
        ReconDroneEntity drone = poweredDrone(pilot, o.m_7918_(40, 3, 0));
        try {
            TestWorld.tick(2);
            // Two ticks later the last centre packet must carry the drone's chunk x.
            assertEquals(drone.m_146902_().f_45578_, lastCenter(pilot).m_132144_(), "the view follows the drone");
            // Logging out must send one more centre packet, carrying the pilot's own chunk x and
            // z.
            level.m_7654_().m_6846_().m_11286_(pilot);
            assertEquals(pilot.m_146902_().f_45578_, lastCenter(pilot).m_132144_(), "logout re-centres on the player");
            assertEquals(pilot.m_146902_().f_45579_, lastCenter(pilot).m_132145_());
        } finally {
            drone.m_146870_();
            // The pilot is logged out again in finally, so a failed assertion still leaves no
            // extra player.
            level.m_7654_().m_6846_().m_11286_(pilot);
        }
    }

    /**
     * Keeps only the chunk-cache-centre packets among everything sent to the player, in send
     * order, and returns the last; if none was sent, get(-1) throws IndexOutOfBoundsException and
     * the test fails.
     */
    private static ClientboundSetChunkCacheCenterPacket lastCenter(ServerPlayer p) {
        List<ClientboundSetChunkCacheCenterPacket> centers = p.f_8906_.getSentPackets().stream()
                .filter(ClientboundSetChunkCacheCenterPacket.class::isInstance).map(ClientboundSetChunkCacheCenterPacket.class::cast).toList();
        return centers.get(centers.size() - 1);
    }
}
