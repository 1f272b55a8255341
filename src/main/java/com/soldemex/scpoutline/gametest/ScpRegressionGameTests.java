/*
 * Regression game tests for the SCP mod, each a static method the game-test framework runs in the
 * empty "test_empty" structure within its tick timeout. Each test builds a small scene through
 * GameTestHelper, with spawned mobs, placed blocks and mock or hand-built server players, then
 * drives mod code directly: event handlers, utility methods, and reflective calls into the
 * separate shy_guy mod. Each check pairs a condition with a failure message, and the test ends by
 * marking success. Delayed tests schedule their checks after a number of ticks and finish inside
 * that callback; tests share no state.
 */
package com.soldemex.scpoutline.gametest;

import com.soldemex.scpoutline.entity.Scp0492Entity;
import com.soldemex.scpoutline.entity.Scp049Entity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp131Entity;
import com.soldemex.scpoutline.entity.Scp173Entity;
import com.soldemex.scpoutline.entity.Scp966Entity;
import com.soldemex.scpoutline.event.Scp106PocketEvents;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.registry.ModMobEffects;
import com.soldemex.scpoutline.util.HduState;
import com.soldemex.scpoutline.util.Scp096FaceGeometry;
import com.soldemex.scpoutline.util.Scp5000SuitUtil;
import com.soldemex.scpoutline.util.ScpSight;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Template names such as "test_empty" are used as written because the class-name prefix is turned
 * off; the holder namespace ties the tests to the scpoutline mod.
 */
@GameTestHolder("scpoutline")
@PrefixGameTestTemplate(false)
public final class ScpRegressionGameTests {
    /**
     * Checks that powered goggles block a new rage from the shy_guy look procedure without
     * clearing rage already held. Powering off lets the trigger through again, and an empty
     * battery does the same. The mob's reaction is suppressed only when the protected player is
     * the sole raging observer. The phases run in order on one player, each relying on the rage
     * state the previous phase left.
     */
    @GameTest(template = "test_empty", timeoutTicks = 40)
    public static void shyGuyPoweredGogglesPreventOnlyNewVisualTrigger(GameTestHelper helper) throws Exception {
        // Without the shy_guy mod the test passes and returns early, unless the system property
        // scpoutline.requireShyGuyCompat is true; in that case the first check fails with its
        // message.
        if (!net.minecraftforge.fml.ModList.get().isLoaded("shy_guy")) {
            helper.m_246336_(
                    !Boolean.getBoolean("scpoutline.requireShyGuyCompat"),
                    "Required ShyGuy test mod was not loaded"
            );
            helper.m_177412_();
            return;
        }
        // The entity registry returns its default type for an unknown id instead of null, so the
        // next check also rejects that default (the same type the sight test spawns as a Pig).
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("shy_guy", "shy_guy"));
        MobEffect rage = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("shy_guy", "rage"));
        helper.m_246336_(type != null && type != EntityType.f_20510_ && rage != null,
                "ShyGuy registry entries missing");

        // The mob stands six blocks along +z from the player placed below at x 1.5, z 1.5; yaw 0
        // and pitch 0 face +z, so the player looks straight at it.
        var shy = helper.m_177176_(type, new BlockPos(1, 2, 7));
        // A server player is built by hand because the shy_guy procedures and the pocket code need
        // a real ServerPlayer, not the helper's mock player.
        ServerPlayer player = new ServerPlayer(
                helper.m_177100_().m_7654_(),
                helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "scramble-test")
        );
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        EmbeddedChannel channel = new EmbeddedChannel(connection);
        // The connection has no network behind it, so the listener's send method is overridden to
        // drop every outgoing packet; the embedded channel is released at the end of the test.
        player.f_8906_ = new ServerGamePacketListenerImpl(
                helper.m_177100_().m_7654_(), connection, player) {
            @Override
            public void m_9829_(net.minecraft.network.protocol.Packet<?> packet) {
                // Outgoing packets are discarded for the test player.
            }
        };
        helper.m_177100_().m_8834_(player);
        player.m_143403_(GameType.SURVIVAL);
        player.m_146884_(helper.m_177227_(new Vec3(1.5, 2.0, 1.5)));
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_8061_(EquipmentSlot.HEAD,
                new ItemStack(ModItems.SCP096_GOGGLES.get()));
        // Protection needs the HUD enabled and a charged battery, as scrambleRequiresPower shows;
        // the mask flag is turned on as well so the only thing varied later is power.
        HduState.setEnabled(player, true);
        HduState.setMaskEnabled(player, true);
        // The battery is written to the stack read back from the head slot, so the charge sits on
        // whatever stack the player actually wears.
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        Scp5000SuitUtil.setBattery(head, 1000);

        // The procedure class is reached by reflection because it exists only when shy_guy is
        // loaded, which the guard above ensures; execute is static, so invoke gets a null
        // receiver.
        Method procedure = Class.forName(
                "net.mcreator.shyguy.procedures.PlayerLookingAtShyGUyProcedure")
                .getMethod("execute", LevelAccessor.class, Entity.class);
        // Phase one: with full power the look must not apply rage, and the goggles must not stand
        // in blindness for the blocked trigger.
        procedure.invoke(null, helper.m_177100_(), player);
        helper.m_246336_(!player.m_21023_(rage),
                "Powered goggles failed to prevent visual rage");
        helper.m_246336_(!player.m_21023_(MobEffects.f_19610_),
                "Compatibility injected fake blindness");
        // Phase two: with the HUD off the same look must apply rage as usual.
        HduState.setEnabled(player, false);
        procedure.invoke(null, helper.m_177100_(), player);
        helper.m_246336_(player.m_21023_(rage),
                "Power off incorrectly suppressed original visual trigger");
        // Phase three: switching back on with rage already present must leave that rage in place,
        // because the goggles only block new triggers.
        HduState.setEnabled(player, true);
        procedure.invoke(null, helper.m_177100_(), player);
        helper.m_246336_(player.m_21023_(rage),
                "Putting on goggles erased existing rage");

        // The mob's tick procedure takes the level, its x, y, z and the entity; the checks treat
        // removal of the idle entity as the sign that it reacted and changed form.
        Method reaction = Class.forName(
                "net.mcreator.shyguy.procedures.ShyGuyOEntityTickUpdateProcedure")
                .getMethod("execute", LevelAccessor.class, double.class, double.class,
                        double.class, Entity.class);
        reaction.invoke(null, helper.m_177100_(), shy.m_20185_(), shy.m_20186_(),
                shy.m_20189_(), shy);
        helper.m_246336_(!shy.m_213877_(),
                "Protected observer with old rage caused the idle mob to scream");

        // A second entity carrying rage for 200 ticks is an unprotected observer, so the reaction
        // must now go ahead even though the protected player also holds rage.
        var second = helper.m_177176_(EntityType.f_20492_, new BlockPos(2, 2, 6));
        second.m_7292_(new net.minecraft.world.effect.MobEffectInstance(rage, 200));
        reaction.invoke(null, helper.m_177100_(), shy.m_20185_(), shy.m_20186_(),
                shy.m_20189_(), shy);
        helper.m_246336_(shy.m_213877_(),
                "Protected observer incorrectly suppressed another observer's reaction");

        // Cleanup before the battery phase: the second observer and every shy_guy form within 8
        // blocks of the mob's box, including forms the reaction spawned, are discarded, and a
        // fresh idle mob takes the same spot.
        second.m_146870_();
        helper.m_177100_().m_6443_(net.minecraft.world.entity.LivingEntity.class,
                        shy.m_20191_().m_82400_(8.0),
                        com.soldemex.scpoutline.compat.ShyGuyCompat::isShyGuy)
                .forEach(net.minecraft.world.entity.Entity::m_146870_);
        shy = helper.m_177176_(type, new BlockPos(1, 2, 7));
        // Rage is cleared and the battery drained to 0 while the HUD stays enabled, so only the
        // lack of power separates this phase from phase one.
        player.m_21195_(rage);
        Scp5000SuitUtil.setBattery(head, 0);
        procedure.invoke(null, helper.m_177100_(), player);
        helper.m_246336_(player.m_21023_(rage),
                "Empty battery incorrectly prevented original trigger");
        // With empty goggles the player's fresh rage must count, so the idle mob reacts and is
        // removed.
        reaction.invoke(null, helper.m_177100_(), shy.m_20185_(), shy.m_20186_(),
                shy.m_20189_(), shy);
        helper.m_246336_(shy.m_213877_(),
                "Empty goggles incorrectly suppressed the mob's anger transition");

        // Final cleanup removes any forms spawned by the last reaction, the mob and the player,
        // then releases the channel before marking success.
        helper.m_177100_().m_6443_(net.minecraft.world.entity.LivingEntity.class,
                        shy.m_20191_().m_82400_(8.0),
                        com.soldemex.scpoutline.compat.ShyGuyCompat::isShyGuy)
                .forEach(net.minecraft.world.entity.Entity::m_146870_);
        shy.m_146870_();
        player.m_146870_();
        channel.finishAndReleaseAll();
        helper.m_177412_();
    }

    /**
     * ShyGuyCompat.isShyGuy must accept all five listed form paths under the shy_guy namespace and
     * reject both a matching path under another namespace and an unlisted path under shy_guy, so
     * namespace and path are both checked.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void shyGuyFormsUseExactRegistryIds(GameTestHelper helper) {
        for (String form : new String[] {"shy_guy", "shy_guy_trigger",
                "shy_guy_anger", "shy_guy_rage", "shy_guy_bag"}) {
            helper.m_246336_(com.soldemex.scpoutline.compat.ShyGuyCompat
                    .isShyGuy(new ResourceLocation("shy_guy", form)), "Missing form " + form);
        }
        helper.m_246336_(!com.soldemex.scpoutline.compat.ShyGuyCompat
                .isShyGuy(new ResourceLocation("othermod", "shy_guy")),
                "Matched unrelated namespace");
        helper.m_246336_(!com.soldemex.scpoutline.compat.ShyGuyCompat
                .isShyGuy(new ResourceLocation("shy_guy", "unrelated")),
                "Matched unrelated entity");
        helper.m_177412_();
    }

    /**
     * For yaws 0, 90, 180 and -90 the face normal must point along the heading and tilt with
     * pitch. A dot product above 0.8 with the unit forward vector allows up to about 37 degrees of
     * error. Positive pitch looks down in Minecraft, so at +30 the normal's y must be lower than
     * at -30.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void original096FaceFollowsHeadingAndPitch(GameTestHelper helper) {
        // The mob is only created from its type, not spawned, because the test needs no ticking
        // and reads its geometry alone.
        Scp096Entity mob = ModEntityTypes.SCP096.get().m_20615_(helper.m_177100_());
        for (float yaw : new float[] {0.0F, 90.0F, 180.0F, -90.0F}) {
            // Both rotation fields and the yaw setter get the same angle, so the face geometry
            // agrees whichever one it reads.
            mob.f_20883_ = yaw;
            mob.f_20885_ = yaw;
            mob.m_146922_(yaw);
            mob.m_146926_(0.0F);
            Scp096FaceGeometry.Face face = Scp096FaceGeometry.of(mob);
            Vec3 forward = Vec3.m_82498_(0.0F, yaw);
            helper.m_246336_(face.normal().m_82526_(forward) > 0.8,
                    "Face points backward at yaw " + yaw);
            mob.m_146926_(30.0F);
            Scp096FaceGeometry.Face down = Scp096FaceGeometry.of(mob);
            mob.m_146926_(-30.0F);
            Scp096FaceGeometry.Face up = Scp096FaceGeometry.of(mob);
            helper.m_246336_(down.normal().f_82480_ < up.normal().f_82480_,
                    "Head pitch is inverted");
        }
        helper.m_177412_();
    }

    /**
     * Capturing into the pocket realm saves the return point under "Scp106PocketReturn"; standing
     * on the escape marker and running one END-phase tick must return the player to the source
     * level and position. A second capture straight after must be refused by the grace period.
     */
    @GameTest(template = "test_empty", timeoutTicks = 100)
    public static void pocketCaptureReturnsAndBlocksRecapture(GameTestHelper helper) {
        ServerPlayer player = new ServerPlayer(
                helper.m_177100_().m_7654_(),
                helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "pocket-test")
        );
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        EmbeddedChannel channel = new EmbeddedChannel(connection);
        player.f_8906_ = new ServerGamePacketListenerImpl(
                helper.m_177100_().m_7654_(), connection, player) {
            @Override
            public void m_9829_(net.minecraft.network.protocol.Packet<?> packet) {
                // Outgoing packets are discarded for the test player.
            }
        };
        helper.m_177100_().m_8834_(player);
        player.m_143403_(GameType.SURVIVAL);
        Vec3 source = helper.m_177227_(new Vec3(1.5, 3.0, 1.5));
        // The player is moved to the source point with yaw 20 and pitch 10 before capture, so the
        // saved return data holds this exact position.
        player.m_8999_(helper.m_177100_(), source.f_82479_, source.f_82480_,
                source.f_82481_, 20.0F, 10.0F);
        helper.m_246336_(Scp106PocketEvents.capture(player), "Capture rejected valid player");
        helper.m_246336_(player.m_9236_().m_46472_().equals(Scp106PocketEvents.REALM),
                "Capture did not change dimension");
        var saved = player.getPersistentData()
                .m_128469_("Scp106PocketReturn");
        // roomX + 0.5 and roomZ - 3.5 place the player in the middle of the column four blocks
        // toward -z from the room centre, where prepareRoom puts the escape marker (offset 0, -1,
        // -4 in the room test).
        player.m_6034_(saved.m_128451_("roomX") + 0.5, 64.0,
                saved.m_128451_("roomZ") - 3.5);
        Scp106PocketEvents.tick(new TickEvent.PlayerTickEvent(
                TickEvent.Phase.END, player));
        helper.m_246336_(player.m_9236_() == helper.m_177100_(),
                "Exit failed to restore source dimension");
        // A squared distance below 0.01 means the player came back within 0.1 blocks of the source
        // point.
        helper.m_246336_(player.m_20182_().m_82557_(source) < 0.01,
                "Exit lost return coordinates");
        helper.m_246336_(!Scp106PocketEvents.capture(player), "Recapture grace ignored");
        player.m_146870_();
        channel.finishAndReleaseAll();
        helper.m_177412_();
    }

    /**
     * An SCP-131 looking straight at SCP-173 must block the statue's movement after a single
     * statue tick.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void eyePodImmediatelyStopsStatue(GameTestHelper helper) {
        Scp173Entity statue = helper.m_177176_(ModEntityTypes.SCP173.get(),
                new BlockPos(4, 2, 1));
        Scp131Entity eye = helper.m_177176_(ModEntityTypes.SCP131.get(),
                new BlockPos(1, 2, 1));
        // The head yaw comes from atan2(dz, dx) - 90: with the statue three blocks along +x, dz is
        // 0, so the yaw is -90, which faces +x. Pitch is the negated elevation angle because
        // Minecraft pitch is positive downward, and it is nonzero only if the two eye heights
        // differ.
        Vec3 delta = statue.m_146892_().m_82546_(eye.m_146892_());
        eye.f_20885_ = (float) (Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90.0);
        eye.m_146926_((float) -Math.toDegrees(Math.atan2(
                delta.f_82480_, Math.sqrt(delta.f_82479_ * delta.f_82479_
                        + delta.f_82481_ * delta.f_82481_))));
        statue.m_8119_();
        helper.m_246336_(statue.isObservationBlockingMovement(),
                "131 failed to stop 173 immediately");
        helper.m_177412_();
    }

    /**
     * prepareRoom must put a floor block under the centre, the marker block at offset 0, -1, -4,
     * and air at the centre for the spawn, and the server must have the REALM level registered.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void pocketRoomHasFloorAndEscapeMarker(GameTestHelper helper) {
        BlockPos center = helper.m_177449_(new BlockPos(6, 4, 6));
        Scp106PocketEvents.prepareRoom(helper.m_177100_(), center);
        helper.m_246336_(helper.m_177100_().m_8055_(center.m_7495_()).m_60713_(Blocks.f_50752_),
                "Missing pocket floor");
        helper.m_246336_(helper.m_177100_().m_8055_(center.m_7918_(0, -1, -4))
                .m_60713_(Blocks.f_50542_), "Missing escape marker");
        helper.m_246336_(helper.m_177100_().m_8055_(center).m_60795_(),
                "Pocket spawn obstructed");
        helper.m_246336_(helper.m_177100_().m_7654_()
                        .m_129880_(Scp106PocketEvents.REALM) != null,
                "Pocket dimension not registered");
        helper.m_177412_();
    }

    /**
     * The rest deadline "Scp966NextRestAt" must survive a save and load unchanged. The spawned
     * mob's age is pushed to 2000 while the freshly created copy starts younger, so a deadline
     * recomputed from the new entity's age would come out different on the second save.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void insomniaRestTimerSurvivesReload(GameTestHelper helper) {
        Scp966Entity mob = helper.m_177176_(ModEntityTypes.SCP966.get(),
                new BlockPos(1, 2, 1));
        mob.f_19797_ = 2000;
        CompoundTag saved = new CompoundTag();
        mob.m_7380_(saved);
        Scp966Entity loaded = ModEntityTypes.SCP966.get().m_20615_(helper.m_177100_());
        loaded.m_7378_(saved);
        CompoundTag second = new CompoundTag();
        loaded.m_7380_(second);
        helper.m_246336_(saved.m_128451_("Scp966NextRestAt")
                        == second.m_128451_("Scp966NextRestAt"),
                "Rest countdown changed on reload");
        helper.m_177412_();
    }

    /**
     * The face is built from four vectors and tested with rays. A ray from z = -3 along +z reaches
     * the plane after 3 blocks and must hit within range 4. The same point approached from z = +3
     * must miss as the back side, and so must a ray shifted to x = 1, outside the face. Range 2 is
     * shorter than the 3-block distance, so that ray must miss too.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void facePlaneRejectsBackAndOutside(GameTestHelper helper) {
        Scp096FaceGeometry.Face face = new Scp096FaceGeometry.Face(
                new Vec3(-0.5, 1.0, 0.0), new Vec3(1.0, 0.0, 0.0),
                new Vec3(0.0, -1.0, 0.0), new Vec3(0.0, 0.0, -1.0));
        helper.m_246336_(face.intersect(
                new Vec3(0.0, 0.5, -3.0), new Vec3(0.0, 0.0, 1.0), 4.0) != null,
                "Front face missed");
        helper.m_246336_(face.intersect(
                new Vec3(0.0, 0.5, 3.0), new Vec3(0.0, 0.0, -1.0), 4.0) == null,
                "Back face triggered");
        helper.m_246336_(face.intersect(
                new Vec3(1.0, 0.5, -3.0), new Vec3(0.0, 0.0, 1.0), 4.0) == null,
                "Outside face triggered");
        helper.m_246336_(face.intersect(
                new Vec3(0.0, 0.5, -3.0), new Vec3(0.0, 0.0, 1.0), 2.0) == null,
                "Range ignored");
        helper.m_177412_();
    }

    /**
     * The segment from x 1.5 to 5.5 at y 2.5, z 1.5 crosses block (3, 2, 1). The same cell is
     * filled first with the block the message calls glass, which must not hide the face, then with
     * stone, which must.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void sightPassesGlassButNotStone(GameTestHelper helper) {
        net.minecraft.world.entity.animal.Pig observer = helper.m_177176_(
                EntityType.f_20510_, new BlockPos(1, 2, 1));
        Vec3 start = helper.m_177227_(new Vec3(1.5, 2.5, 1.5));
        Vec3 end = helper.m_177227_(new Vec3(5.5, 2.5, 1.5));
        helper.m_177107_(3, 2, 1, Blocks.f_50058_);
        helper.m_246336_(ScpSight.clear(observer, start, end), "Glass hid face");
        helper.m_177107_(3, 2, 1, Blocks.f_50069_);
        helper.m_246336_(!ScpSight.clear(observer, start, end), "Stone did not hide face");
        helper.m_177412_();
    }

    /**
     * Finishing use of the SCP-006 fountain bucket must remove the mod's insomnia effect and keep
     * the other effect, whose message calls it beneficial.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void youthSpringCuresModIllness(GameTestHelper helper) {
        net.minecraft.world.entity.player.Player player = helper.m_177368_();
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                com.soldemex.scpoutline.registry.ModMobEffects.SCP966_INSOMNIA.get(), 100));
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19611_, 100));
        ItemStack stack = new ItemStack(
                com.soldemex.scpoutline.registry.ModItems.SCP006_FOUNTAIN_BUCKET.get());
        stack.m_41720_().m_5922_(stack, helper.m_177100_(), player);
        helper.m_246336_(!player.m_21023_(
                        com.soldemex.scpoutline.registry.ModMobEffects.SCP966_INSOMNIA.get()),
                "Mod illness survived spring");
        helper.m_246336_(player.m_21023_(
                        net.minecraft.world.effect.MobEffects.f_19611_),
                "Beneficial effect removed");
        helper.m_177412_();
    }

    /**
     * On a death clone the handler must set "scpoutline_encyclopedia_granted" in the replacement's
     * persisted tag while keeping the "unrelated" key already there, so it has to merge into the
     * existing tag rather than replace it.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void respawnRemembersEncyclopediaGrant(GameTestHelper helper) {
        net.minecraft.world.entity.player.Player original = helper.m_177368_();
        net.minecraft.world.entity.player.Player replacement = helper.m_177368_();
        CompoundTag persisted = new CompoundTag();
        persisted.m_128359_("unrelated", "keep");
        replacement.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        com.soldemex.scpoutline.event.PlayerSpawnEvents.onPlayerClone(
                new net.minecraftforge.event.entity.player.PlayerEvent.Clone(
                        replacement, original, true));
        CompoundTag result = replacement.getPersistentData()
                .m_128469_(Player.PERSISTED_NBT_TAG);
        helper.m_246336_(result.m_128471_(
                        "scpoutline_encyclopedia_granted"),
                "Respawn forgot the initial grant");
        helper.m_246336_(result.m_128461_("unrelated").equals("keep"),
                "Other persistent player data was lost");
        helper.m_177412_();
    }

    /**
     * resolveEntityType must map the vanilla id "minecraft:zombie" to the zombie type and the
     * alias "SCP-096" to the mod's SCP-096 type.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void noteResolvesActualMobTypes(GameTestHelper helper) {
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();
        helper.m_246336_(com.soldemex.scpoutline.item.Scp001JpNoteItem
                        .resolveEntityType(level, "minecraft:zombie") == EntityType.f_20501_,
                "Zombie resolved to a player copy");
        helper.m_246336_(com.soldemex.scpoutline.item.Scp001JpNoteItem
                        .resolveEntityType(level, "SCP-096") == ModEntityTypes.SCP096.get(),
                "SCP alias did not resolve to the actual mob type");
        helper.m_177412_();
    }

    /**
     * Three ticks of the HUD handler check its rules: a helmet alone leaves the HUD off,
     * completing the four-piece suit switches it on, and after a manual power-off another tick
     * with the full suit must not switch it back on. So the handler acts on the change to a
     * complete suit, not on every tick the suit is complete.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void completingSuitBootsHudAndRespectsManualOff(
            GameTestHelper helper) {
        net.minecraft.world.entity.player.Player player = helper.m_177368_();
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(
                com.soldemex.scpoutline.registry.ModItems.SCP5000_HELMET.get()));
        TickEvent.PlayerTickEvent tick = new TickEvent.PlayerTickEvent(
                TickEvent.Phase.END, player);
        com.soldemex.scpoutline.event.HudServerEvents.onPlayerTick(tick);
        helper.m_246336_(!HduState.isEnabled(player), "Partial suit should not run");
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(
                com.soldemex.scpoutline.registry.ModItems.SCP5000_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(
                com.soldemex.scpoutline.registry.ModItems.SCP5000_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(
                com.soldemex.scpoutline.registry.ModItems.SCP5000_BOOTS.get()));
        com.soldemex.scpoutline.event.HudServerEvents.onPlayerTick(tick);
        helper.m_246336_(HduState.isEnabled(player), "Completing the suit left HUD disabled");
        HduState.setEnabled(player, false);
        com.soldemex.scpoutline.event.HudServerEvents.onPlayerTick(tick);
        helper.m_246336_(!HduState.isEnabled(player), "Manual power off was overridden");
        helper.m_177412_();
    }

    @GameTest(template = "test_empty", timeoutTicks = 160)
    public static void animatedBuildFinishesAndCarvesInterior(GameTestHelper helper) {
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();
        BlockPos source = helper.m_177449_(new BlockPos(1, 2, 1));
        BlockPos target = source.m_7918_(20, 0, 0);
        // An 8x4x8 source block has stone on every layer except y = 1, which is air; the target
        // block 20 blocks along x is filled solid with another block, so only the template's air
        // can carve it.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                for (int z = 0; z < 8; z++) {
                    level.m_7731_(source.m_7918_(x, y, z),
                            y == 1 ? Blocks.f_50016_.m_49966_()
                                    : Blocks.f_50069_.m_49966_(), 3);
                    level.m_7731_(target.m_7918_(x, y, z),
                            Blocks.f_50493_.m_49966_(), 3);
                }
            }
        }
        ResourceLocation id = new ResourceLocation("scpoutline", "test_animated_build");
        net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate template =
                level.m_215082_().m_230359_(id);
        // The template is filled from the source region of size 8x4x8 under the id queued next;
        // the false argument leaves entities out.
        template.m_163802_(level, source, new BlockPos(8, 4, 8), false, null);
        helper.m_246336_(com.soldemex.scpoutline.event.StructureBuildEvents
                .queueAnimatedBuild(level, target, id, null), "Build was rejected");
        // 120 ticks is six seconds at 20 ticks per second, with 40 ticks of slack before the
        // 160-tick timeout. The far corner 7, 3, 7 must be stone, and 3, 1, 3 on the air layer
        // must have lost its target terrain.
        helper.m_177306_(120L, () -> {
            helper.m_246336_(level.m_8055_(target.m_7918_(7, 3, 7)).m_60713_(Blocks.f_50069_),
                    "Build is still incomplete after six seconds");
            helper.m_246336_(level.m_8055_(target.m_7918_(3, 1, 3)).m_60795_(),
                    "Interior terrain was not removed");
            helper.m_177412_();
        });
    }

    /**
     * An infinite corrosion source at x = 2 beside a stone line from x 3 to 65 must have spread to
     * x = 60, 58 blocks away, by the check scheduled five ticks later.
     */
    @GameTest(template = "test_empty", timeoutTicks = 60)
    public static void infiniteCorrosionCrossesOldRadius(GameTestHelper helper) {
        com.soldemex.scpoutline.block.CorrosionBlock corrosion =
                (com.soldemex.scpoutline.block.CorrosionBlock) ModBlocks.CORROSION_BLOCK.get();
        for (int x = 3; x <= 65; x++) {
            helper.m_177107_(x, 2, 2, Blocks.f_50069_);
        }
        helper.m_177112_(2, 2, 2,
                com.soldemex.scpoutline.block.CorrosionBlock
                        .infiniteSourceState(corrosion));
        helper.m_177306_(5L, () -> {
            // A single-block source must keep spreading far along the stone line.
            helper.m_177203_(corrosion, 60, 2, 2);
            helper.m_177412_();
        });
    }

    /**
     * With the same setup, the source is registered with the spread tracker and then replaced by
     * air at once. Three ticks later x = 8 must still be stone, so the spread must stop once the
     * registered position no longer holds a source.
     */
    @GameTest(template = "test_empty", timeoutTicks = 40)
    public static void removingCorrosionSourceStopsExpansion(GameTestHelper helper) {
        com.soldemex.scpoutline.block.CorrosionBlock corrosion =
                (com.soldemex.scpoutline.block.CorrosionBlock) ModBlocks.CORROSION_BLOCK.get();
        for (int x = 3; x <= 65; x++) {
            helper.m_177107_(x, 2, 2, Blocks.f_50069_);
        }
        helper.m_177112_(2, 2, 2,
                com.soldemex.scpoutline.block.CorrosionBlock
                        .infiniteSourceState(corrosion));
        com.soldemex.scpoutline.util.InfiniteCorrosionSpread.get(
                        helper.m_177100_())
                .register(helper.m_177100_(), helper.m_177449_(new BlockPos(2, 2, 2)),
                        corrosion);
        helper.m_177107_(2, 2, 2, Blocks.f_50016_);
        helper.m_177306_(3L, () -> {
            helper.m_177203_(Blocks.f_50069_, 8, 2, 2);
            helper.m_177412_();
        });
    }

    /**
     * hasActiveScrambleProtection must be false at battery 0, true at 10 with the HUD on, and
     * false again once the HUD is off; the mask stays enabled throughout, so only power and HUD
     * state vary.
     */
    @GameTest(template = "test_empty", timeoutTicks = 20)
    public static void scrambleRequiresPower(GameTestHelper helper) {
        Player player = helper.m_177368_();
        ItemStack goggles = new ItemStack(ModItems.SCP096_GOGGLES.get());
        player.m_8061_(EquipmentSlot.HEAD, goggles);
        HduState.setEnabled(player, true);
        HduState.setMaskEnabled(player, true);

        Scp5000SuitUtil.setBattery(goggles, 0);
        helper.m_246336_(!Scp5000SuitUtil.hasActiveScrambleProtection(player),
                "Empty goggles still protect");
        Scp5000SuitUtil.setBattery(goggles, 10);
        helper.m_246336_(Scp5000SuitUtil.hasActiveScrambleProtection(player),
                "Charged goggles fail to protect");
        HduState.setEnabled(player, false);
        helper.m_246336_(!Scp5000SuitUtil.hasActiveScrambleProtection(player),
                "Disabled goggles still protect");
        helper.m_177412_();
    }

    /**
     * A 6x6 stone floor at y = 1 holds the doctor at 2, 2, 2 and a zombie two blocks away carrying
     * SCP-049 infection for 200 ticks. Damage of Float.MAX_VALUE kills the zombie at once, so one
     * tick later an SCP-049-2 must exist within 8 blocks of the doctor's box, an actual entity of
     * that class rather than the zombie.
     */
    @GameTest(template = "test_empty", timeoutTicks = 40)
    public static void doctorCreatesActualMinion(GameTestHelper helper) {
        for (int x = 1; x <= 6; x++) {
            for (int z = 1; z <= 6; z++) {
                helper.m_177107_(x, 1, z, Blocks.f_50069_);
            }
        }
        Scp049Entity doctor = helper.m_177168_(ModEntityTypes.SCP049.get(), 2, 2, 2);
        doctor.m_21557_(true);
        Zombie victim = helper.m_177168_(EntityType.f_20501_, 4, 2, 2);
        victim.m_7292_(new MobEffectInstance(ModMobEffects.SCP049_INFECTION.get(), 200));
        victim.m_6469_(helper.m_177100_().m_269111_().m_287172_(), Float.MAX_VALUE);

        helper.m_177306_(1L, () -> {
            helper.m_246336_(
                    !helper.m_177100_().m_45976_(Scp0492Entity.class,
                            doctor.m_20191_().m_82400_(8.0)).isEmpty(),
                    "Revival did not create SCP-049-2");
            helper.m_177412_();
        });
    }
}
