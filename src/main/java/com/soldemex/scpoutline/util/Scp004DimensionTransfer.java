/*
 * Moves a player between the overworld and a custom realm dimension, landing them at the same x
 * and z as the door block they used. `transfer` picks the other dimension and asks
 * `findSafeTarget` for a landing block. It then teleports the player, damps their momentum, clears
 * fall distance and shows an action-bar message. `findSafeTarget` searches a square of columns
 * around the surface height for solid footing with two clear blocks above. If none is found, it
 * builds a small platform at height 64, clamped into the world's range.
 */
package com.soldemex.scpoutline.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public final class Scp004DimensionTransfer {
    public static final ResourceKey<Level> SCP004_REALM = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("scpoutline", "scp004_realm")
    );

    private Scp004DimensionTransfer() {
    }

    public static void transfer(ServerPlayer player, BlockPos doorPos) {
        ServerLevel currentLevel = player.m_284548_();
        // Any dimension other than the overworld, including the realm itself or another dimension,
        // sends the player to the overworld, so the same door works both ways.
        ResourceKey<Level> targetKey = currentLevel.m_46472_() == Level.f_46428_
                ? SCP004_REALM
                : Level.f_46428_;
        ServerLevel targetLevel = player.f_8924_.m_129880_(targetKey);

        // The server returns null when it has no level registered under the realm key, so the
        // player gets a message and stays where they are.
        if (targetLevel == null) {
            player.m_5661_(Component.m_237115_("message.scpoutline.scp004_dimension_missing"), true);
            return;
        }

        // The immutable copy keeps the search working on a fixed position even if the caller
        // passed a mutable one.
        BlockPos source = doorPos.m_7949_();
        BlockPos target = findSafeTarget(targetLevel, source);
        // Adding 0.5 centres the player on the block in x and z, while y stays the block's floor
        // height.
        double x = target.m_123341_() + 0.5D;
        double y = target.m_123342_();
        double z = target.m_123343_() + 0.5D;
        float yRot = player.m_146908_();
        float xRot = player.m_146909_();

        player.m_8999_(targetLevel, x, y, z, yRot, xRot);
        // Velocity is cut to 60 percent after the move so the player does not carry full speed
        // into the new spot.
        player.m_20256_(player.m_20184_().m_82490_(0.6D));
        // Resetting fall distance stops height accumulated before the jump from dealing fall
        // damage on arrival.
        player.f_19789_ = 0.0F;

        Component resultMessage = targetKey == SCP004_REALM
                ? Component.m_237115_("message.scpoutline.scp004_dimension_enter")
                : Component.m_237115_("message.scpoutline.scp004_dimension_return");
        player.m_5661_(resultMessage, true);
    }

    private static BlockPos findSafeTarget(ServerLevel level, BlockPos source) {
        int x = source.m_123341_();
        int z = source.m_123343_();
        // One above the minimum leaves room for a floor block beneath the feet.
        int minY = level.m_141937_() + 1;
        // Two below the build limit keeps both the feet and head blocks inside the buildable
        // range.
        int maxY = level.m_151558_() - 2;
        // The heightmap gives the first free y above the highest motion-blocking block, ignoring
        // leaves, so it is a natural standing height.
        int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        int baseY = Mth.m_14045_(topY, minY, maxY);
        BlockPos start = new BlockPos(x, baseY, z);

        BlockPos safe = findNearbySafeColumn(level, start);
        if (safe != null) {
            return safe;
        }

        // For a world spanning -64 to 320, clamp(64, -63, 318) gives 64, so the platform sits at y
        // 64 under the player's x and z.
        BlockPos fallback = new BlockPos(x, Mth.m_14045_(64, minY, maxY), z);
        buildFallbackPlatform(level, fallback);
        return fallback;
    }

    /**
     * Checks rings of growing radius up to 6 and returns the first safe column, or null. Each
     * radius rescans its whole square, so up to 455 columns are tested in dx-then-dz order.
     */
    private static BlockPos findNearbySafeColumn(ServerLevel level, BlockPos center) {
        for (int radius = 0; radius <= 6; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int x = center.m_123341_() + dx;
                    int z = center.m_123343_() + dz;
                    int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // Only x and z of the centre are used; each column gets its own heightmap y,
                    // clamped to the same range as in `findSafeTarget`.
                    BlockPos candidate = new BlockPos(x, Mth.m_14045_(y, level.m_141937_() + 1, level.m_151558_() - 2), z);
                    if (isSafeSpawnColumn(level, candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isSafeSpawnColumn(ServerLevel level, BlockPos feetPos) {
        BlockPos below = feetPos.m_7495_();
        var belowState = level.m_8055_(below);
        // The floor is rejected if it is air, is not solid, or carries the excluded block tag.
        if (belowState.m_60795_() || !belowState.m_280555_() || belowState.m_204336_(BlockTags.f_13076_)) {
            return false;
        }

        var feet = level.m_8055_(feetPos);
        var head = level.m_8055_(feetPos.m_7494_());
        // Feet and head blocks must have empty collision shapes, giving a two-block-tall gap the
        // player fits in.
        return feet.m_60812_(level, feetPos).m_83281_() && head.m_60812_(level, feetPos.m_7494_()).m_83281_();
    }

    private static void buildFallbackPlatform(ServerLevel level, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos floor = center.m_7918_(dx, -1, dz);
                // Lays a 3 by 3 floor one block below the landing point; flag 3 updates neighbours
                // and sends the change to clients.
                level.m_7731_(floor, Blocks.f_152555_.m_49966_(), 3);
            }
        }

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    // Clears the 3 by 3 by 2 space above the floor to air, replacing whatever
                    // terrain was there.
                    level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // This block sits two blocks north of the centre at floor level, just outside the 3 by 3
        // floor.
        BlockPos northWall = center.m_5484_(Direction.NORTH, 2).m_7495_();
        level.m_7731_(northWall, Blocks.f_50183_.m_49966_(), 3);
    }
}
