/*
 * Holds the single shared launch and hands each test a fresh, separate area of it. get starts the
 * launch on first use, and every helper goes through it. area first clears SCP-505 ink from every
 * level, then lays a floor at the next 512-block slot and resets the player to a known state. tick
 * and messageKeys let tests advance time and read what the player was told.
 */
package com.soldemex.scpoutline;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import com.soldemex.scpoutline.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.StandInLauncher;

/**
 * The one launch of the mod that every test shares: the stand-in launcher loads the mod, starts the
 * server with the player "Dev" and joins the client, once per test run.
 */
public final class TestWorld {
    /**
     * Null until the first get call. After that it is never replaced, so all tests see one server
     * and one client.
     */
    private static StandInLauncher.Launch launch;
    /**
     * Counts the areas handed out, so each new area gets its own x slot.
     */
    private static int nextArea;

    private TestWorld() {
    }

    /**
     * Synchronized so that tests running on different threads cannot start two launches.
     */
    public static synchronized StandInLauncher.Launch get() {
        if (launch == null) {
            launch = StandInLauncher.launch();
        }
        return launch;
    }

    public static ServerLevel level() {
        return get().overworld();
    }

    /**
     * A fresh area for one test: a stone floor at y 63 (17 x 17 blocks) around the returned
     * position at y 64, 512 blocks away from every other area, with the player "Dev" standing on it
     * in survival with an empty inventory, no persistent data, no effects, full health and food and
     * no messages.
     */
    public static synchronized BlockPos area() {
        purgeInk();
        // Example: the third call has nextArea 2, giving origin (-18976, 64, -20000). Areas stay
        // 512 blocks apart along x, so the 17-block floors never touch.
        BlockPos origin = new BlockPos(-20000 + 512 * nextArea++, 64, -20000);
        ServerLevel level = level();
        // The bounds -8..8 on both axes make a 17 x 17 floor of 289 stone blocks, one below the
        // origin.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(origin.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // A respawn replaces the player object: follow the one the server holds now.
        ServerPlayer player = get().server.m_6846_().m_11259_(get().player.m_20148_());
        get().player = player;
        player.m_150109_().m_6211_();
        // The keys are copied first, because removing entries while iterating the live key set
        // would fail.
        for (String key : List.copyOf(player.getPersistentData().m_128431_())) {
            player.getPersistentData().m_128473_(key);
        }
        player.m_36324_().m_150378_(0.0F);
        player.m_36324_().m_38705_(20);
        player.m_21219_();
        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(player.m_21233_());
        // Moves the player to the centre of the origin block, on top of the new floor.
        player.m_6021_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        // Clearing messages lets each test assert on exactly the messages its own actions
        // produced.
        player.clearReceivedMessages();
        return origin;
    }

    /**
     * SCP-505 ink spreads into any air next to it without end, so ink an earlier test left behind
     * would fill the shared world: every level loses its ink before a new area is handed out.
     */
    @SuppressWarnings("unchecked")
    private static void purgeInk() {
        try {
            // Reads each level's map from packed positions to states by reflection. A missing
            // field surfaces as IllegalStateException and stops the test.
            Field blocks = Level.class.getDeclaredField("blocks");
            blocks.setAccessible(true);
            for (ServerLevel level : get().server.m_129785_()) {
                // Ink positions are collected into a list first, since writing air while streaming
                // the map would change it underneath the stream.
                List<Long> ink = ((Map<Long, BlockState>) blocks.get(level)).entrySet().stream()
                        .filter(e -> e.getValue().m_60713_(ModBlocks.SCP505_INK_BLOCK.get())).map(Map.Entry::getKey).toList();
                for (long pos : ink) {
                    // Flag 2 sends the change to clients without neighbour updates, so clearing
                    // ink does not set off reactions in nearby blocks.
                    level.m_7731_(BlockPos.m_122022_(pos), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ticks the server and the client. */
    public static void tick(int ticks) {
        get().tick(ticks);
    }

    /** The translation keys of the messages the player got, oldest first. */
    public static List<String> messageKeys(Player player) {
        return player.getReceivedMessages().stream().map(TestWorld::key).toList();
    }

    private static String key(Component message) {
        // Translatable messages yield their key. Any other message falls back to its plain text.
        return message.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : message.getString();
    }
}
