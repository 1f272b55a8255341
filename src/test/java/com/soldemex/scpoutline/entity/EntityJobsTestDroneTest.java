/*
 * Checks three groups of server-side behaviour in the shared level and with the shared player from
 * EntityJobsTest: the SCP-001-JP-A clone's loyalty, the recon drone's rules, and the seal, capture
 * and camera projectiles. Each test spawns its subjects in a fresh TestWorld.area() and mostly
 * waits with tickUntil, which gives up after a set number of ticks, for a condition or for a
 * message key sent to the player. The drone tests cover power, autopilot flight, part damage and
 * repair, crashing, pickup, dye, ownership, kamikaze, signal loss and jamming. Subjects are
 * removed at the end so later tests in the shared level are not affected.
 */
package com.soldemex.scpoutline.entity;

import static com.soldemex.scpoutline.entity.EntityJobsTest.level;
import static com.soldemex.scpoutline.entity.EntityJobsTest.player;
import static com.soldemex.scpoutline.entity.EntityJobsTest.spawn;
import static com.soldemex.scpoutline.entity.EntityJobsTest.tickUntil;
import static com.soldemex.scpoutline.entity.EntityJobsTest.villager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.ScpSealBallUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/** E15-E17: SCP-001-JP-A, the recon drone and the three projectiles. */
class EntityJobsTestDroneTest {

    // E15
    @Test
    void scp001JpAFollowsAndDefendsItsOwner() {
        BlockPos o = TestWorld.area();
        // The clone starts eight blocks from the origin, so it must move to come within range of
        // the player.
        Scp001JpAEntity clone = spawn(ModEntityTypes.SCP001_JP_A, o, 0, 8, 0.0F);
        clone.setLoyaltyUuid(player.m_20148_());
        // 36.0 is the squared distance, 6 blocks.
        assertTrue(tickUntil(200, () -> clone.m_20280_(player) <= 36.0D)); // follows to within 6 blocks
        clone.m_6469_(level.m_269111_().m_269075_(player), 1.0F);
        assertEquals(null, clone.m_5448_()); // never turns on its owner
        Zombie zombie = spawn(() -> EntityType.f_20501_, o, 3, 0, 0.0F);
        zombie.m_21557_(true);
        // The zombie hurting the player must make the clone target it within 20 ticks and then
        // hurt it within 200.
        player.m_6469_(level.m_269111_().m_269333_(zombie), 1.0F);
        assertTrue(tickUntil(20, () -> clone.m_5448_() == zombie));
        assertTrue(tickUntil(200, () -> zombie.m_21223_() < zombie.m_21233_()));
        clone.m_146870_();
        zombie.m_146870_();
    }

    // E16
    @Test
    void reconDronePowersFliesTakesPartDamageIsRepairedAndPickedUp() {
        BlockPos o = TestWorld.area();
        ReconDroneEntity drone = spawn(ModEntityTypes.RECON_DRONE, o, 2, 0, 0.0F);
        drone.setOwnerUuid(player.m_20148_());
        // The drone was made the player's, so an empty-hand interaction switches it on and sends
        // the power-on message first.
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        assertTrue(drone.isPoweredOn());
        assertEquals("message.scpoutline.drone_power_on", TestWorld.messageKeys(player).get(0));
        drone.setAutopilotTarget(o.m_7918_(2, 4, 10));
        // Waits up to 300 ticks for the drone to come within 2 blocks of the centre of the
        // waypoint block.
        assertTrue(tickUntil(300, () -> drone.m_20182_().m_82554_(Vec3.m_82512_(o.m_7918_(2, 4, 10))) < 2.0D));
        float frame = drone.getFrameHealth();
        drone.m_6469_(level.m_269111_().m_269264_(), 2.0F); // a hit without a source position strikes the frame
        // The 2.0 hit costs the frame 3.2, i.e. 1.6 times the damage.
        assertEquals(frame - 3.2F, drone.getFrameHealth(), 1.0E-4F);
        frame = drone.getFrameHealth();
        // repairComponent returns the part's new health, here the frame plus the 2.0 repaired.
        assertEquals(frame + 2.0F, drone.repairComponent("frame", 2.0F));
        drone.m_20256_(new Vec3(0.8D, 0.0D, 0.0D)); // in fast flight two propellers break: it falls, and the impacts leave the crash in place
        drone.setFrontLeftPropellerHealth(0.0F);
        drone.setFrontRightPropellerHealth(0.0F);
        // With speed and two broken propellers the drone must count as crashed within 2 ticks.
        assertTrue(tickUntil(2, drone::isCrashed));
        assertFalse(tickUntil(40, () -> !drone.isCrashed()), "a hull write from an impact cleared the crash");
        // The drone is moved one block from the player before a sneaking interaction packs it up.
        drone.m_6021_(player.m_20185_() + 1, player.m_20186_(), player.m_20189_());
        player.m_20260_(true);
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        // Sneaking is reset at once so later interactions in shared state are plain ones.
        player.m_20260_(false);
        assertTrue(drone.m_213877_());
        ItemStack packed = player.m_150109_().m_8020_(0);
        assertEquals(ModItems.RECON_DRONE.get(), packed.m_41720_());
        // The packed item in slot 0 must carry a non-empty StoredDroneData tag.
        assertFalse(packed.m_41783_().m_128469_("StoredDroneData").m_128456_());
    }

    // E16 rules: empty battery, dye, foreign owner, kamikaze
    @Test
    void reconDroneRefusesAnEmptyPowerOnTakesDyeKeepsStrangersOffAndRams() {
        BlockPos o = TestWorld.area();
        ReconDroneEntity drone = spawn(ModEntityTypes.RECON_DRONE, o, 1, 0, 0.0F);
        drone.setOwnerUuid(player.m_20148_());
        // The battery is saved so it can be restored once the refusal has been checked.
        int battery = drone.getBattery();
        drone.setBattery(0);
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        assertFalse(drone.isPoweredOn());
        assertEquals("message.scpoutline.drone_terminal_battery_empty", TestWorld.messageKeys(player).get(0));
        drone.setBattery(battery);
        // A stack of two red dye; one interaction applies the color and uses one item, leaving 1.
        ItemStack dye = new ItemStack(new net.minecraft.world.item.DyeItem(net.minecraft.world.item.DyeColor.RED, new net.minecraft.world.item.Item.Properties()), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, dye);
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        // The expected color is masked to its low 24 bits, the RGB part.
        assertEquals(net.minecraft.world.item.DyeColor.RED.m_41071_() & 0xFFFFFF, drone.getDroneColorRGB());
        assertEquals(1, dye.m_41613_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // With another owner, a sneaking pickup is refused: the drone stays and the owner-only
        // message is sent.
        drone.setOwnerUuid(java.util.UUID.randomUUID());
        player.m_20260_(true);
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        assertFalse(drone.m_213877_());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.drone_owner_only"));
        // The drone is switched on directly, without an interaction, before the kamikaze target is
        // set.
        drone.setPoweredOn(true);
        Villager target = villager(o, 1, 8);
        target.m_21557_(true);
        drone.setKamikazeTarget(target.m_19879_());
        assertTrue(drone.isKamikazeMode());
        // The ram counts as done when the villager is hurt or dead, within 200 ticks.
        assertTrue(tickUntil(200, () -> target.m_21223_() < target.m_21233_() || !target.m_6084_()));
        target.m_146870_();
        drone.m_146870_();
    }

    // E16 signal loss and jamming
    @Test
    void reconDroneReturnsHomeWithoutSignalAndAJamDropsItsGuidance() {
        BlockPos o = TestWorld.area();
        ReconDroneEntity drone = spawn(ModEntityTypes.RECON_DRONE, o, 1, 0, 0.0F);
        drone.setOwnerUuid(player.m_20148_());
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get())); // switched off: no signal
        // Powered on with no signal, the drone must turn autopilot off and report that it is
        // returning.
        drone.setPoweredOn(true);
        TestWorld.tick(30);
        assertFalse(drone.isAutopilotEnabled());
        assertTrue(tickUntil(10, () -> TestWorld.messageKeys(player).contains("message.scpoutline.drone_signal_lost_returning")));
        // with no trace and no landing spot it returns to hover 2 blocks above its owner
        assertTrue(tickUntil(100, () -> drone.m_20186_() > player.m_20186_() + 1.5D));
        drone.setAutopilotTarget(o.m_7918_(0, 6, 30));
        drone.applyJammer(60);
        // After one tick the 60-tick jam has 59 left and has cancelled the waypoint set just
        // before.
        TestWorld.tick(1);
        assertTrue(drone.isJammed());
        assertFalse(drone.isAutopilotEnabled());
        drone.applyJammer(10); // jams do not stack; the longer one stays
        // The shorter jam does not replace or add to the 59 ticks left.
        assertEquals(59, drone.getJamTicks());
        drone.m_146870_();
        // The offhand is emptied so later tests do not run with the terminal held.
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
    }

    /**
     * The projectile belongs to the player and starts from the centre of the block, 1.5 above o;
     * the direction is passed as given, not normalised.
     */
    static <T extends ThrowableItemProjectile> T shoot(Supplier<? extends EntityType<T>> type, BlockPos o, Vec3 dir) {
        T ball = type.get().m_20615_(level);
        ball.m_5602_(player);
        ball.m_6034_(o.m_123341_() + 0.5, o.m_123342_() + 1.5, o.m_123343_() + 0.5);
        ball.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.0F, 0.0F);
        level.m_7967_(ball);
        return ball;
    }

    // E17
    @Test
    void projectilesSealCaptureAndLinkTheMobTheyReach() {
        BlockPos o = TestWorld.area();
        // The player is put in creative mode before the shots.
        player.m_143403_(GameType.CREATIVE);
        Zombie sealed = spawn(() -> EntityType.f_20501_, o, 6, 0, 0.0F);
        // Aimed toward the zombie six blocks along x; the ball must be gone within 80 ticks and
        // the zombie sealed.
        ScpSealBallProjectileEntity seal = shoot(ModEntityTypes.SCP_SEAL_BALL_PROJECTILE, o, new Vec3(1, 0.3, 0.6));
        assertTrue(tickUntil(80, seal::m_213877_));
        assertTrue(ScpSealBallUtil.isSealed(sealed));
        assertTrue(sealed.m_21525_());
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.seal_ball_applied"));
        sealed.m_146870_();

        Zombie captured = spawn(() -> EntityType.f_20501_, o, 0, 6, 0.0F);
        ScpCaptureBallProjectileEntity capture = shoot(ModEntityTypes.SCP_CAPTURE_BALL_PROJECTILE, o, new Vec3(0, 0.1, 1));
        assertTrue(tickUntil(80, capture::m_213877_));
        // Checks the 5 x 4 x 5 box around the captured zombie for any position whose state fails
        // m_60795_.
        assertTrue(BlockPos.m_121990_(captured.m_20183_().m_7918_(-2, 0, -2), captured.m_20183_().m_7918_(2, 3, 2))
                .anyMatch(p -> !level.m_8055_(p).m_60795_())); // a containment shell around it
        captured.m_146870_();

        Zombie watched = spawn(() -> EntityType.f_20501_, o, -4, 0, 0.0F);
        watched.m_21557_(true);
        MobAttachCameraProjectileEntity camera = shoot(ModEntityTypes.MOB_CAMERA_PROJECTILE, o, new Vec3(-1, -0.1, 0));
        // The camera shot must be gone within 40 ticks and link to the zombie four blocks the
        // other way along x.
        assertTrue(tickUntil(40, camera::m_213877_));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.mob_camera_linked"));
        // Fired mostly downward, this shot hits no mob and must report a miss.
        MobAttachCameraProjectileEntity miss = shoot(ModEntityTypes.MOB_CAMERA_PROJECTILE, o, new Vec3(0, -1, -0.2));
        assertTrue(tickUntil(40, miss::m_213877_));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.mob_camera_miss"));
        watched.m_146870_();
    }
}
