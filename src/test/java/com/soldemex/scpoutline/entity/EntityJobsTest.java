/*
 * Spawns the mod's SCP mobs and the D-class from their registered entity types into the shared
 * TestWorld level, then ticks the server until their behaviour shows. It checks targets, visual
 * states, message keys sent to the player and health. The static level and player, and the spawn,
 * villager and tickUntil helpers, are also imported by the containment and drone test classes, so
 * all three share one world and one player. The player's game mode and effects carry over between
 * tests, so any test that needs a given mode has to set it itself. Each test takes its location
 * from TestWorld.area() and removes what it spawned.
 */
package com.soldemex.scpoutline.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.Scp096FaceGeometry;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/** E1-E7, E13, E14: the SCPs and the D-class spawned from their registered types and ticked. */
class EntityJobsTest {
    /**
     * Read once at class load, so TestWorld must be able to build its level by then; every test
     * here and in the importing classes uses these same instances.
     */
    static final ServerLevel level = TestWorld.level();
    static final ServerPlayer player = TestWorld.get().player;

    /**
     * Places the entity at the centre of block at, shifted by dx and dz, with the given yaw and
     * zero pitch, then adds it to the level. For living entities the yaw is also copied into the
     * two fields that lookAt sets, so all rotation values agree from the first tick.
     */
    static <T extends Entity> T spawn(Supplier<? extends EntityType<T>> type, BlockPos at, double dx, double dz, float yaw) {
        T e = type.get().m_20615_(level);
        e.m_7678_(at.m_123341_() + 0.5 + dx, at.m_123342_(), at.m_123343_() + 0.5 + dz, yaw, 0.0F);
        if (e instanceof LivingEntity l) {
            l.f_20885_ = yaw;
            l.f_20883_ = yaw;
        }
        level.m_7967_(e);
        return e;
    }

    /**
     * Turns e toward target, measured from e's m_146892_ position. Yaw is atan2(-dx, dz) in
     * degrees: a target straight along +z gives 0, along +x gives -90 and along -z gives 180.
     * Pitch is the negated elevation angle, so a target above gives a negative pitch, matching the
     * -90 used elsewhere to look straight up.
     */
    static void lookAt(LivingEntity e, Vec3 target) {
        Vec3 d = target.m_82546_(e.m_146892_());
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        e.m_146922_(yaw);
        e.f_20885_ = yaw;
        e.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_))));
    }

    // E1
    @Test
    void scp096ProvokedByFaceThenRagesAtItsQueue() {
        BlockPos o = TestWorld.area();
        // Six blocks out along z with yaw 180, which by lookAt's formula faces back toward -z.
        Scp096Entity scp = spawn(ModEntityTypes.SCP096, o, 0, 6, 180.0F);
        TestWorld.tick(1);
        assertEquals(Scp096Entity.STATE_IDLE, scp.getVisualState());
        Scp096FaceGeometry.Face face = Scp096FaceGeometry.of(scp);
        // Aims at the point half a step along right and half a step along down from the face
        // origin.
        lookAt(player, face.origin().m_82549_(face.right().m_82490_(0.5)).m_82549_(face.down().m_82490_(0.5)));
        TestWorld.tick(2);
        assertEquals(Scp096Entity.STATE_PROVOKED, scp.getVisualState());
        // Looking straight up ends the stare, yet the state must stay provoked through the next
        // 500 ticks.
        player.m_146926_(-90.0F);
        TestWorld.tick(500);
        assertEquals(Scp096Entity.STATE_PROVOKED, scp.getVisualState());
        // Rage must start within 20 more ticks; the loop stops on the first raging tick.
        for (int i = 0; i < 20 && !scp.isRaging(); i++) TestWorld.tick(1);
        assertTrue(scp.isRaging());
        assertEquals(player, scp.m_5448_());
        player.m_143403_(GameType.CREATIVE); // a creative player is dropped from the queue
        // Two ticks for the creative player to leave the queue and the target to clear.
        TestWorld.tick(2);
        assertEquals(null, scp.m_5448_());
        // Back to survival, because the game mode persists into later tests.
        player.m_143403_(GameType.SURVIVAL);
        scp.m_146870_();
    }

    static Villager villager(BlockPos o, double dx, double dz) {
        return spawn(() -> EntityType.f_20492_, o, dx, dz, 0.0F);
    }

    /**
     * Checks done before each tick, so it returns true without ticking if the condition already
     * holds, ticks at most max times and checks once more at the end. Example: with max 20 and a
     * condition that turns true after the fifth tick, it returns true after 5 ticks.
     */
    static boolean tickUntil(int max, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            TestWorld.tick(1);
        }
        return done.getAsBoolean();
    }

    // E2
    @Test
    void scp049InfectsByHitRevivesTheDeadAndTalksWithCooldown() {
        BlockPos o = TestWorld.area();
        // Creative takes the player out of the chase, leaving the villager as prey.
        player.m_143403_(GameType.CREATIVE);
        Villager victim = villager(o, 2, 0);
        Scp049Entity doctor = spawn(ModEntityTypes.SCP049, o, -1, 0, 0.0F);
        assertTrue(tickUntil(200, () -> victim.m_21023_(ModMobEffects.SCP049_INFECTION.get())));
        // The infected villager must die within 200 ticks; two more ticks let an SCP-049-2 appear
        // within 16 blocks of the doctor.
        assertTrue(tickUntil(200, () -> !victim.m_6084_()));
        TestWorld.tick(2);
        assertFalse(level.m_45976_(Scp0492Entity.class, doctor.m_20191_().m_82400_(16)).isEmpty());
        player.f_8941_.interact(player, doctor, InteractionHand.MAIN_HAND);
        player.f_8941_.interact(player, doctor, InteractionHand.MAIN_HAND); // within 40 t: refused
        // Only the first interaction produced a message, so exactly one lore key is recorded.
        assertEquals(1, TestWorld.messageKeys(player).size());
        assertTrue(TestWorld.messageKeys(player).get(0).startsWith("message.scpoutline.scp049_dialogue_lore_"));
        // With the player infected and the 40-tick cooldown over, the doctor answers with the
        // infection line instead of lore.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 200));
        TestWorld.tick(40);
        player.f_8941_.interact(player, doctor, InteractionHand.MAIN_HAND);
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp049_dialogue_infection"));
        // Removes every living entity in the 16-block box except the player, including the revived
        // minion.
        level.m_45976_(LivingEntity.class, doctor.m_20191_().m_82400_(16)).stream().filter(e -> e != player).forEach(Entity::m_146870_);
    }

    // E3
    @Test
    void scp0492TargetsPlayersBeforeOtherLiving() {
        BlockPos o = TestWorld.area();
        Villager villager = villager(o, 0, 3);
        Scp0492Entity minion = spawn(ModEntityTypes.SCP049_2, o, 0, 5, 0.0F);
        assertTrue(tickUntil(100, () -> minion.m_5448_() == player)); // the player goal outranks the living one
        player.m_143403_(GameType.CREATIVE);
        // Clears the target so the goals choose again, now with the player excluded.
        minion.m_6710_(null);
        assertTrue(tickUntil(60, () -> minion.m_5448_() != null));
        // The villager is the only other living candidate, so it must be the next target.
        assertEquals(villager, minion.m_5448_());
        minion.m_146870_();
        villager.m_146870_();
    }

    // E4
    @Test
    void scp035HostHuntsLivingButNotArmorStandsOrCreativePlayers() {
        BlockPos o = TestWorld.area();
        // Creative from the start, so the only candidates are the armor stand and, later, the
        // villager.
        player.m_143403_(GameType.CREATIVE);
        ArmorStand stand = spawn(() -> EntityType.f_20529_, o, 1, 1, 0.0F);
        Scp035PlayerHostEntity host = spawn(ModEntityTypes.SCP035_PLAYER_HOST, o, 0, 2, 0.0F);
        // Sixty ticks with only an armor stand nearby must leave the host without a target.
        TestWorld.tick(60);
        assertEquals(null, host.m_5448_());
        Villager villager = villager(o, 0, 5);
        assertTrue(tickUntil(60, () -> host.m_5448_() == villager));
        assertTrue(tickUntil(100, () -> villager.m_21223_() < villager.m_21233_()));
        host.m_146870_();
        villager.m_146870_();
        stand.m_146870_();
    }

    // E6
    @Test
    void scp173FrozenWhileWatchedAndHurtOnlyByPickaxes() {
        BlockPos o = TestWorld.area();
        Scp173Entity statue = spawn(ModEntityTypes.SCP173, o, 0, 5, 0.0F);
        Villager villager = villager(o, 0, 7);
        // The player stares at the statue, with the villager two blocks behind it as the statue's
        // prey.
        lookAt(player, statue.m_146892_());
        Vec3 start = statue.m_20182_();
        TestWorld.tick(40);
        assertTrue(statue.isObservationBlockingMovement());
        assertTrue(statue.m_20182_().m_82554_(start) < 0.01);
        assertTrue(villager.m_6084_());
        // A hit with this item must leave health at 300.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42749_));
        player.m_5706_(statue);
        assertEquals(300.0F, statue.m_21223_());
        // A newly built iron-tier PickaxeItem; this hit must bring health below 300.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new net.minecraft.world.item.PickaxeItem(net.minecraft.world.item.Tiers.IRON, 1, -2.8F, new net.minecraft.world.item.Item.Properties())));
        player.m_5706_(statue);
        assertTrue(statue.m_21223_() < 300.0F);
        player.m_143403_(GameType.CREATIVE); // no longer a watcher nor prey
        // With no watcher left, the statue must reach and kill the villager within 200 ticks.
        assertTrue(tickUntil(200, () -> !villager.m_6084_()));
        statue.m_146870_();
    }

    // E7
    @Test
    void scp131WarnsOfHostileScpsAndHoldsScp173WithItsStare() {
        BlockPos o = TestWorld.area();
        // The player stands 6.5 blocks back along -z and looks up, while the statue sits at +7, so
        // only SCP-131 can hold it.
        player.m_6021_(o.m_123341_() + 0.5, o.m_123342_(), o.m_123343_() - 6.5);
        player.m_146926_(-90.0F); // the player does not watch the statue
        Scp173Entity statue = spawn(ModEntityTypes.SCP173, o, 0, 7, 0.0F);
        // The eye sits 5 blocks beside the statue in x.
        Scp131Entity eye = spawn(ModEntityTypes.SCP131, o, 5, 7, 0.0F);
        assertTrue(tickUntil(10, statue::isObservationBlockingMovement)); // the eye turns to stare at it
        assertTrue(tickUntil(20, () -> TestWorld.messageKeys(player).contains("message.scpoutline.scp131_warning")));
        player.m_143403_(GameType.CREATIVE);
        TestWorld.tick(60); // within the 120-tick alert cooldown: no second warning
        // Counted rather than tested with contains, so a second warning would fail the test.
        assertEquals(1, TestWorld.messageKeys(player).stream().filter("message.scpoutline.scp131_warning"::equals).count());
        for (int i = 0; i < 300; i++) { // its look goals never turn the stare away for a tick
            TestWorld.tick(1);
            assertTrue(statue.isObservationBlockingMovement(), "held at tick " + i);
        }
        eye.m_146870_();
        statue.m_146870_();
    }

    // E13
    @Test
    void scp999HealsTheWeakestPlayerAndCalmsMonsters() {
        BlockPos o = TestWorld.area();
        // Health 6, so the player is hurt and must reach at least 7 after healing.
        player.m_21153_(6.0F);
        net.minecraft.world.entity.monster.Zombie zombie = spawn(() -> EntityType.f_20501_, o, 2, 0, 0.0F);
        zombie.m_6710_(player);
        zombie.m_21557_(true);
        Scp999Entity blob = spawn(ModEntityTypes.SCP999, o, 0, 2, 0.0F);
        // The blob must clear the zombie's target on the player within 200 ticks.
        assertTrue(tickUntil(200, () -> zombie.m_5448_() == null));
        assertTrue(player.m_21223_() >= 7.0F);
        blob.m_146870_();
        zombie.m_146870_();
    }

    // E14
    @Test
    void dClassGuardsAgainstMonstersAndItsCorpseSettles() {
        BlockPos o = TestWorld.area();
        net.minecraft.world.entity.monster.Zombie zombie = spawn(() -> EntityType.f_20501_, o, 4, 0, 0.0F);
        zombie.m_21557_(true);
        // A one-element array holds the guard, because guard is reassigned below and a lambda
        // captures only effectively final variables; the corpse variable below serves the same
        // purpose for the second guard.
        final DClassEntity[] g = {null};
        DClassEntity guard = g[0] = spawn(ModEntityTypes.D_CLASS, o, 0, 2, 0.0F);
        assertTrue(tickUntil(60, () -> g[0].m_5448_() == zombie));
        assertTrue(tickUntil(200, () -> zombie.m_21223_() < zombie.m_21233_()));
        zombie.m_146870_();
        guard.m_146870_();
        // A second D-class is spawned higher up, so its corpse has to fall.
        guard = spawn(ModEntityTypes.D_CLASS, o.m_6630_(4), 0, 0, 0.0F);
        // 100 damage kills it outright.
        guard.m_6469_(level.m_269111_().m_269264_(), 100.0F);
        TestWorld.tick(1);
        // One tick after death the settled flag is still false; it turns true only once the body
        // is down.
        assertFalse(guard.getPersistentData().m_128471_("scpoutline_dclass_corpse_settled"));
        DClassEntity corpse = guard;
        assertTrue(tickUntil(60, () -> corpse.getPersistentData().m_128471_("scpoutline_dclass_corpse_settled")));
        // Settled at floor level, within 0.1 of the origin's y.
        assertTrue(corpse.m_20186_() < o.m_123342_() + 0.1);
        assertTrue(guard.m_20068_());
        TestWorld.tick(40);
        assertFalse(guard.m_213877_()); // the corpse stays, unlike vanilla's 20-tick removal
        guard.m_146870_();
    }

    // E1, E2, E6 rules: who cannot provoke, talk or watch, and how damage is cut
    @Test
    void scpRefusalsAndDamageRules() {
        BlockPos o = TestWorld.area();
        Scp096Entity shy = spawn(ModEntityTypes.SCP096, o, 0, 6, 180.0F);
        TestWorld.tick(1);
        Scp096FaceGeometry.Face face = Scp096FaceGeometry.of(shy);
        // The same face centre as in E1.
        Vec3 centre = face.origin().m_82549_(face.right().m_82490_(0.5)).m_82549_(face.down().m_82490_(0.5));
        lookAt(player, centre);
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19610_, 100));
        // Four ticks with a blinded watcher must not provoke it.
        TestWorld.tick(4);
        assertEquals(Scp096Entity.STATE_IDLE, shy.getVisualState()); // a blinded watcher
        player.m_21219_();
        player.m_143403_(GameType.CREATIVE);
        TestWorld.tick(4);
        assertEquals(Scp096Entity.STATE_IDLE, shy.getVisualState()); // a creative watcher
        shy.m_21153_(400.0F);
        // 3 % of 1000 is 30, capped at 2.5, so health ends between 397.5 and just under 400.
        shy.m_6469_(level.m_269111_().m_269264_(), 1000.0F); // 3 %, capped at 2.5
        assertTrue(shy.m_21223_() >= 397.5F && shy.m_21223_() < 400.0F);
        shy.m_146870_();

        Scp049Entity doctor = spawn(ModEntityTypes.SCP049, o, 2, 0, 0.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42749_));
        player.f_8941_.interact(player, doctor, InteractionHand.MAIN_HAND);
        assertTrue(TestWorld.messageKeys(player).isEmpty()); // no dialogue with something in hand
        doctor.m_146870_();
        // Hand emptied again so later interactions are not refused.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        // Survival restored; the statue checks below then switch mode step by step.
        player.m_143403_(GameType.SURVIVAL);
        Scp173Entity statue = spawn(ModEntityTypes.SCP173, o, 0, 5, 0.0F);
        lookAt(player, statue.m_146892_());
        // Blinded at five blocks, beyond the 3-block limit named below.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19610_, 100));
        player.m_143403_(GameType.CREATIVE); // not prey, and a creative player never watches
        TestWorld.tick(2);
        assertFalse(statue.isObservationBlockingMovement());
        player.m_143403_(GameType.SURVIVAL);
        TestWorld.tick(1);
        assertFalse(statue.isObservationBlockingMovement()); // blinded beyond 3 blocks does not count
        player.m_21219_();
        // With effects cleared, a sighted survival watcher holds the statue after one tick.
        TestWorld.tick(1);
        assertTrue(statue.isObservationBlockingMovement());
        statue.m_146870_();
    }
}
