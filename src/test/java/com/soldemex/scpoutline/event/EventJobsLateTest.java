/*
 * Covers adaptive SCP pressure and frenzy, snare drones, the SCP-5000 suit with its HUD state, and
 * queued structure builds, all in the shared TestWorld level with its single player. Most tests
 * spawn through EventJobsTest.spawn, tick the server, then read effects, health or the player's
 * received message keys; count turns those keys into occurrence counts. The suit helpers equip and
 * strip the player, hit applies damage from a zombie source, and overlay reads client overlay
 * statics by reflection. room saves a small template and paper deploys it with the deploy paper
 * item.
 */
package com.soldemex.scpoutline.event;

import static com.soldemex.scpoutline.event.EventJobsTest.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.client.HduClientOverlay;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** V15-V18: adaptive SCP pressure, snare drones, the suit state machine, animated builds. */
class EventJobsLateTest {
    /**
     * The level and player are shared by every test, so anything left on the player carries into
     * later tests; hence the discard and takeOffSuit calls at the ends.
     */
    private final ServerLevel level = TestWorld.level();
    private final ServerPlayer player = TestWorld.get().player;

    /**
     * Spawns through EventJobsTest.spawn; a Mob also gets m_21557_(true), and any other living
     * entity is returned as spawned.
     */
    private <T extends LivingEntity> T still(EntityType<T> type, BlockPos pos) {
        T e = spawn(type, pos);
        if (e instanceof net.minecraft.world.entity.Mob m) {
            m.m_21557_(true);
        }
        return e;
    }

    /**
     * Each entity is discarded in order; an empty array does nothing.
     */
    private static void discard(Entity... entities) {
        for (Entity e : entities) {
            e.m_146870_();
        }
    }

    /**
     * Counts the exact matches of "message.scpoutline." plus key among all keys the player has
     * received, so a message sent twice counts as 2.
     */
    private long count(String key) {
        return TestWorld.messageKeys(player).stream().filter(("message.scpoutline." + key)::equals).count();
    }

    // V15
    @Test
    void scpAdaptivePressureDebuffsAndScp999Calms() {
        BlockPos o = TestWorld.area();
        // SCP-106 stands at offset (3,0,0) from the area origin.
        LivingEntity scp106 = still(ModEntityTypes.SCP106.get(), o.m_7918_(3, 0, 0));
        TestWorld.tick(10);
        // Ten ticks must give the player f_19599_ with amplifier 1.
        assertEquals(1, player.m_21124_(MobEffects.f_19599_).m_19564_());
        assertTrue(player.m_21023_(MobEffects.f_19615_), "within 5 blocks of SCP-106: wither");
        // SCP-999 is added on the other side, at (-3,0,0), while SCP-106 is still there.
        LivingEntity scp999 = still(ModEntityTypes.SCP999.get(), o.m_7918_(-3, 0, 0));
        TestWorld.tick(10);
        // SCP-999 takes away the wither, adds f_19605_ and leaves f_19599_ in place.
        assertFalse(player.m_21023_(MobEffects.f_19615_), "SCP-999 strips the wither");
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        assertTrue(player.m_21023_(MobEffects.f_19599_), "the fatigue stays");
        discard(scp106, scp999);
    }

    // V15
    @Test
    void scpDeathTriggersFrenzyInNearbyScps() {
        BlockPos o = TestWorld.area();
        LivingEntity scp173 = still(ModEntityTypes.SCP173.get(), o.m_7918_(4, 0, 0));
        // SCP-049 at (-4,0,4) is offset (-8,0,4) from SCP-173, about 8.9 blocks away.
        Scp049Entity scp049 = still(ModEntityTypes.SCP049.get(), o.m_7918_(-4, 0, 4));
        // The frenzy is checked straight after the death, with no tick, so it must be applied
        // during the kill itself.
        scp173.m_6074_();
        assertEquals(1, scp049.m_21124_(MobEffects.f_19596_).m_19564_());
        assertTrue(scp049.m_21023_(MobEffects.f_19600_) && scp049.m_21023_(MobEffects.f_19606_));
        // Exactly one frenzy message may reach the player.
        assertEquals(1, count("scp_frenzy_triggered"));
        discard(scp049);
    }

    // V15 rules: a lone hostile SCP (SCP-131 is no ally) triggers nothing; 3 SCPs make a surge, 5 a
    // stronger one, the warning waits 120 ticks
    @Test
    void frenzyNeedsAnAllyAndSurgeWarnsOnCooldown() {
        BlockPos o = TestWorld.area();
        // SCP-131 at (6,0,6) and a SCP-173 at (6,0,4) are two blocks apart; that SCP-173 is killed
        // at once.
        LivingEntity scp131 = still(ModEntityTypes.SCP131.get(), o.m_7918_(6, 0, 6));
        still(ModEntityTypes.SCP173.get(), o.m_7918_(6, 0, 4)).m_6074_();
        assertFalse(scp131.m_21023_(MobEffects.f_19596_));
        assertEquals(0, count("scp_frenzy_triggered"));
        List<LivingEntity> scps = new java.util.ArrayList<>();
        // Three SCP-173 go in a line at x -14, with z at -6, 0 and 6.
        for (int i = 0; i < 3; i++) {
            scps.add(still(ModEntityTypes.SCP173.get(), o.m_7918_(-14, 0, -6 + 6 * i)));
        }
        TestWorld.tick(10);
        // With three, the player gets f_216964_ but not f_19597_, the weaker surge.
        assertTrue(player.m_21023_(MobEffects.f_216964_));
        assertFalse(player.m_21023_(MobEffects.f_19597_));
        // Two more at x 14 bring the SCP-173 count to five.
        scps.add(still(ModEntityTypes.SCP173.get(), o.m_7918_(14, 0, -6)));
        scps.add(still(ModEntityTypes.SCP173.get(), o.m_7918_(14, 0, 6)));
        TestWorld.tick(10);
        // Five give f_19597_ with amplifier 1, the stronger surge.
        assertEquals(1, player.m_21124_(MobEffects.f_19597_).m_19564_());
        // After 20 ticks and a change of surge level there is still only one warning.
        assertEquals(1, count("anomaly_surge"), "one warning within 120 ticks");
        // Once 120 more ticks pass, the second warning is sent.
        TestWorld.tick(120);
        assertEquals(2, count("anomaly_surge"));
        // SCP-131 joins the list so it is discarded with the rest.
        scps.add(scp131);
        discard(scps.toArray(Entity[]::new));
    }

    /**
     * Moves the player to o's block centre and places a zombie 6 blocks south facing yaw 180,
     * toward the player, with its attack set to the given value. The player then uses a snare
     * drone from the main hand, and the zombie is returned.
     */
    private Zombie snare(BlockPos o, double attack) {
        player.m_7678_(o.m_123341_() + 0.5, o.m_123342_(), o.m_123343_() + 0.5, 0.0F, 0.0F);
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_7678_(o.m_123341_() + 0.5, o.m_123342_(), o.m_123343_() + 6.5, 180.0F, 0.0F);
        zombie.m_21051_(Attributes.f_22281_).m_22100_(attack);
        zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.SCP5000_HELMET.get())); // a helmet: no sunburn
        level.m_7967_(zombie);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SNARE_DRONE.get()));
        player.m_36335_().m_41527_(ModItems.SNARE_DRONE.get());
        // The call names no block or entity; it only uses the held stack in the main hand.
        player.f_8941_.useItem(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        return zombie;
    }

    // V16
    @Test
    void snaredMobBarelyMovesUntilTheTimeout() {
        BlockPos o = TestWorld.area();
        // An unsnared zombie at (-5,0,-6) is the control for how far a free zombie walks.
        Zombie free = spawn(EntityType.f_20501_, o.m_7918_(-5, 0, -6));
        Zombie snared = snare(o, 0.0);
        Vec3 start = snared.m_20182_();
        Vec3 freeStart = free.m_20182_();
        // Forty ticks must move the free zombie more than a block but the snared one less than
        // 0.3.
        TestWorld.tick(40);
        assertTrue(free.m_20182_().m_82554_(freeStart) > 1.0, "an unsnared zombie walks to the player");
        assertTrue(snared.m_20182_().m_82554_(start) < 0.3, "moved " + snared.m_20182_().m_82554_(start));
        // The snare holds the zombie with f_19597_ at amplifier 7.
        assertEquals(7, snared.m_21124_(MobEffects.f_19597_).m_19564_());
        discard(free);
        // 40 + 345 = 385 ticks have passed, still inside the session.
        TestWorld.tick(345);
        assertTrue(snared.m_21023_(MobEffects.f_19597_), "still held at tick 385");
        // 425 ticks have now passed, more than the 400-tick session.
        TestWorld.tick(40);
        assertFalse(snared.m_21023_(MobEffects.f_19597_), "the session ended after 400 ticks");
        // With attack 0 the drones never break, so the session ends only by timeout.
        assertEquals(0, count("snare_drone_broken"));
        discard(snared);
    }

    // V16 rule: a zombie's own attack of 3 wears the drones down before the timeout, in about 369
    // ticks, although the snare's weakness takes its attack to 0
    @Test
    void attackingMobBreaksTheSnareDrones() {
        BlockPos o = TestWorld.area();
        Zombie zombie = snare(o, 3.0);
        // No break at 360 ticks but one by 375 brackets the roughly 369 ticks from the comment
        // above.
        TestWorld.tick(360);
        assertEquals(0, count("snare_drone_broken"));
        TestWorld.tick(15);
        assertEquals(1, count("snare_drone_broken"));
        discard(zombie);
    }

    /**
     * The battery is set on the helmet before it is worn, and one tick lets the suit read it on
     * the first update.
     */
    private ItemStack wearSuit(int battery) {
        ItemStack helmet = new ItemStack(ModItems.SCP5000_HELMET.get());
        Scp5000SuitUtil.setBattery(helmet, battery);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.SCP5000_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.SCP5000_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.SCP5000_BOOTS.get()));
        TestWorld.tick(1);
        return helmet;
    }

    /**
     * Clears the inventory, calls m_21219_ and m_6842_(false), then ticks once so the suit state
     * follows the stripped armour.
     */
    private void takeOffSuit() {
        player.m_150109_().m_6211_();
        player.m_21219_();
        player.m_6842_(false);
        TestWorld.tick(1);
    }

    /**
     * f_19802_ is zeroed before each hit, and the source is a zombie created only for this and
     * never added to the level. The result is the health lost, so a fully absorbed hit returns 0.
     */
    private float hit(float amount) {
        player.f_19802_ = 0;
        float before = player.m_21223_();
        player.m_6469_(level.m_269111_().m_269333_(EntityType.f_20501_.m_20615_(level)), amount);
        return before - player.m_21223_();
    }

    /**
     * Reads a static field of HduClientOverlay, hence the null receiver; setAccessible allows a
     * private field.
     */
    private static Object overlay(String field) throws Exception {
        Field f = HduClientOverlay.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    // V17
    @Test
    void suitBootsDrainsHidesAbsorbsAndSyncsTheClient() throws Exception {
        BlockPos o = TestWorld.area();
        ItemStack helmet = wearSuit(1000);
        assertTrue(HduState.isEnabled(player) && HduState.isNightVisionEnabled(player), "booted");
        HduState.setStealthEnabled(player, true);
        int battery = Scp5000SuitUtil.getBattery(helmet);
        TestWorld.tick(20);
        // Twenty ticks, one second, must cost 5 battery: 1 base, 1 for night vision and 3 for
        // stealth.
        assertEquals(battery - 5, Scp5000SuitUtil.getBattery(helmet), "base 1 + night vision 1 + stealth 3 per second");
        assertTrue(player.m_20145_() && player.m_21023_(MobEffects.f_19611_));
        // The static overlay field shows the server's stealth flag reached the client side.
        assertEquals(true, overlay("stealthEnabled"), "the snapshot reached the client");
        Zombie zombie = still(EntityType.f_20501_, o.m_7918_(3, 0, 0));
        // Targeting the player must leave the zombie with no target while stealth is on.
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_(), "stealth hides the wearer");
        // The suit absorbs the whole 4-point hit, yet its own damage still rises.
        assertEquals(0.0F, hit(4.0F), 0.001F);
        assertEquals(7, Scp5000SuitUtil.getSuitDamage(helmet), "4 x 1.65 rounded up");
        HduState.setStealthEnabled(player, false);
        TestWorld.tick(1);
        // One tick is enough for the stealth-off state to reach the overlay.
        assertEquals(false, overlay("stealthEnabled"));
        discard(zombie);
        takeOffSuit();
    }

    // V17 rules: a leaking suit lets 35% through, the destroying hit passes whole and shuts the
    // HUD, an empty battery powers everything off and freezes the wearer
    @Test
    void damagedOrEmptySuitLeaksBreaksAndPowersOff() {
        TestWorld.area();
        ItemStack helmet = wearSuit(1000);
        // Suit damage 89 makes the suit leak.
        Scp5000SuitUtil.setSuitDamage(helmet, 89);
        float leaked = hit(2.0F);
        // 35% of a 2-point hit is 0.7, so the leak must be above 0 and at most 0.7 plus float
        // slack.
        assertTrue(leaked > 0.0F && leaked <= 0.7F + 0.001F, "leaked " + leaked);
        // At 99, the next hit destroys the suit and passes its full 2 points, within 0.3.
        Scp5000SuitUtil.setSuitDamage(helmet, 99);
        assertEquals(2.0F, hit(2.0F), 0.3F);
        // One tick later the HUD is off and the destroyed message has arrived.
        TestWorld.tick(1);
        assertFalse(HduState.isEnabled(player));
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp5000_destroyed"));
        takeOffSuit();
        // Messages are cleared so the hud_battery_empty count below starts from 0.
        player.clearReceivedMessages();
        wearSuit(0);
        assertFalse(HduState.isEnabled(player));
        // A suit worn with an empty battery leaves the HUD off and sets f_19597_ to amplifier 7.
        assertEquals(7, player.m_21124_(MobEffects.f_19597_).m_19564_(), "frozen");
        // With the battery set to 1 and the HUD turned on, the base drain alone empties it within
        // a second, so the HUD must turn off with exactly one empty-battery message.
        Scp5000SuitUtil.setBattery(player.m_6844_(EquipmentSlot.HEAD), 1);
        HduState.setEnabled(player, true);
        TestWorld.tick(20);
        assertFalse(HduState.isEnabled(player), "the drain emptied the battery");
        assertEquals(1, count("hud_battery_empty"));
        takeOffSuit();
    }

    /** An 8x3x8 room (floor, empty middle layer with a ceiling light, roof) and a zombie, saved as a template. */
    private ResourceLocation room(BlockPos src) {
        // The layer at src y + 1 gets the default state of Blocks.f_50016_ and the layers below
        // and above get Blocks.f_50069_, giving a floor and roof around an open middle.
        for (BlockPos p : BlockPos.m_121940_(src, src.m_7918_(7, 2, 7))) {
            level.m_7731_(p, p.m_123342_() == src.m_123342_() + 1 ? Blocks.f_50016_.m_49966_() : Blocks.f_50069_.m_49966_(), 3);
        }
        level.m_7731_(src.m_7918_(3, 1, 3), ModBlocks.CEILING_LIGHT.get().m_49966_(), 3);
        // The zombie stands inside the room before the template is taken and is discarded
        // afterwards, so only the saved copy remains.
        Zombie z = still(EntityType.f_20501_, src.m_7918_(1, 1, 1));
        ResourceLocation id = new ResourceLocation("scpoutline", "events2_room");
        level.m_215082_().m_230359_(id).m_163802_(level, src, new BlockPos(8, 3, 8), true, null);
        discard(z);
        return id;
    }

    /**
     * The paper carries the template id under StructureId. The click is aimed at the centre of
     * onTopOf raised 0.5 to its top face, with Direction.UP, and the result of using the paper
     * there is returned.
     */
    private InteractionResult paper(ResourceLocation id, BlockPos onTopOf) {
        ItemStack paper = new ItemStack(ModItems.STRUCTURE_DEPLOY_PAPER.get());
        paper.m_41784_().m_128359_("StructureId", id.toString());
        player.m_21008_(InteractionHand.MAIN_HAND, paper);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(onTopOf).m_82520_(0, 0.5, 0), Direction.UP, onTopOf, false);
        return player.f_8941_.useItemOn(player, level, paper, InteractionHand.MAIN_HAND, hit);
    }

    // V18
    @Test
    void queuedBuildPlacesItsBlocksOverTicks() {
        BlockPos o = TestWorld.area();
        // The source room is built at (-8,4,-8), away from where the build will go.
        ResourceLocation id = room(o.m_7918_(-8, 4, -8));
        BlockPos t = o.m_7918_(1, 0, 1);
        // Dirt fills the 8 × 8 layer at t + 1, where the template has air, so the carving can be
        // checked.
        for (BlockPos p : BlockPos.m_121940_(t.m_7918_(0, 1, 0), t.m_7918_(7, 1, 7))) {
            level.m_7731_(p, Blocks.f_50493_.m_49966_(), 3);
        }
        // The paper is used on the block below t, so the build starts at t; CONSUME means the
        // build was accepted.
        assertEquals(InteractionResult.CONSUME, paper(id, t.m_7495_()));
        // After one tick only the floor may be present.
        TestWorld.tick(1);
        assertTrue(level.m_8055_(t).m_60713_(Blocks.f_50069_), "the floor comes first");
        assertFalse(level.m_8055_(t.m_7918_(7, 2, 7)).m_60713_(Blocks.f_50069_), "the roof is not there yet");
        assertFalse(level.m_8055_(t.m_7918_(3, 1, 3)).m_60713_(ModBlocks.CEILING_LIGHT.get()));
        // Four more ticks, five in all, must finish the roof and the light.
        TestWorld.tick(4);
        assertTrue(level.m_8055_(t.m_7918_(7, 2, 7)).m_60713_(Blocks.f_50069_));
        assertTrue(level.m_8055_(t.m_7918_(3, 1, 3)).m_60713_(ModBlocks.CEILING_LIGHT.get()), "the light comes last");
        assertTrue(level.m_8055_(t.m_7918_(6, 1, 6)).m_60795_(), "the template's air carves the dirt");
        // Exactly one zombie must be in the build's box, spawned from the template.
        List<Zombie> spawned = level.m_45976_(Zombie.class, new AABB(t, t.m_7918_(8, 3, 8)));
        assertEquals(1, spawned.size(), "the template's zombie is spawned at the end");
        discard(spawned.toArray(Entity[]::new));
    }

    // V18 rules: a second build at the same origin and a build past the height limit are refused
    @Test
    void buildRefusesSameOriginAndOutOfHeight() {
        BlockPos o = TestWorld.area();
        ResourceLocation id = room(o.m_7918_(-8, 4, -8));
        BlockPos t = o.m_7918_(1, 0, 1);
        assertEquals(InteractionResult.CONSUME, paper(id, t.m_7495_()));
        // A second build at the same origin, while the first is still queued, must be refused.
        assertEquals(InteractionResult.FAIL, paper(id, t.m_7495_()));
        // A stone block two below level.m_151558_() serves as the base for a build that must be
        // refused for height.
        BlockPos top = new BlockPos(o.m_123341_(), level.m_151558_() - 2, o.m_123343_());
        level.m_7731_(top, Blocks.f_50069_.m_49966_(), 3);
        assertEquals(InteractionResult.FAIL, paper(id, top));
        // The keys must arrive in exactly this order: one start and then two failures.
        assertEquals(List.of("message.scpoutline.structure_anim_start", "message.scpoutline.structure_place_failed",
                "message.scpoutline.structure_place_failed"), TestWorld.messageKeys(player));
        // Five ticks let the first build finish, as in the test above, before its zombie is
        // discarded.
        TestWorld.tick(5);
        discard(level.m_45976_(Zombie.class, new AABB(t, t.m_7918_(8, 3, 8))).toArray(Entity[]::new));
    }
}
