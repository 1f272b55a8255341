/*
 * Checks the mod's client side end to end in one shared game instance from TestWorld.get(). Each
 * test builds its scene in a fresh TestWorld.area(), advances the game with TestWorld.tick, draws
 * with MC.renderFrame and asserts on what the client recorded: bound screens, baked renderers and
 * layers, drawn players, sound history, the post effect and the text drawn in a frame. The four
 * tests cover registration counts, rendering of every mod entity plus the suit-hiding rule,
 * SCP-096's sound sequence, and the goggles' scramble effect with its screen projection. A last
 * test checks ShyGuy id matching and that each class named by the mixin config carries the @Mixin
 * annotation.
 */
package com.soldemex.scpoutline.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.client.model.Scp096JsonModel;
import com.soldemex.scpoutline.compat.ShyGuyCompat;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.registry.ModEntityTypes;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.registry.ModMenuTypes;
import com.soldemex.scpoutline.registry.ModSoundEvents;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLauncher;

/** C1, C8, C9, C13-C15 and X1: the launcher's client side, the renderers, the sound controller, the scramble classes, ShyGuy compat. */
class ClientJobsTest {
    /**
     * Shared by every test in the class, so state left by one test, such as entities, held items
     * or key states, is seen by the next.
     */
    static final StandInLauncher.Launch LAUNCH = TestWorld.get();
    static final Minecraft MC = LAUNCH.minecraft;

    // C1
    @Test
    void clientSetupBindsTheScreenAndRegistersKeysRenderersAndLayers() {
        assertTrue(MenuScreens.isRegistered(ModMenuTypes.SCP079_TERMINAL_MENU.get()));
        // The counts are what the launcher recorded during client setup: 14 key mappings, 19
        // entity renderers and 9 layer definitions.
        assertEquals(14, LAUNCH.keyMappings);
        assertEquals(19, LAUNCH.renderers);
        assertEquals(9, LAUNCH.layerDefinitions);
        assertTrue(List.of(MC.f_91066_.f_92059_).contains(HduClientOverlay.TOGGLE_MASK_KEY), "the mod's keys reach the options");
        int built = 0;
        // Bakes all renderers and counts only entity types whose registry id is in the
        // "scpoutline" namespace; each must get a non-null renderer, and there must be 19 of them,
        // matching the count the launcher recorded.
        for (var entry : MC.m_91290_().bakeRenderers().entrySet()) {
            if (BuiltInRegistries.f_256780_.m_7981_(entry.getKey()).m_135827_().equals("scpoutline")) {
                assertNotNull(entry.getValue(), entry.getKey().toString());
                built++;
            }
        }
        assertEquals(19, built);
        long modLayers = EntityModelSet.layers().stream().filter(l -> l.toString().contains("scpoutline")).count();
        assertEquals(9, modLayers);
        // Every registered layer must resolve to a model root, not only the mod's own nine.
        EntityModelSet.layers().forEach(l -> assertNotNull(MC.m_167973_().m_171103_(l), l.toString()));
        ModelPart scp096 = Scp096JsonModel.createIdleLayer().m_171564_();
        // Walks every descendant part of the baked idle model and fails on the first cube marked
        // mirror.
        assertTrue(scp096.m_171331_().flatMap(part -> part.cubes().stream()).noneMatch(cube -> cube.mirror), "the rig file flags no cube mirrored");
    }

    // C15
    @Test
    void everyRendererDrawsItsEntityAndInvisibleSuitedPlayersAreHidden() {
        BlockPos origin = TestWorld.area();
        ServerPlayer p = LAUNCH.player;
        // Rotations are zeroed so the frames below are drawn from a known view.
        p.m_146922_(0.0F);
        p.m_146926_(0.0F);
        TestWorld.tick(1);
        ClientLevel level = MC.f_91073_;
        List<Entity> shown = new ArrayList<>();
        int id = 900000;
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (BuiltInRegistries.f_256780_.m_7981_(type).m_135827_().equals("scpoutline")) {
                Entity e = type.m_20615_(level);
                // Lays the entities out in rows of five in front of the origin: x offsets run
                // -2..2 from shown.size() % 5 - 2 and each row is one block further in z. For
                // example the seventh entity (size 6) gets x offset -1 and z offset 7.
                e.m_6034_(origin.m_123341_() + 0.5 + shown.size() % 5 - 2, origin.m_123342_(), origin.m_123343_() + 6 + shown.size() / 5);
                // Ids count up from 900000, which the cleanup loop at the end relies on to remove
                // everything added here.
                level.m_104627_(id++, e);
                shown.add(e);
            }
        }
        // A remote player wearing all four SCP-5000 pieces, placed three blocks from the origin,
        // is the subject of the hiding rule.
        RemotePlayer suited = new RemotePlayer(level, new GameProfile(UUID.randomUUID(), "Suited"));
        suited.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 3);
        suited.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.SCP5000_HELMET.get()));
        suited.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.SCP5000_CHESTPLATE.get()));
        suited.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.SCP5000_LEGGINGS.get()));
        suited.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.SCP5000_BOOTS.get()));
        // id is not incremented here, so the suited player holds the last id and the cleanup
        // loop's inclusive bound removes it too.
        level.m_104630_(id, suited);
        List<Player> drawnPlayers = new ArrayList<>();
        // The listener stays registered after the test; it only appends players to this test's
        // local list.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RenderPlayerEvent.Post.class, e -> drawnPlayers.add(e.getEntity()));
        MC.renderFrame(0.5F);
        assertTrue(drawnPlayers.contains(suited), "visible, it is drawn");
        for (Entity e : shown) {
            // Every mod entity must have a renderer that returns a texture.
            EntityRenderer<? super Entity> renderer = MC.m_91290_().m_114382_(e);
            assertNotNull(renderer, e.m_6095_().toString());
            assertNotNull(renderer.m_5478_(e), "texture of " + e.m_6095_());
        }
        // Being invisible and wearing the full suit are both needed for the player to be left out
        // of the frame.
        suited.m_6842_(true);
        drawnPlayers.clear();
        MC.renderFrame(0.5F);
        assertFalse(drawnPlayers.contains(suited), "invisible in the full suit, it is hidden");
        // The list is not cleared before the next frame, but the previous frame added no suited
        // entry, so a match can only come from this frame.
        suited.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        MC.renderFrame(0.5F);
        assertTrue(drawnPlayers.contains(suited), "a partial suit does not hide it");
        for (int i = 900000; i <= id; i++) {
            level.m_104739_(i, Entity.RemovalReason.DISCARDED);
        }
    }

    // C13
    @Test
    void scp096SoundControllerPlaysAmbienceThenTheStartle() {
        // The SCP-096 is put six blocks from the origin on the server; ambience must start 40
        // ticks after it is seen, so 42 ticks leave room for the first sound.
        BlockPos origin = TestWorld.area();
        ServerPlayer p = LAUNCH.player;
        Scp096Entity scp = ModEntityTypes.SCP096.get().m_20615_(p.m_9236_());
        scp.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() - 6);
        p.m_9236_().m_7967_(scp);
        int before = MC.m_91106_().history().size();
        TestWorld.tick(42);
        // Only entity-bound sounds recorded since before are compared, so any other sounds in
        // history do not count.
        assertEquals(List.of(ModSoundEvents.SCP096_AMBIENCE.get().m_11660_()), sounds(before), "first ambience 40 ticks after it is seen");
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCP096_PHOTO_FILE.get()));
        // Using the photo file provokes it: visual state 1 and a second entity-bound sound, the
        // startle.
        p.f_8941_.useItem(p, p.m_9236_(), p.m_21205_(), InteractionHand.MAIN_HAND);
        TestWorld.tick(1);
        assertEquals(1, scp.getVisualState());
        assertEquals(ModSoundEvents.SCP096_STARTLE.get().m_11660_(), sounds(before).get(1), "provoked: the startle plays");
        // History entry before + 1 is taken as the startle instance, the second sound recorded
        // since before; it is still playing until its entity is removed.
        SoundInstance startle = MC.m_91106_().history().get(before + 1);
        assertTrue(MC.m_91106_().m_120403_(startle));
        scp.m_146870_();
        TestWorld.tick(1);
        assertFalse(MC.m_91106_().m_120403_(startle), "a voice stops when its entity is gone");
    }

    /**
     * Returns the locations of the entity-bound sounds recorded from index from to the end of the
     * client's sound history, in order.
     */
    private static List<ResourceLocation> sounds(int from) {
        List<SoundInstance> all = MC.m_91106_().history();
        return all.subList(from, all.size()).stream().filter(EntityBoundSoundInstance.class::isInstance).map(SoundInstance::m_7904_).toList();
    }

    // C14 and C8, C9: goggles load the scramble post effect; SCP-096's rendered face is captured, projected and masked
    @Test
    void gogglesScrambleTheRenderedFaceOfScp096() throws ReflectiveOperationException {
        // The effect loads at most once every five real seconds; an earlier test may have just loaded it.
        java.lang.reflect.Field retry = com.soldemex.scpoutline.client.ScrambleVisionEffect.class.getDeclaredField("nextAttempt");
        // The field is private and static, so it is opened with reflection and written with a null
        // target; 0 makes the next attempt due at once.
        retry.setAccessible(true);
        retry.setLong(null, 0L);
        // The suited player from the HDU tests wears the goggles that load the scramble effect.
        ServerPlayer p = ClientJobsTestHdu.suitUp(false);
        p.m_146922_(0.0F);
        p.m_146926_(0.0F);
        Scp096Entity scp = ModEntityTypes.SCP096.get().m_20615_(p.m_9236_());
        // SCP-096 stands five blocks ahead in z, turned 180 degrees toward the player.
        scp.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 5, 180.0F, 0.0F);
        scp.m_21557_(true);
        // All four angle fields get the same 180 so the drawn head and body match the angle given
        // to m_7678_.
        scp.f_20883_ = scp.f_20884_ = scp.f_20885_ = scp.f_20886_ = 180.0F;
        p.m_9236_().m_7967_(scp);
        TestWorld.tick(2);
        assertEquals("scpoutline:shaders/post/scramble_vision.json", MC.f_91063_.m_109149_().m_110022_());
        GuiGraphics frame = MC.renderFrame(0.0F);
        // Filled while SCP-096 is drawn: indices 0 and 2 hold the left and right screen x of its
        // projected face.
        int[] face = ScrambleRenderedFaces.get(scp.m_19879_());
        assertNotNull(face, "the face cubes were projected while SCP-096 was drawn");
        // The GUI is 427 wide, so the middle is at about 213; the face must lie inside 190..240
        // and have a positive width.
        assertTrue(face[0] >= 190 && face[2] <= 240 && face[0] < face[2], "the face is straight ahead, mid-screen: " + face[0] + ".." + face[2]);
        assertTrue(frame.drawnText().contains("SCRAMBLE / 01"), frame.drawnText().toString());
        // The radar-mode key turns the HUD off, which must remove the post effect on the next
        // tick.
        ClientJobsTestHdu.press(HduClientOverlay.TOGGLE_RADAR_MODE_KEY, true);
        TestWorld.tick(1);
        assertNull(MC.f_91063_.m_109149_(), "HUD off removes the effect");
        assertTrue(MC.renderFrame(0.0F).drawnText().contains("SCRAMBLE / OFFLINE"));
        scp.m_146870_();
        Matrix4f perspective = new Matrix4f().perspective((float) Math.toRadians(70), 427 / 240F, 0.05F, 100F);
        // A point five units straight ahead lands in the screen centre: 427 / 2 = 213.5 gives 214
        // and 240 / 2 gives 120.
        assertEquals(List.of(214, 120), List.of(ScreenProjection.project(perspective, 0, 0, -5, 427, 240)[0], ScreenProjection.project(perspective, 0, 0, -5, 427, 240)[1]));
        // The camera looks down negative z, so positive z is behind it and yields null.
        assertNull(ScreenProjection.project(perspective, 0, 0, 5, 427, 240), "behind the camera");
    }

    // X1
    @Test
    void shyGuyCompatMatchesIdsAndTheMixinConfigNamesRealMixins() throws IOException {
        // Only the namespace decides the match: the same path under "scpoutline" is rejected, and
        // null gives false.
        assertTrue(ShyGuyCompat.isShyGuy(new ResourceLocation("shy_guy", "shy_guy_rage")));
        assertFalse(ShyGuyCompat.isShyGuy(new ResourceLocation("scpoutline", "shy_guy_rage")));
        assertFalse(ShyGuyCompat.isShyGuy((ResourceLocation) null));
        JsonObject config;
        // Reads the mixin config from the test class path; the try block closes the stream.
        try (InputStream in = ClientJobsTest.class.getResourceAsStream("/scpoutline.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        // Exactly two mixins are listed, and each is checked below.
        assertEquals(2, config.getAsJsonArray("mixins").size());
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            // Turns the package and the class name into a resource path, e.g. package "a.b" and
            // name "C" become "/a/b/C.class".
            String path = "/" + (pkg + "." + name.getAsString()).replace('.', '/') + ".class";
            try (InputStream in = ClientJobsTest.class.getResourceAsStream(path)) {
                assertNotNull(in, path);
                // ISO-8859-1 maps every byte to one char, so the class file's type descriptor for
                // @Mixin can be searched as text.
                String bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                assertTrue(bytes.contains("Lorg/spongepowered/asm/mixin/Mixin;"), path + " carries @Mixin");
            }
        }
    }
}
