/*
 * Checks behaviour that needs several ticks or a chain of interactions. A portable terminal pays
 * for a held repair on a recon drone. A seal pins a mob in place until it lapses, or until the mob
 * struggles free of a weak seal. The SCP-035 mask possesses a mob and then takes chat orders, and
 * a harvest mark kills at its deadline. The tests share TestWorld's level and player and reuse
 * EventJobsTest.spawn. They put the player back out of sneaking, out of using and into survival,
 * and discard the entities they made.
 */
package com.soldemex.scpoutline.event;

import static com.soldemex.scpoutline.event.EventJobsTest.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.ReconDroneEntity;
import com.soldemex.scpoutline.item.DroneRepairToolItem;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.DroneTerminalUtil;
import com.soldemex.scpoutline.util.ScpSealBallUtil;
import com.soldemex.scpoutline.util.Scp771Util;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

/** V13, V14, V19 and rules of V9/V14. */
class EventJobsTestTrackedTest {
    private final ServerLevel level = TestWorld.level();
    private final ServerPlayer player = TestWorld.get().player;

    // V13
    @Test
    void droneTerminalDrainsAndHeldRepairFixesTheDrone() {
        BlockPos o = TestWorld.area();
        ReconDroneEntity drone = ModEntityTypes.RECON_DRONE.get().m_20615_(level);
        drone.setOwnerUuid(player.m_20148_());
        drone.m_6034_(o.m_123341_() + 2.5, o.m_123342_(), o.m_123343_() + 0.5);
        level.m_7967_(drone);
        // 30 damage from the player must leave the hull below 100. The assert message carries the
        // actual value so a failure shows how much was lost.
        drone.m_6469_(level.m_269111_().m_269075_(player), 30.0F);
        float hull = drone.getHullHealth();
        assertTrue(hull < 100.0F, "hull " + hull);
        ItemStack terminal = new ItemStack(ModItems.DRONE_TERMINAL_PORTABLE.get());
        // ensureData prepares the terminal's data before it is switched on. The battery read right
        // after is the baseline for the drain check.
        DroneTerminalUtil.ensureData(terminal);
        DroneTerminalUtil.setActive(terminal, true);
        int battery = DroneTerminalUtil.getBattery(terminal);
        // The terminal sits in the off hand, which is where the battery is read again after the
        // repair.
        player.m_21008_(InteractionHand.OFF_HAND, terminal);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DRONE_REPAIR_TOOL.get()));
        player.m_20260_(true);
        // While sneaking, each interaction moves the tool to its next component. The loop has no
        // bound, so it depends on the tool cycling through "hull".
        while (!DroneRepairToolItem.getSelectedComponent(player.m_21205_()).equals("hull")) {
            player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        }
        player.m_20260_(false);
        // The same interaction without sneaking starts the repair, and the player enters a using
        // state that the 21 ticks then run through.
        player.f_8941_.interact(player, drone, InteractionHand.MAIN_HAND);
        assertTrue(player.m_6117_());
        TestWorld.tick(21);
        assertTrue(drone.getHullHealth() > hull);
        // A higher hull together with a lower off-hand battery shows that the repair draws its
        // power from the terminal.
        assertTrue(DroneTerminalUtil.getBattery(player.m_21206_()) < battery);
        player.m_5810_();
        drone.m_146870_();
    }

    // V14
    @Test
    void sealedMobIsHeldThenFreed() {
        BlockPos o = TestWorld.area();
        Zombie zombie = spawn(EntityType.f_20501_, o.m_7918_(4, 0, 0));
        // The seal lasts 40 ticks with a strength of 1000, well above the 25 that breaks in the
        // final test.
        ScpSealBallUtil.applySeal(zombie, 40, 1000.0F);
        // The zombie is shoved 2 blocks east. Five ticks later it is back at exactly o + 4.5, so
        // the seal pins its position and does more than stop its AI.
        zombie.m_6034_(zombie.m_20185_() + 2, zombie.m_20186_(), zombie.m_20189_());
        TestWorld.tick(5);
        assertEquals(o.m_123341_() + 4.5, zombie.m_20185_(), 0.01);
        assertTrue(zombie.m_21525_());
        assertTrue(zombie.m_21023_(MobEffects.f_19613_));
        // This brings the total to 45 ticks, past the 40-tick seal, so both the seal and the still
        // flag must be gone.
        TestWorld.tick(40);
        assertFalse(ScpSealBallUtil.isSealed(zombie));
        assertFalse(zombie.m_21525_());
    }

    // V19
    @Test
    void droppedMaskPossessesAndTheHostObeysChat() {
        BlockPos o = TestWorld.area();
        player.m_143403_(GameType.CREATIVE);
        Zombie zombie = spawn(EntityType.f_20501_, o.m_7918_(1, 0, 0));
        zombie.m_21557_(true);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCP035_MASK.get()));
        player.m_20260_(true);
        // A sneaking use drops the armed mask. The 120 ticks give it time to reach the still
        // zombie one block away and possess it.
        player.f_8941_.useItem(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        TestWorld.tick(120);
        assertTrue(zombie.getPersistentData().m_128471_("scpoutline_scp035_possessed"));
        player.clearReceivedMessages();
        player.handleChat("SCP-035, protect me");
        // The list of received keys is put into the failure message so a missed chat order shows
        // what arrived instead.
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp035_mode_ally"), TestWorld.messageKeys(player).toString());
        zombie.m_6074_();
        // The mask must drop exactly once when its host dies. It is discarded right after so later
        // searches for masks find nothing stale.
        List<ItemEntity> masks = level.m_6443_(ItemEntity.class, new AABB(o).m_82400_(8), e -> e.m_32055_().m_150930_(ModItems.SCP035_MASK.get()));
        assertEquals(1, masks.size());
        masks.forEach(ItemEntity::m_146870_);
        player.m_143403_(GameType.SURVIVAL);
    }
    // V9, V14 rules: the harvest deadline kills; a weak seal is broken by the struggle
    @Test
    void harvestDeadlineKillsAndWeakSealBreaks() {
        BlockPos o = TestWorld.area();
        var owner = spawn(ModEntityTypes.SCP771.get(), o.m_7918_(-6, 0, 0));
        owner.m_21557_(true);
        Zombie victim = spawn(EntityType.f_20501_, o.m_7918_(6, 0, 0));
        Scp771Util.markHarvest(level, victim, owner);
        // The end tick is set to the current time plus one, so after 2 ticks the deadline has
        // passed. The victim must then be dead and its mark cleared.
        victim.getPersistentData().m_128356_(Scp771Util.TAG_HARVEST_END_TICK, level.m_46467_() + 1);
        TestWorld.tick(2);
        assertFalse(victim.m_6084_());
        assertFalse(Scp771Util.isHarvestMarked(victim));
        Zombie sealed = spawn(EntityType.f_20501_, o.m_7918_(0, 0, 4));
        // This seal is set for 360 ticks at strength 25, yet it must already be broken after 81
        // ticks, leaving the mob with the effect checked below.
        ScpSealBallUtil.applySeal(sealed, 360, 25.0F);
        TestWorld.tick(81);
        assertFalse(ScpSealBallUtil.isSealed(sealed));
        assertTrue(sealed.m_21023_(MobEffects.f_19596_));
    }
}
