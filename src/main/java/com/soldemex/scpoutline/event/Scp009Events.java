/*
 * Lets an entity with the SCP-009 contamination effect turn nearby water into SCP-009 blocks on
 * the server. Once every 20 game ticks, while the entity is alive, its own cell and its six
 * neighbours are checked. Each cell holding water becomes the block variant chosen by
 * Scp009Block.forEnvironment. If nothing was converted, the entity's own cell is converted when it
 * is raining at the cell above and the cell is replaceable.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.block.Scp009Block;
import com.soldemex.scpoutline.registry.ModBlocks;
import com.soldemex.scpoutline.registry.ModMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Scp009Events {
    /**
     * All six directions, including up and down, so water above and below the entity is covered
     * too.
     */
    private static final Direction[] ADJACENT_DIRECTIONS = Direction.values();

    private Scp009Events() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        LivingEntity living = event.getEntity();
        MobEffectInstance contamination = living.m_21124_(ModMobEffects.SCP009_CONTAMINATION.get());
        if (contamination == null) {
            return;
        }

        // Uses the level's game time, not the entity's age, so all contaminated entities convert
        // on the same ticks.
        if (!living.m_6084_() || level.m_46467_() % 20L != 0L) {
            return;
        }

        BlockPos center = living.m_20183_();
        boolean converted = false;

        // Any fluid state tagged as water counts, so flowing water and waterlogged blocks are
        // replaced too.
        if (level.m_8055_(center).m_60819_().m_205070_(FluidTags.f_13131_)) {
            level.m_7731_(center, Scp009Block.forEnvironment((Scp009Block) ModBlocks.SCP009_BLOCK.get(), level, center), 3);
            converted = true;
        }

        for (Direction direction : ADJACENT_DIRECTIONS) {
            BlockPos adjacent = center.m_121945_(direction);
            if (level.m_8055_(adjacent).m_60819_().m_205070_(FluidTags.f_13131_)) {
                level.m_7731_(adjacent, Scp009Block.forEnvironment((Scp009Block) ModBlocks.SCP009_BLOCK.get(), level, adjacent), 3);
                converted = true;
            }
        }

        // This rain check runs only when no water was converted, so a tick never places both kinds
        // of conversion at the centre cell.
        if (!converted && level.m_46758_(center.m_7494_()) && level.m_8055_(center).m_247087_()) {
            level.m_7731_(center, Scp009Block.forEnvironment((Scp009Block) ModBlocks.SCP009_BLOCK.get(), level, center), 3);
        }
    }
}
