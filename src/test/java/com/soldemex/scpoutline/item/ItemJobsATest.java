/*
 * Tests the mod's guns and consumable SCP items. In each one the shared TestWorld player holds a
 * fresh stack and uses it through its game-mode handler, as a right-click would. The results are
 * read from health, effects, stack counts, item damage, cooldowns and the order of chat keys.
 * area() turns the player to yaw 0 and pitch 0, which faces +z, where most targets stand 4 blocks
 * ahead. hold() also clears the item's cooldown so every use starts ready. nuggets() counts the
 * ammo, and the local spawn centres each entity and turns it to yaw 180. Players, entities and
 * flags a test adds are removed or reset before it ends.
 */
package com.soldemex.scpoutline.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldemex.scpoutline.TestWorld;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.soldemex.scpoutline.entity.Scp035PlayerHostEntity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** I1, I2 and I10-I15: the guns and the SCP items used by the player. */
class ItemJobsATest {
    private final ServerPlayer player = TestWorld.get().player;
    private final ServerLevel level = TestWorld.level();

    // I1
    @Test
    void facilityGunShootsFirstLivingEntityAhead() {
        BlockPos o = area();
        Villager target = spawn(EntityType.f_20492_, o.m_7918_(0, 0, 4));
        ItemStack gun = hold(ModItems.FACILITY_GUN.get());
        player.m_150109_().m_36054_(new ItemStack(Items.f_42749_, 3));
        assertEquals(InteractionResult.CONSUME, use());
        // The wall test shows a villager starting at 20 health, so this shot dealt 8.
        assertEquals(12.0F, target.m_21223_(), 0.01F);
        assertTrue(target.m_20184_().f_82481_ > 0.3, "pushed along the shot");
        assertTrue(target.m_21023_(MobEffects.f_19610_), "head hit blinds");
        // Three nuggets went in and two remain, so one shot costs one nugget. The gun also takes
        // one point of item damage and is put on cooldown.
        assertEquals(2, nuggets());
        assertEquals(1, gun.m_41773_());
        assertTrue(player.m_36335_().m_41519_(gun.m_41720_()));
    }

    // I1 tactical modes
    @Test
    void tacticalWeaponsAddTheirModePayload() {
        BlockPos o = area();
        // Ten nuggets are put straight into slot 8. The five shots below leave 5, so each tactical
        // weapon also uses exactly one.
        player.m_150109_().f_35974_.set(8, new ItemStack(Items.f_42749_, 10));
        Villager burnt = shootNew(ModItems.INCENDIARY_RIFLE.get(), o);
        assertTrue(burnt.m_20094_() > 0);
        // Written as 20 − 6 − 1 to keep the shot and its extra loss apart: 13 health is left.
        assertEquals(20.0F - 6.0F - 1.0F, burnt.m_21223_(), 0.01F);
        Villager frozen = shootNew(ModItems.CRYO_LAUNCHER.get(), o);
        assertEquals(46, frozen.m_146888_());
        assertEquals(2, frozen.m_21124_(MobEffects.f_19597_).m_19564_());
        Villager stunned = shootNew(ModItems.PULSE_PISTOL.get(), o);
        assertEquals(3, stunned.m_21124_(MobEffects.f_19597_).m_19564_());
        Villager poisoned = shootNew(ModItems.TOXIC_SPRAYER.get(), o);
        assertEquals(1, poisoned.m_21124_(MobEffects.f_19614_).m_19564_());
        Villager shot = shootNew(ModItems.GAUSS_LANCER.get(), o);
        // The lancer leaves 4 of the villager's 20 health.
        assertEquals(4.0F, shot.m_21223_(), 0.01F);
        assertEquals(5, nuggets());
    }

    // I1 rules: no ammo, cooldown, a wall before the target, creative needs no ammo
    @Test
    void gunsNeedAmmoWaitCooldownAndStopAtWalls() {
        BlockPos o = area();
        Villager target = spawn(EntityType.f_20492_, o.m_7918_(0, 0, 4));
        hold(ModItems.RAPID_RIFLE.get());
        // With no ammo the use fails and the need-ammo key is the first chat key. That failed
        // click already starts a cooldown, so the next use returns PASS.
        assertEquals(InteractionResult.FAIL, use());
        assertEquals("message.scpoutline.gun_need_ammo", TestWorld.messageKeys(player).get(0));
        assertEquals(InteractionResult.PASS, use(), "empty click sets a cooldown");
        player.m_36335_().m_41527_(ModItems.RAPID_RIFLE.get());
        // The block stands 2 ahead and 1 up, across the line of fire. A nugget is still spent, but
        // the target keeps its 20 health.
        level.m_7731_(o.m_7918_(0, 1, 2), Blocks.f_50069_.m_49966_(), 3);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42749_, 1));
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(20.0F, target.m_21223_(), 0.01F, "the wall takes the shot");
        assertEquals(0, nuggets());
        level.m_7731_(o.m_7918_(0, 1, 2), Blocks.f_50016_.m_49966_(), 3);
        // This ability flag is what lets the next shot go out with no nuggets. The finally block
        // clears it so the shared player does not keep it.
        player.m_150110_().f_35937_ = true;
        try {
            player.m_36335_().m_41527_(ModItems.RAPID_RIFLE.get());
            assertEquals(InteractionResult.CONSUME, use());
            // The unblocked shot costs 5 health, 20 down to 15.
            assertEquals(15.0F, target.m_21223_(), 0.01F);
        } finally {
            player.m_150110_().f_35937_ = false;
        }
    }

    // I2
    @Test
    void suppressorGunHoldsScp106WithoutDamage() {
        BlockPos o = area();
        Scp106Entity scp106 = spawn(ModEntityTypes.SCP106.get(), o.m_7918_(0, 0, 4));
        Villager target = spawn(EntityType.f_20492_, o.m_7918_(3, 0, 4));
        hold(ModItems.SCP106_SUPPRESSOR_GUN.get());
        player.m_150109_().m_36054_(new ItemStack(Items.f_42749_, 2));
        assertEquals(InteractionResult.CONSUME, use());
        // SCP-106 keeps its 600 health and gets amplifier 6 of the checked effect. After one tick
        // the flag in the assert message must be false.
        assertEquals(600.0F, scp106.m_21223_(), 0.01F);
        assertEquals(6, scp106.m_21124_(MobEffects.f_19597_).m_19564_());
        TestWorld.tick(1);
        assertFalse(scp106.f_19794_, "suppressed: no phasing");
        scp106.m_146870_();
        // The target stands 3 east and 4 ahead, and atan2(3, 4) is about 36.87°. The negative yaw
        // turns the player toward +x onto it.
        face((float) -Math.toDegrees(Math.atan2(3, 4)), 0.0F);
        player.m_36335_().m_41527_(ModItems.SCP106_SUPPRESSOR_GUN.get());
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(3, target.m_21124_(MobEffects.f_19597_).m_19564_());
        // The same gun gives an ordinary mob a weaker amplifier, 3, and costs it 2 of its 20
        // health.
        assertEquals(18.0F, target.m_21223_(), 0.01F);
    }

    // I10
    @Test
    void hudBatteryCellChargesWornHelmetUpToCap() {
        area();
        ItemStack helmet = new ItemStack(ModItems.SCP5000_HELMET.get());
        Scp5000SuitUtil.setBattery(helmet, 500);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        ItemStack cells = hold(ModItems.HUD_BATTERY_CELL.get(), 3);
        assertEquals(InteractionResult.CONSUME, use());
        // Each cell adds 300: 500 becomes 800. The second cell reaches only 1000, not 1100, so
        // 1000 is the cap.
        assertEquals(800, Scp5000SuitUtil.getBattery(helmet));
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(1000, Scp5000SuitUtil.getBattery(helmet));
        // At the cap the use fails and the cell is kept. Two successful uses take the stack from 3
        // to 1.
        assertEquals(InteractionResult.FAIL, use(), "full: the cell is kept");
        assertEquals(1, cells.m_41613_());
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        // With the helmet removed there is no device to charge, so the use fails with the
        // no-device key.
        assertEquals(InteractionResult.FAIL, use());
        assertEquals(List.of("message.scpoutline.hud_battery_charged", "message.scpoutline.hud_battery_charged",
                "message.scpoutline.hud_battery_full", "message.scpoutline.hud_no_device"), TestWorld.messageKeys(player));
    }

    // I11
    @Test
    void scp500CuresHealsAndRepairsSuit() {
        area();
        ItemStack helmet = new ItemStack(ModItems.SCP5000_HELMET.get());
        Scp5000SuitUtil.setSuitDamage(helmet, 50);
        Scp5000SuitUtil.setBattery(helmet, 500);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        player.m_21153_(8.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 1));
        player.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 200, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));
        ItemStack pills = hold(ModItems.SCP500.get(), 2);
        assertEquals(InteractionResult.CONSUME, use());
        assertFalse(player.m_21023_(MobEffects.f_19614_));
        assertFalse(player.m_21023_(ModMobEffects.SCP049_INFECTION.get()));
        assertTrue(player.m_21023_(MobEffects.f_19596_), "beneficial effects stay");
        // One pill moves health from 8 to 14, suit damage from 50 to 32 and battery from 500 to
        // 720. The harmful effects go, and the effect asserted to stay remains.
        assertEquals(14.0F, player.m_21223_(), 0.01F);
        assertEquals(32, Scp5000SuitUtil.getSuitDamage(helmet));
        assertEquals(720, Scp5000SuitUtil.getBattery(helmet));
        assertEquals(1, pills.m_41613_());
        // The cooldown makes the second use PASS, and the remaining pill is not consumed.
        assertEquals(InteractionResult.PASS, use(), "cooldown");
        assertEquals(1, pills.m_41613_());
    }

    // I12
    @Test
    void scp006BucketDrinkHealsCuresAndBuffs() {
        area();
        player.m_21153_(4.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400, 0));
        ItemStack bucket = hold(ModItems.SCP006_FOUNTAIN_BUCKET.get(), 1);
        assertEquals(InteractionResult.CONSUME, use());
        // After 31 ticks the drink is still going, and the 32nd tick finishes it. Health is
        // captured right before that tick so the +12 is measured across the finish.
        TestWorld.tick(31);
        float before = player.m_21223_();
        assertTrue(player.m_6117_(), "still drinking");
        TestWorld.tick(1);
        assertFalse(player.m_6117_());
        assertTrue(player.m_21223_() >= before + 12.0F, before + " -> " + player.m_21223_());
        assertFalse(player.m_21023_(MobEffects.f_19613_));
        assertEquals(1, player.m_21124_(MobEffects.f_19605_).m_19564_());
        assertTrue(player.m_21023_(MobEffects.f_19598_));
        // The same bucket stack is still in the main hand, now on cooldown.
        assertEquals(bucket, player.m_21205_());
        assertTrue(player.m_36335_().m_41519_(bucket.m_41720_()));
    }

    // I13
    @Test
    void antidoteRemovesInfectionFromSelfOrClickedEntity() {
        BlockPos o = area();
        Villager villager = spawn(EntityType.f_20492_, o.m_7918_(0, 0, 2));
        villager.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 400, 0));
        player.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 400, 0));
        ItemStack injector = hold(ModItems.SCP049_ANTIDOTE_INJECTOR.get(), 1);
        assertEquals(InteractionResult.CONSUME, use());
        assertFalse(player.m_21023_(ModMobEffects.SCP049_INFECTION.get()));
        assertEquals(1, player.m_21124_(MobEffects.f_19605_).m_19564_());
        // A right-click on the villager cures it too. Each successful use costs one point of
        // damage, so two cures give 2.
        assertEquals(InteractionResult.CONSUME, player.f_8941_.interact(player, villager, InteractionHand.MAIN_HAND));
        assertFalse(villager.m_21023_(ModMobEffects.SCP049_INFECTION.get()));
        assertEquals(2, injector.m_41773_());
        // With no infection left on either the player or the villager, both uses return PASS and
        // the damage stays at 2.
        assertEquals(InteractionResult.PASS, use(), "nothing to cure");
        assertEquals(InteractionResult.PASS, player.f_8941_.interact(player, villager, InteractionHand.MAIN_HAND));
        assertEquals(2, injector.m_41773_());
        villager.m_146870_();
    }

    // I14
    @Test
    void scp035MaskSneakDropsArmedMaskAndUseWearsIt() {
        BlockPos o = area();
        ItemStack mask = hold(ModItems.SCP035_MASK.get(), 1);
        player.m_20260_(true);
        try {
            // Sneaking switches the use to a drop. The finally block unsets it even if the assert
            // fails.
            assertEquals(InteractionResult.SUCCESS, use());
        } finally {
            player.m_20260_(false);
        }
        List<ItemEntity> dropped = level.m_6443_(ItemEntity.class, new AABB(o).m_82400_(4),
                e -> e.m_32055_().m_150930_(ModItems.SCP035_MASK.get()));
        assertEquals(1, dropped.size());
        // The dropped entity carries the armed-mask tag, and the held stack is now empty. The
        // entity is discarded so later mask searches start clean.
        assertTrue(dropped.get(0).getPersistentData().m_128471_("scpoutline_scp035_dropped_mask"));
        assertTrue(mask.m_41619_());
        dropped.get(0).m_146870_();
        // Wearing kills the wearer, so a second player logs in for it.
        ServerPlayer wearer = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "Wearer"));
        wearer.m_6021_(o.m_123341_() + 3.5, o.m_123342_(), o.m_123343_() + 0.5);
        level.m_7654_().m_6846_().placeNewPlayer(wearer);
        try {
            wearer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCP035_MASK.get()));
            wearer.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600));
            wearer.f_8941_.useItem(wearer, level, wearer.m_21205_(), InteractionHand.MAIN_HAND);
            assertFalse(wearer.m_6084_());
            assertTrue(TestWorld.messageKeys(wearer).contains("message.scpoutline.scp035_instant_wear"));
            List<Scp035PlayerHostEntity> hosts = level.m_6443_(Scp035PlayerHostEntity.class, new AABB(o).m_82400_(8), e -> true);
            assertEquals(1, hosts.size());
            // the host takes the wearer's base attack (at least 2) and its strength once
            assertEquals(2.0 + 3.0, hosts.get(0).m_21133_(Attributes.f_22281_), 1e-6);
            hosts.forEach(Entity::m_146870_);
        } finally {
            // The wearer is removed from the player list even when an assert fails, so no extra
            // player stays in the shared world.
            level.m_7654_().m_6846_().m_11286_(wearer);
        }
    }

    // I15
    @Test
    void scp096PhotoProvokesLiveScp096UnlessProtected() {
        BlockPos o = area();
        hold(ModItems.SCP096_PHOTO_FILE.get(), 1);
        // With no SCP-096 in the world yet, the photo only gives the no-response key. The SCP-096
        // is spawned after this first use.
        assertEquals(InteractionResult.CONSUME, use());
        Scp096Entity scp096 = spawn(ModEntityTypes.SCP096.get(), o.m_7918_(40, 0, 0));
        ItemStack goggles = new ItemStack(ModItems.SCP096_GOGGLES.get());
        player.m_8061_(EquipmentSlot.HEAD, goggles);
        // Protection needs both HduState switches on as well as the goggles. The first of the last
        // two uses then gives the safe key and leaves the visual state at 0.
        HduState.setEnabled(player, true);
        HduState.setMaskEnabled(player, true);
        hold(ModItems.SCP096_PHOTO_FILE.get(), 1);
        assertEquals(InteractionResult.CONSUME, use());
        assertEquals(0, scp096.getVisualState(), "protected: no provocation");
        // With the goggles off, the photo reaches the SCP-096 40 blocks away: its visual state
        // changes and its windup starts.
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        hold(ModItems.SCP096_PHOTO_FILE.get(), 1);
        assertEquals(InteractionResult.CONSUME, use());
        assertTrue(scp096.getVisualState() != 0 && scp096.getWindupTicks() > 0);
        assertEquals(List.of("message.scpoutline.scp096_photo_no_response", "message.scpoutline.scp096_photo_safe",
                "message.scpoutline.scp096_photo_triggered"), TestWorld.messageKeys(player));
        scp096.m_146870_();
    }

    /**
     * The target is removed right after the shot, so it cannot take the next shot. The returned
     * reference still shows the health and effects left on it.
     */
    private Villager shootNew(Item gun, BlockPos o) {
        Villager target = spawn(EntityType.f_20492_, o.m_7918_(0, 0, 4));
        hold(gun);
        assertEquals(InteractionResult.CONSUME, use(), gun.toString());
        target.m_146870_();
        return target;
    }

    private int nuggets() {
        // Sums the counts of every matching stack in the inventory list, so ammo spread over
        // several slots is all counted.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42749_)).mapToInt(ItemStack::m_41613_).sum();
    }

    private BlockPos area() {
        // Resets the view so every test starts facing +z, whatever an earlier test turned to.
        BlockPos o = TestWorld.area();
        face(0.0F, 0.0F);
        return o;
    }

    private void face(float yaw, float pitch) {
        player.m_146922_(yaw);
        player.m_146926_(pitch);
    }

    private ItemStack hold(Item item) {
        return hold(item, 1);
    }

    /**
     * A new stack replaces whatever the main hand held. The cooldown is cleared so a cooldown left
     * by another test cannot turn the first use into PASS.
     */
    private ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_36335_().m_41527_(item);
        return stack;
    }

    private InteractionResult use() {
        return player.f_8941_.useItem(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    /**
     * Centres the entity on its block like EventJobsTest.spawn, but also sets yaw 180 and pitch 0.
     */
    private <T extends Entity> T spawn(EntityType<T> type, BlockPos pos) {
        T entity = type.m_20615_(level);
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 180.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }
}
