/*
 * Client-side JUnit tests for items whose use opens a screen or throws a camera, driven through
 * the TestWorld Minecraft client as well as the server player. rightClick() puts the stack into
 * the server player's main hand, syncs the client from the server, then calls m_233721_ on
 * mc.f_91072_ for the local player, so the use goes through the client. type() feeds characters
 * and key 257 into f_91068_ to fill in and submit an open Scp001JpInputScreen. Results are read on
 * both sides: the open screen in f_91080_, mobs spawned near the area origin in the server level,
 * item damage, and the message keys the server player got.
 */
package com.soldemex.scpoutline.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.client.render.MobCameraItemRenderer;
import com.soldemex.scpoutline.client.screen.Scp001JpInputScreen;
import com.soldemex.scpoutline.entity.Scp001JpAEntity;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.network.ModNetwork;
import com.soldemex.scpoutline.network.Scp001JpSpawnRequestPacket;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.MobCameraManager;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** I20, I21, I29, I30: items whose use goes through the client (screens) or a thrown camera. */
class ItemJobsBTestClient {
    private final ServerPlayer player = TestWorld.get().player;
    private final Minecraft mc = TestWorld.get().minecraft;

    /** The player holds the item (server side, synced to the client) and right-clicks the air. */
    private ItemStack rightClick(Item item) {
        // The returned stack is the server-side one, so damage and count assertions read what the
        // server did with the client's request.
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        mc.syncFromServer();
        mc.f_91072_.m_233721_(TestWorld.get().localPlayer, InteractionHand.MAIN_HAND);
        return stack;
    }

    private void type(String text) {
        // Each character goes through m_90889_ on its own, with handle 0L, before the single key
        // event below.
        for (char c : text.toCharArray()) {
            mc.f_91068_.m_90889_(0L, c, 0);
        }
        mc.f_91068_.m_90893_(0L, 257, 0, 1, 0); // enter
    }

    private <T extends LivingEntity> List<T> near(Class<T> type, BlockPos origin) {
        // Searches the origin block's box grown by 6 on every side and keeps every entity of the
        // class, with no further filter.
        return TestWorld.level().m_6443_(type, new net.minecraft.world.phys.AABB(origin).m_82400_(6), e -> true);
    }

    // I20
    @Test
    void scp001JpNoteSpawnsTypedMobOwnedByUser() {
        BlockPos origin = TestWorld.area();
        ItemStack note = rightClick(ModItems.SCP001_JP_NOTE.get());
        // Right-clicking the note opens Scp001JpInputScreen; submitting "minecraft:zombie" closes
        // it and spawns one zombie within 6 blocks, protected for this player and with m_21532_()
        // true, at a cost of 1 durability and two messages.
        assertInstanceOf(Scp001JpInputScreen.class, mc.f_91080_);
        type("minecraft:zombie");
        assertNull(mc.f_91080_);
        List<Zombie> zombies = near(Zombie.class, origin);
        assertEquals(1, zombies.size());
        assertTrue(Scp001JpNoteItem.isProtectedOwner(zombies.get(0), player));
        assertTrue(zombies.get(0).m_21532_());
        assertEquals(1, note.m_41773_());
        assertEquals(List.of("message.scpoutline.scp001_jp_note_spawned", "message.scpoutline.scp001_jp_note_ally"),
                TestWorld.messageKeys(player));
        zombies.get(0).m_146870_();
    }

    // I20: the fuzzy name, a player-named A clone, blank text, and the cooldown after a spawn
    @Test
    void scp001JpNoteResolvesNamesClonesAndRefusesBlank() {
        BlockPos origin = TestWorld.area();
        ItemStack note = rightClick(ModItems.SCP001_JP_NOTE.get());
        // "SCP-096" is not a registry id, yet it yields one Scp096Entity near the origin, and the
        // spawn sets the m_41519_ state on the note.
        type("SCP-096");
        List<Scp096Entity> scp096 = near(Scp096Entity.class, origin);
        assertEquals(1, scp096.size());
        scp096.get(0).m_146870_();
        assertTrue(player.m_36335_().m_41519_(note.m_41720_()));
        // The clone spawn after this 15-tick wait succeeds, so the note's wait is over within 15
        // ticks.
        TestWorld.tick(15);
        mc.f_91072_.m_233721_(TestWorld.get().localPlayer, InteractionHand.MAIN_HAND);
        type("Herobrine_7");
        // A name that is no mob resolves to a Scp001JpAEntity named with "-A" appended, here
        // "Herobrine_7-A", and durability rises to 2.
        Scp001JpAEntity clone = near(Scp001JpAEntity.class, origin).get(0);
        assertEquals("Herobrine_7-A", clone.m_7770_().getString());
        assertEquals(2, note.m_41773_());
        clone.m_146870_();
        TestWorld.tick(15);
        // Messages are cleared here so the list below holds only the reply to the blank request.
        player.clearReceivedMessages();
        mc.f_91072_.m_233721_(TestWorld.get().localPlayer, InteractionHand.MAIN_HAND);
        type("   ");
        // blank text keeps the screen open; the server, sent blank text anyway, only answers
        assertInstanceOf(Scp001JpInputScreen.class, mc.f_91080_);
        mc.m_91152_(null);
        // With the screen closed, " " is sent straight to the server to show the server refuses
        // blank text by itself: one empty-text message, and durability stays at 2.
        ModNetwork.CHANNEL.sendToServer(new Scp001JpSpawnRequestPacket(InteractionHand.MAIN_HAND, " "));
        assertEquals(List.of("message.scpoutline.scp001_jp_note_empty"), TestWorld.messageKeys(player));
        assertEquals(2, note.m_41773_());
    }

    // I21
    @Test
    void scpEncyclopediaOpensNineteenPageBook() {
        TestWorld.area();
        ItemStack book = rightClick(ModItems.SCP_ENCYCLOPEDIA.get());
        // The encyclopedia opens a BookViewScreen with 19 pages whose first shown page is the
        // translatable key for page 1, and the returned stack still holds the encyclopedia item.
        BookViewScreen screen = assertInstanceOf(BookViewScreen.class, mc.f_91080_);
        assertEquals(19, screen.getBookAccess().m_7330_());
        assertEquals("book.scpoutline.scp_encyclopedia.page_1",
                ((TranslatableContents) screen.currentPageText().m_214077_()).m_237508_());
        assertEquals(ModItems.SCP_ENCYCLOPEDIA.get(), book.m_41720_());
        mc.m_91152_(null);
    }

    // I29
    @Test
    void mobAttachCameraLinksTheMobItHits() {
        BlockPos origin = TestWorld.area();
        Zombie zombie = EntityType.f_20501_.m_20615_(TestWorld.level());
        // The zombie gets m_21557_(true) and stands at origin x + 0.5, z + 4.5, in the path of the
        // thrown camera.
        zombie.m_21557_(true);
        zombie.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 4.5);
        TestWorld.level().m_7967_(zombie);
        // The throw leaves the held stack empty; within 10 ticks the zombie is linked to the
        // player, and the item's client extension supplies a MobCameraItemRenderer.
        ItemStack camera = rightClick(ModItems.MOB_ATTACH_CAMERA.get());
        assertTrue(camera.m_41619_());
        TestWorld.tick(10);
        assertTrue(TestWorld.messageKeys(player).contains("message.scpoutline.mob_camera_linked"));
        assertEquals(zombie, MobCameraManager.getLinkedMob(player));
        assertInstanceOf(MobCameraItemRenderer.class,
                IClientItemExtensions.of(ModItems.MOB_ATTACH_CAMERA.get()).getCustomRenderer());
        // a linked mob listed before the selected one goes: the camera stays on the selected mob
        Pig first = EntityType.f_20510_.m_20615_(TestWorld.level());
        Pig second = EntityType.f_20510_.m_20615_(TestWorld.level());
        for (Pig pig : List.of(first, second)) {
            pig.m_6034_(origin.m_123341_() + 2.5, origin.m_123342_(), origin.m_123343_() + 4.5);
            TestWorld.level().m_7967_(pig);
            MobCameraManager.attach(player, pig);
        }
        MobCameraManager.attach(player, first);
        zombie.m_146870_();
        assertEquals(first, MobCameraManager.getLinkedMob(player));
        MobCameraManager.clear(player);
        first.m_146870_();
        second.m_146870_();
    }

    // I30
    @Test
    void mobCameraDisplayOnlyReportsRemoval() {
        TestWorld.area();
        // Nothing is attached in this test, so the use sends only the removal message and leaves
        // the count at 1.
        ItemStack display = rightClick(ModItems.MOB_CAMERA_DISPLAY.get());
        assertEquals(List.of("message.scpoutline.mob_camera_removed"), TestWorld.messageKeys(player));
        assertEquals(1, display.m_41613_());
    }
}
