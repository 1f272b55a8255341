/*
 * Makes a ceiling light that drives its own flicker loop: every scheduled tick inverts LIT and
 * queues the next tick, so each run of the tick method both shows one state and keeps the chain
 * alive. The block keeps no state of its own beyond LIT. A light set into the world by other code
 * stays still until something queues its first tick.
 */
package com.soldemex.scpoutline.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Damaged ceiling light: same mounting, shape and LIT property as CeilingLightBlock, but each
 * scheduled tick flips LIT and schedules the next one, so once a tick is scheduled it keeps
 * flickering. Short flashes alternate with longer dark spells. One placed with its item schedules its
 * first tick itself.
 */
public class BrokenCeilingLightBlock extends CeilingLightBlock {

    public BrokenCeilingLightBlock() {
        super();
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The first toggle comes 2 to 11 ticks after placement (2 plus a random 0..9). Without
        // this call a placed light would never start flickering.
        level.m_186460_(pos, this, 2 + level.f_46441_.m_188503_(10));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        boolean lit = state.m_61143_(LIT);
        // LIT is read before the write so the delay below can depend on which way the light just
        // switched. Flag 3 updates both neighbours and clients.
        level.m_7731_(pos, state.m_61124_(LIT, !lit), 3);
        // Turning on gives a flash of 1..4 ticks; turning off a dark spell of 4..33 ticks.
        int delay = lit ? 4 + random.m_188503_(30) : 1 + random.m_188503_(4);
        level.m_186460_(pos, this, delay);
    }
}
