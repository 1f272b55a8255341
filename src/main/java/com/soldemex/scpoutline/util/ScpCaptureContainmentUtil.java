/*
 * Encloses a living target in a block shell and pins it at the shell's centre. deployForTarget
 * picks the shell by the target's class, and each builder hands placeShell its own block states.
 * placeShell writes only the positions that canReplace allows and returns them. The SCP-106
 * variant uses that returned set to put a lever on top and schedule follow-up ticks on each placed
 * block.
 */
package com.soldemex.scpoutline.util;

import com.soldemex.scpoutline.block.Scp106ContainmentBlock;
import com.soldemex.scpoutline.entity.Scp096Entity;
import com.soldemex.scpoutline.entity.Scp106Entity;
import com.soldemex.scpoutline.registry.ModBlocks;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class ScpCaptureContainmentUtil {
    private ScpCaptureContainmentUtil() {
    }

    public static boolean deployForTarget(ServerLevel level, LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }

        // The target's own block position is the centre, so the floor layer lies one block below
        // its feet.
        BlockPos center = target.m_20183_();

        if (target instanceof Scp106Entity) {
            buildScp106Containment(level, center);
        } else if (target instanceof Scp096Entity) {
            buildReinforcedContainment(level, center);
        } else {
            buildStandardContainment(level, center);
        }

        // Snaps the target to the middle of the centre block and zeroes its motion; this happens,
        // and true is returned, even if canReplace refused every shell block.
        target.m_6021_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5);
        target.m_20334_(0.0, 0.0, 0.0);
        target.f_19864_ = true;
        return true;
    }

    private static void buildStandardContainment(ServerLevel level, BlockPos center) {
        BlockState wall = Blocks.f_50183_.m_49966_();
        BlockState floor = Blocks.f_50075_.m_49966_();
        BlockState roof = Blocks.f_50075_.m_49966_();
        placeShell(level, center, 2, 4, wall, floor, roof);
    }

    private static void buildReinforcedContainment(ServerLevel level, BlockPos center) {
        BlockState wall = Blocks.f_220863_.m_49966_();
        BlockState floor = Blocks.f_50080_.m_49966_();
        BlockState roof = Blocks.f_50080_.m_49966_();
        placeShell(level, center, 2, 4, wall, floor, roof);
    }

    private static void buildScp106Containment(ServerLevel level, BlockPos center) {
        BlockState containment = ModBlocks.SCP106_CONTAINMENT_BLOCK.get().m_49966_()
                .m_61124_(Scp106ContainmentBlock.ACTIVE, Boolean.FALSE)
                .m_61124_(Scp106ContainmentBlock.BREAK_STAGE, 0);
        // Floor, walls and roof all use the same inactive, unbroken containment state.
        Set<BlockPos> placedContainment = placeShell(level, center, 2, 4, containment, containment, containment);
        // With nothing placed there is nothing to refresh, so the lever and the ticks are skipped.
        if (placedContainment.isEmpty()) {
            return;
        }

        // The roof is at center y + 3 (floor y - 1 plus height 4), so this is the block directly
        // above the roof's centre, where the floor-attached lever rests.
        BlockPos leverPos = center.m_7918_(0, 4, 0);
        placePoweredLever(level, leverPos);

        // Each placed block is refreshed now and ticked again after 1, 4 and 10 ticks.
        for (BlockPos containmentPos : placedContainment) {
            Scp106ContainmentBlock.forceRefresh(level, containmentPos);
            level.m_186460_(containmentPos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 1);
            level.m_186460_(containmentPos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 4);
            level.m_186460_(containmentPos, ModBlocks.SCP106_CONTAINMENT_BLOCK.get(), 10);
        }
    }

    private static void placePoweredLever(ServerLevel level, BlockPos leverPos) {
        BlockState lever = Blocks.f_50164_.m_49966_()
                .m_61124_(BlockStateProperties.f_61376_, AttachFace.FLOOR)
                .m_61124_(BlockStateProperties.f_61374_, Direction.NORTH)
                .m_61124_(BlockStateProperties.f_61448_, Boolean.TRUE);
        if (!canReplace(level, leverPos)) {
            return;
        }
        level.m_7731_(leverPos, lever, 3);
    }

    /**
     * Builds a hollow box: radius 2 and height 4 give 5 by 5 blocks over 5 layers, from y - 1 to y
     * + 3, which is 25 floor, 25 roof and 3 wall layers of 16 positions, 98 in all. The 3 by 3
     * interior is left untouched.
     */
    private static Set<BlockPos> placeShell(ServerLevel level, BlockPos center,
                                            int radius, int height,
                                            BlockState wallState, BlockState floorState,
                                            BlockState roofState) {
        int floorY = center.m_123342_() - 1;
        int roofY = floorY + height;
        // Keeps placement order (x outermost, then y, then z) for callers that iterate the result.
        Set<BlockPos> placed = new LinkedHashSet<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = center.m_123341_() - radius; x <= center.m_123341_() + radius; x++) {
            for (int y = floorY; y <= roofY; y++) {
                for (int z = center.m_123343_() - radius; z <= center.m_123343_() + radius; z++) {
                    boolean isFloor = y == floorY;
                    boolean isRoof = y == roofY;
                    boolean isWall = x == center.m_123341_() - radius || x == center.m_123341_() + radius
                            || z == center.m_123343_() - radius || z == center.m_123343_() + radius;
                    if (!isFloor && !isRoof && !isWall) {
                        continue;
                    }

                    cursor.m_122178_(x, y, z);
                    if (!canReplace(level, cursor)) {
                        continue;
                    }

                    BlockState place = isFloor ? floorState : isRoof ? roofState : wallState;
                    level.m_7731_(cursor, place, 3);
                    // Stores cursor.m_7949_() rather than cursor itself, since the one mutable
                    // cursor moves on every pass.
                    placed.add(cursor.m_7949_());
                }
            }
        }
        return placed;
    }

    /**
     * A state passing m_60795_ is accepted at once. Otherwise non-empty fluid states, states
     * passing m_155947_ and the two listed blocks are refused, and the hardness must be between 0
     * and 50 inclusive, so a negative hardness is refused.
     */
    private static boolean canReplace(ServerLevel level, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        if (current.m_60795_()) {
            return true;
        }
        if (!current.m_60819_().m_76178_()) {
            return false;
        }
        if (current.m_155947_()) {
            return false;
        }
        if (current.m_60713_(Blocks.f_50752_) || current.m_60713_(Blocks.f_50375_)) {
            return false;
        }
        float hardness = current.m_60800_(level, pos);
        return hardness >= 0.0F && hardness <= 50.0F;
    }
}
