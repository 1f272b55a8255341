/*
 * Decides whether the line between two points is unobstructed by ray-casting against block
 * collision shapes. Glass, stained glass, stained glass panes and two further specific blocks let
 * the ray through. Each such hit is stepped past, and the ray is cast again from beyond it, for up
 * to 32 rounds.
 */
package com.soldemex.scpoutline.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ScpSight {
    private ScpSight() {
    }

    public static boolean clear(Entity observer, Vec3 from, Vec3 to) {
        Vec3 rayStart = from;
        final int maxSteps = 32;
        // A 0.02-block step along the ray, used to nudge the start point out of each see-through
        // block.
        Vec3 step = to.m_82546_(from).m_82541_().m_82490_(0.02D);

        for (int i = 0; i < maxSteps; i++) {
            BlockHitResult hit = observer.m_9236_().m_45547_(new ClipContext(
                    rayStart,
                    to,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    observer
            ));

            // The view counts as clear when nothing is hit, or when the hit is within 0.02 blocks
            // of the target (squared distance under 0.0004), so a target lying on a block surface
            // is not hidden by that block.
            if (hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(to) < 0.0004D) {
                return true;
            }

            BlockState state = observer.m_9236_().m_8055_(hit.m_82425_());
            Block block = state.m_60734_();
            boolean transparent = block instanceof GlassBlock
                    || block instanceof StainedGlassBlock
                    || block instanceof StainedGlassPaneBlock
                    || state.m_60713_(Blocks.f_50185_)
                    || state.m_60713_(Blocks.f_152498_);

            if (!transparent) {
                return false;
            }

            // Step past the see-through block and continue the ray from the other side
            Vec3 nextStart = hit.m_82450_().m_82549_(step);
            int safety = 0;
            // Moves forward in 0.02 steps until the point leaves the hit block's cell, capped at
            // 100 steps, which is 2 blocks.
            while (safety < 100 && BlockPos.m_274446_(nextStart).equals(hit.m_82425_())) {
                nextStart = nextStart.m_82549_(step);
                safety++;
            }

            // Already past the target point
            if (nextStart.m_82546_(to).m_82526_(step) >= 0.0D) {
                return true;
            }
            rayStart = nextStart;
        }

        // After 32 see-through layers with no result, the view is treated as blocked.
        return false;
    }
}
