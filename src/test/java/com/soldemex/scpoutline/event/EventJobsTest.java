/*
 * Checks the mod's server-side event handlers by acting on a shared test world and reading back
 * the results. Covered here are SCP-096's kill queue, the insomnia effect refusing sleep, a
 * note-summoned mob sparing its summoner, contamination turning nearby water into the SCP-009
 * block, the timed containment cycle, and the one-time encyclopedia on first login. Every test
 * takes the same level and player from TestWorld and starts from TestWorld.area(). Anything a test
 * changes on that player, such as effects, held items or sleep, is undone before it ends. spawn is
 * static so the sibling event test classes can import it.
 */
package com.soldemex.scpoutline.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp131Entity;
import com.soldemex.scpoutline.entity.Scp999Entity;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.network.Scp001JpSpawnRequestPacket;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.registry.ModMobEffects;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** V1-V6: server events the stand-in posts where the game would. */
class EventJobsTest {
    private final ServerLevel level = TestWorld.level();
    private final ServerPlayer player = TestWorld.get().player;

    /**
     * Adds 0.5 on x and z so the entity stands at the centre of the block, but keeps the block's
     * own y. It returns the entity under its own type, so callers get an Scp096Entity or Zombie
     * without a cast.
     */
    static <T extends net.minecraft.world.entity.Entity> T spawn(EntityType<T> type, BlockPos pos) {
        T e = type.m_20615_(TestWorld.level());
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        TestWorld.level().m_7967_(e);
        return e;
    }

    /**
     * Walks every inventory slot and adds the count of each stack that is the encyclopedia item.
     * The result is a total of items, not of slots: two slots holding one book each give 2. An
     * inventory without the book gives 0.
     */
    static int books(Player p) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            n += p.m_150109_().m_8020_(i).m_150930_(ModItems.SCP_ENCYCLOPEDIA.get()) ? p.m_150109_().m_8020_(i).m_41613_() : 0;
        }
        return n;
    }

    // V1
    @Test
    void scp096ForgetsAWatcherThatDies() {
        BlockPos o = TestWorld.area();
        Scp096Entity scp = spawn(ModEntityTypes.SCP096.get(), o.m_7918_(4, 0, 0));
        Zombie zombie = spawn(EntityType.f_20501_, o.m_7918_(-4, 0, 0));
        // The queue has no getter in this test, so it is read back by saving the entity into a
        // fresh tag and measuring the Scp096KillQueue list.
        scp.onRemoteObservedBy(zombie);
        assertEquals(1, scp.m_20240_(new CompoundTag()).m_128437_("Scp096KillQueue", 8).size());
        // No tick runs between the kill and the second read, so the watcher must already be gone
        // from the queue when the kill call returns.
        zombie.m_6074_();
        assertEquals(0, scp.m_20240_(new CompoundTag()).m_128437_("Scp096KillQueue", 8).size());
    }

    // V2
    @Test
    void insomniaRefusesSleep() {
        BlockPos o = TestWorld.area();
        // The time is set before the first attempt. The second attempt later succeeds at the same
        // time with the effect gone, which shows that only the insomnia causes the refusal.
        level.m_8615_(18000L);
        player.m_7292_(new MobEffectInstance(ModMobEffects.SCP966_INSOMNIA.get(), 200));
        assertEquals(Optional.of(Player.BedSleepingProblem.OTHER_PROBLEM), player.startSleepInBed(o));
        // The chat key ties the generic OTHER_PROBLEM refusal to the insomnia handler rather than
        // to some other bed rule.
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.scp966_no_sleep"));
        assertFalse(player.m_5803_());
        // Clearing every effect drops the insomnia, after which the same bed position is accepted
        // and an empty Optional comes back.
        player.m_21219_();
        assertEquals(Optional.empty(), player.startSleepInBed(o));
        // The successful attempt leaves the shared player in bed. This ends that state so later
        // tests do not start with a sleeping player.
        player.m_6145_(true, false);
    }

    // V3
    @Test
    void summonedMobNeverTargetsItsOwner() {
        BlockPos o = TestWorld.area();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCP001_JP_NOTE.get()));
        // The spawn request goes through the network channel as a client's would, naming the hand
        // that holds the note and the mob id. No tick follows before the lookup, so the summoned
        // zombie must exist as soon as the call returns.
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(InteractionHand.MAIN_HAND, "minecraft:zombie"));
        // get(0) relies on the summoned zombie being the only one within 4 blocks at this point.
        // The wild zombie is created only afterwards, so the lookup cannot pick it.
        Zombie owned = level.m_45976_(Zombie.class, new AABB(o).m_82400_(4)).get(0);
        Zombie wild = spawn(EntityType.f_20501_, o.m_7918_(3, 0, 3));
        // Only the owned zombie is hurt by the player. After 20 ticks the wild one must target the
        // player, while the provoked, owned one still must not.
        owned.m_6469_(level.m_269111_().m_269075_(player), 1.0F);
        TestWorld.tick(20);
        assertEquals(player, wild.m_5448_());
        assertNotEquals(player, owned.m_5448_());
    }
    // V4
    @Test
    void contaminatedEntityTurnsWaterIntoScp009() {
        BlockPos o = TestWorld.area();
        level.m_7731_(o.m_7918_(1, 0, 0), Blocks.f_49990_.m_49966_(), 3);
        Zombie zombie = spawn(EntityType.f_20501_, o);
        // Keeps the zombie beside the placed block for the 20 ticks the conversion is given.
        zombie.m_21557_(true);
        zombie.m_7292_(new MobEffectInstance(ModMobEffects.SCP009_CONTAMINATION.get(), 100));
        TestWorld.tick(20);
        assertTrue(level.m_8055_(o.m_7918_(1, 0, 0)).m_60713_(ModBlocks.SCP009_BLOCK.get()));
    }

    // V5
    @Test
    void containmentCycleSpawnsScp999And131NearThePlayer() {
        BlockPos o = TestWorld.area();
        // Reaches 60 blocks each way horizontally and 400 vertically, so a spawn near the player
        // counts at any height.
        AABB around = new AABB(o).m_82377_(60, 400, 60);
        // Runs at most 199 passes and stops once both kinds exist. Each pass sets the game time
        // one tick short of a multiple of 1800 and then ticks once, so every pass crosses a fresh
        // boundary. For example, pass 1 sets 1800 × 1001 − 1 = 1801799, and the tick reaches
        // 1801800.
        for (int cycle = 1; cycle < 200 && (level.m_45976_(Scp999Entity.class, around).isEmpty()
                || level.m_45976_(Scp131Entity.class, around).isEmpty()); cycle++) {
            level.setGameTime(1800L * (1000 + cycle) - 1);
            TestWorld.tick(1);
        }
        assertFalse(level.m_45976_(Scp999Entity.class, around).isEmpty());
        assertFalse(level.m_45976_(Scp131Entity.class, around).isEmpty());
    }

    // V6
    @Test
    void firstLoginGivesTheEncyclopediaOnceAndRespawnKeepsTheFlag() {
        BlockPos o = TestWorld.area();
        PlayerList list = TestWorld.get().server.m_6846_();
        // A random UUID makes this a first login every run, whatever earlier runs stored.
        ServerPlayer newbie = new ServerPlayer(TestWorld.get().server, level, new GameProfile(UUID.randomUUID(), "Newbie"));
        newbie.m_6034_(o.m_123341_() + 2.5, o.m_123342_(), o.m_123343_());
        list.placeNewPlayer(newbie);
        assertEquals(1, books(newbie));
        // The inventory is emptied so a second grant would be visible. Leaving and rejoining must
        // then give 0 books.
        newbie.m_150109_().m_6211_();
        list.m_11286_(newbie);
        list.placeNewPlayer(newbie);
        assertEquals(0, books(newbie));
        // The respawn produces a new ServerPlayer object. It must carry the flag over, because its
        // own rejoin also gives 0 books.
        newbie.m_6074_();
        ServerPlayer reborn = list.m_11236_(newbie, false);
        list.m_11286_(reborn);
        list.placeNewPlayer(reborn);
        assertEquals(0, books(reborn));
        // Takes the reborn player out of the list so later tests see only the usual player.
        list.m_11286_(reborn);
    }
}
