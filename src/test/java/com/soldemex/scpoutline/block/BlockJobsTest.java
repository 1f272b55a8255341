/*
 * Exercises the facility blocks in the shared world by placing them, clicking them as "Dev" and
 * ticking the server. Each test is checked through block state, redstone signal and the player's
 * messages. The click helpers route through the player's game mode, so placement and use follow
 * the same path a real right click takes. Lockdown cases run in the SCP-004 realm, far from the
 * areas TestWorld hands out.
 */
package com.soldemex.scpoutline.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.soldemex.scpoutline.TestWorld;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModItems;
import com.soldemex.scpoutline.util.Scp004DimensionTransfer;
import com.soldemex.scpoutline.util.ScpContainmentLockdown;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/** B1-B4: the facility blocks used, placed and ticked in the launched world. */
class BlockJobsTest {
    /**
     * Captured once when the class loads; all the click helpers act through this player object.
     */
    static final ServerPlayer PLAYER = TestWorld.get().player;

    /** A right click by "Dev" on the given face of a block, holding the stack in the main hand. */
    static InteractionResult click(Level level, BlockPos pos, Direction face, ItemStack held) {
        // The held stack is put into the main hand before the use, because the use reads it from
        // the hand. The hit point is the block's centre.
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, held);
        return PLAYER.f_8941_.useItemOn(PLAYER, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    static InteractionResult click(BlockPos pos, ItemStack held) {
        // Defaults to the top face in the overworld.
        return click(TestWorld.level(), pos, Direction.UP, held);
    }

    static ItemStack stack(RegistryObject<? extends Item> item) {
        return new ItemStack(item.get());
    }

    static ServerLevel realm() {
        return TestWorld.get().server.m_129880_(Scp004DimensionTransfer.SCP004_REALM);
    }

    static boolean powered(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_61143_(CardKeyScannerBlock.POWERED);
    }

    // B1
    @Test
    void cardKeyScanner() {
        BlockPos pos = TestWorld.area().m_7918_(2, 0, 0);
        ServerLevel level = TestWorld.level();
        level.m_7731_(pos, ModBlocks.CARD_KEY_SCANNER.get().m_49966_(), 3);
        List<Integer> cycle = new ArrayList<>();
        // The configurator advances REQUIRED_LEVEL through 1→2→3→4→1. Starting from 1, five clicks
        // give 2, 3, 4, 1, 2, so the scanner ends needing level 2.
        for (int i = 0; i < 5; i++) {
            click(pos, stack(ModItems.ACCESS_LEVEL_CONFIGURATOR));
            cycle.add(level.m_8055_(pos).m_61143_(CardKeyScannerBlock.REQUIRED_LEVEL));
        }
        assertEquals(List.of(2, 3, 4, 1, 2), cycle);
        // Level 1 is below the required 2, so the scanner stays off and sends the refusal message.
        // Level 3 is enough, so it powers.
        click(pos, stack(ModItems.CARD_KEY_LEVEL_1));
        assertFalse(powered(level, pos));
        assertTrue(TestWorld.messageKeys(PLAYER).contains("message.scpoutline.card_key_level_required"));
        click(pos, stack(ModItems.CARD_KEY_LEVEL_3));
        assertTrue(powered(level, pos));
        assertTrue(level.m_276867_(pos.m_7494_()), "the block above gets the signal");
        // Still on after 19 ticks and off after the 20th, which pins the pulse at exactly 20
        // ticks.
        TestWorld.tick(19);
        assertTrue(powered(level, pos));
        TestWorld.tick(1);
        assertFalse(powered(level, pos));
        assertFalse(level.m_276867_(pos.m_7494_()));
    }

    // B2
    @Test
    void cardKeyScannerButton() {
        BlockPos pos = TestWorld.area().m_7918_(-2, 0, 0);
        ServerLevel level = TestWorld.level();
        level.m_7731_(pos, ModBlocks.CARD_KEY_SCANNER_BUTTON.get().m_49966_(), 3);
        click(pos, ItemStack.f_41583_);
        assertTrue(powered(level, pos));
        assertTrue(level.m_276867_(pos.m_122029_()));
        // The second press at tick 10 must not restart the timer. The button is already off at
        // tick 20, measured from the first press.
        TestWorld.tick(10);
        click(pos, ItemStack.f_41583_);
        TestWorld.tick(10);
        assertFalse(powered(level, pos), "a second press inside the window does not extend it");
    }

    // B1, B2: both refuse during a lockdown (a breach in the SCP-004 realm, 20 blocks off, so its sabotage spares them)
    @Test
    void scannersRefuseDuringLockdown() {
        ServerLevel realm = realm();
        BlockPos scanner = new BlockPos(9000, 64, 9000);
        BlockPos button = scanner.m_122029_();
        realm.m_7731_(scanner, ModBlocks.CARD_KEY_SCANNER.get().m_49966_(), 3);
        realm.m_7731_(button, ModBlocks.CARD_KEY_SCANNER_BUTTON.get().m_49966_(), 3);
        // The breach is 20 blocks away: far enough to leave both blocks in place, yet it still
        // starts the lockdown.
        ScpContainmentLockdown.triggerScp106Breach(realm, scanner.m_7918_(20, 0, 0));
        // Called after the breach so that the player's inventory and messages are reset. The
        // message list below then holds only what the three clicks produced.
        TestWorld.area();
        click(realm, scanner, Direction.UP, stack(ModItems.CARD_KEY_LEVEL_4));
        click(realm, scanner, Direction.UP, stack(ModItems.ACCESS_LEVEL_CONFIGURATOR));
        click(realm, button, Direction.UP, ItemStack.f_41583_);
        assertFalse(powered(realm, scanner) || powered(realm, button));
        // Still 1, because the configurator click was refused too.
        assertEquals(1, realm.m_8055_(scanner).m_61143_(CardKeyScannerBlock.REQUIRED_LEVEL));
        assertEquals(List.of("message.scpoutline.containment_lockdown_active", "message.scpoutline.containment_lockdown_active",
                "message.scpoutline.containment_lockdown_active"), TestWorld.messageKeys(PLAYER));
        // a breach sabotages the scanners within 12 blocks (once the 20-tick breach cooldown has passed)
        TestWorld.tick(21);
        // This breach is 3 blocks away, inside the 12-block range, so both blocks are sabotaged
        // and left as air.
        ScpContainmentLockdown.triggerScp106Breach(realm, scanner.m_7918_(3, 0, 0));
        assertTrue(realm.m_8055_(scanner).m_60795_() && realm.m_8055_(button).m_60795_());
    }

    // B3
    @Test
    void ceilingLight() {
        BlockPos o = TestWorld.area();
        ServerLevel level = TestWorld.level();
        BlockPos ceiling = o.m_7918_(0, 3, 2);
        level.m_7731_(ceiling, Blocks.f_50069_.m_49966_(), 3);
        // Clicking the top face of the floor must not place anything, because the light mounts
        // only under a ceiling.
        click(level, o.m_7918_(3, -1, 0), Direction.UP, stack(ModItems.CEILING_LIGHT_ITEM));
        assertTrue(level.m_8055_(o.m_7918_(3, 0, 0)).m_60795_(), "not placed on a floor");
        click(level, ceiling, Direction.DOWN, stack(ModItems.CEILING_LIGHT_ITEM));
        BlockState light = level.m_8055_(ceiling.m_7495_());
        assertTrue(light.m_60713_(ModBlocks.CEILING_LIGHT.get()) && light.m_61143_(CeilingLightBlock.LIT));
        // Removing the stone above must also remove the light.
        level.m_7731_(ceiling, Blocks.f_50016_.m_49966_(), 3);
        assertTrue(level.m_8055_(ceiling.m_7495_()).m_60795_(), "falls when its support goes");
    }

    // B4
    @Test
    void brokenCeilingLightFromBreach() {
        ServerLevel realm = realm();
        BlockPos ceiling = new BlockPos(9300, 70, 9300);
        realm.m_7731_(ceiling, Blocks.f_50069_.m_49966_(), 3);
        // Placed with a plain state write, so no placement tick is scheduled here.
        realm.m_7731_(ceiling.m_7495_(), ModBlocks.CEILING_LIGHT.get().m_49966_(), 3);
        // Waits out the 20-tick breach cooldown, which the earlier test may have started.
        TestWorld.tick(21);
        // The breach is 4 blocks across and 5 down from the ceiling, about 6.4 blocks from the
        // light and well inside the 12-block range.
        ScpContainmentLockdown.triggerScp106Breach(realm, ceiling.m_7918_(4, -5, 0));
        BlockState broken = realm.m_8055_(ceiling.m_7495_());
        assertTrue(broken.m_60713_(ModBlocks.BROKEN_CEILING_LIGHT.get()));
        assertFalse(broken.m_61143_(CeilingLightBlock.LIT));
        // Once the loop runs, the longest dark-plus-lit pair is 33 + 4 = 37 ticks, so 200 ticks
        // give ample room for 6 flips.
        assertTrue(flips(realm, ceiling.m_7495_(), 200) >= 6, "flickers on its scheduled ticks");
        BlockPos above = TestWorld.area().m_7918_(0, 3, 0);
        TestWorld.level().m_7731_(above, Blocks.f_50069_.m_49966_(), 3);
        click(TestWorld.level(), above, Direction.DOWN, stack(ModItems.BROKEN_CEILING_LIGHT_ITEM));
        // The first tick comes at most 11 ticks after placement, so 100 ticks leave room for well
        // over 3 flips.
        assertTrue(flips(TestWorld.level(), above.m_7495_(), 100) >= 3, "placed with its item it flickers too");
    }

    /**
     * Sampling after every single tick catches every change, since each state lasts at least one
     * tick (the shortest flash).
     */
    private static int flips(Level level, BlockPos pos, int ticks) {
        int flips = 0;
        boolean lit = level.m_8055_(pos).m_61143_(CeilingLightBlock.LIT);
        for (int i = 0; i < ticks; i++) {
            TestWorld.tick(1);
            boolean now = level.m_8055_(pos).m_61143_(CeilingLightBlock.LIT);
            flips += now != lit ? 1 : 0;
            lit = now;
        }
        return flips;
    }
}
