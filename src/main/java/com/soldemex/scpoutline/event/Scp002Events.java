/*
 * Turns a recent SCP-002 victim into furniture when it dies on the server. A death counts only
 * within 60 ticks of a hit tick stored in the entity's persistent data. Hits from the main block
 * are checked first: SCP-002 main must be at the tagged position or around the corpse, and
 * furniture goes on top of it if two stacked cells are replaceable. Otherwise a furniture hit
 * places a piece on the first nearby replaceable cell that has a solid block below. Each piece is
 * picked at random and, if it has a facing, gets a random horizontal one.
 */
package com.soldemex.scpoutline.event;

import com.soldemex.scpoutline.block.Scp002Furniture1Block;
import com.soldemex.scpoutline.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "scpoutline", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Scp002Events {
    private static final String SCP002_FURNITURE_RECENT_HIT_TICK_TAG = "scpoutline_scp002_recent_hit_tick";
    /**
     * 60 ticks is three seconds at 20 ticks per second.
     */
    private static final int SCP002_DEATH_WINDOW_TICKS = 60;

    private Scp002Events() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        long now = serverLevel.m_46467_();
        CompoundTag data = entity.getPersistentData();

        // The main-block path returns first, so a death with both tags places only one piece.
        if (spawnFurnitureForScp002MainDeath(serverLevel, entity.m_20183_(), data, now)) {
            return;
        }

        long lastHitTick = data.m_128454_(SCP002_FURNITURE_RECENT_HIT_TICK_TAG);
        // A missing tag reads as 0, so entities that were never hit are skipped. For example, a
        // hit at tick 1000 covers deaths up to tick 1060.
        if (lastHitTick <= 0L || now - lastHitTick > SCP002_DEATH_WINDOW_TICKS) {
            return;
        }

        BlockPos placePos = findPlacementPos(serverLevel, entity.m_20183_());
        if (placePos != null) {
            placeRandomFurniture(serverLevel, placePos);
        }
    }

    private static Block getRandomScp002Furniture(ServerLevel level) {
        Block[] candidates = new Block[]{
                ModBlocks.SCP002_FURNITURE_1.get()
        };
        // With one candidate the random index is always 0. Blocks added to the array share the
        // odds equally.
        return candidates[level.f_46441_.m_188503_(candidates.length)];
    }

    private static boolean spawnFurnitureForScp002MainDeath(ServerLevel level, BlockPos deathPos, CompoundTag data, long now) {
        long lastMainHitTick = data.m_128454_("scpoutline_scp002_main_recent_hit_tick");
        if (lastMainHitTick <= 0L || now - lastMainHitTick > SCP002_DEATH_WINDOW_TICKS) {
            return false;
        }

        // The position is stored packed into a long. A missing tag unpacks 0 to the origin, which
        // matches only if a main block stands there.
        BlockPos sourceMainPos = BlockPos.m_122022_(data.m_128454_("scpoutline_scp002_main_recent_block_pos"));
        BlockPos mainPos = findScp002MainPos(level, deathPos, sourceMainPos);
        if (mainPos == null) {
            return false;
        }

        BlockPos placePos = mainPos.m_7494_();
        if (!canPlaceFurniture(level, placePos)) {
            return false;
        }

        placeRandomFurniture(level, placePos);
        return true;
    }

    private static BlockPos findScp002MainPos(ServerLevel level, BlockPos deathPos, BlockPos taggedPos) {
        // Candidates are tried in this order: the tagged position, the death cell, the cell below,
        // the four horizontal neighbours, and the cells below those. The first one holding SCP-002
        // main wins.
        BlockPos[] candidates = new BlockPos[]{
                taggedPos,
                deathPos,
                deathPos.m_7495_(),
                deathPos.m_122012_(),
                deathPos.m_122019_(),
                deathPos.m_122029_(),
                deathPos.m_122024_(),
                deathPos.m_122012_().m_7495_(),
                deathPos.m_122019_().m_7495_(),
                deathPos.m_122029_().m_7495_(),
                deathPos.m_122024_().m_7495_()
        };
        for (BlockPos pos : candidates) {
            if (level.m_8055_(pos).m_60713_(ModBlocks.SCP002_MAIN.get())) {
                return pos;
            }
        }
        return null;
    }

    private static boolean canPlaceFurniture(ServerLevel level, BlockPos pos) {
        // Two stacked cells must both be replaceable, so the piece is never placed into an
        // occupied cell above.
        return level.m_8055_(pos).m_247087_() && level.m_8055_(pos.m_7494_()).m_247087_();
    }

    private static void placeRandomFurniture(ServerLevel level, BlockPos placePos) {
        Block randomFurniture = getRandomScp002Furniture(level);
        BlockState state = randomFurniture.m_49966_();
        if (state.m_61138_(Scp002Furniture1Block.FACING)) {
            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(level.f_46441_);
            state = state.m_61124_(Scp002Furniture1Block.FACING, facing);
        }
        // Flag 3 updates neighbouring blocks and sends the change to clients.
        level.m_7731_(placePos, state, 3);
    }

    private static BlockPos findPlacementPos(ServerLevel level, BlockPos center) {
        // Candidates are tried in this order: the death cell, the cell above, then north, south,
        // east and west. A cell qualifies if it is replaceable and the block below it is solid.
        BlockPos[] candidates = new BlockPos[]{
                center,
                center.m_7494_(),
                center.m_122012_(),
                center.m_122019_(),
                center.m_122029_(),
                center.m_122024_()
        };

        for (BlockPos pos : candidates) {
            BlockState currentState = level.m_8055_(pos);
            BlockState belowState = level.m_8055_(pos.m_7495_());
            if (currentState.m_247087_() && belowState.m_280296_()) {
                return pos;
            }
        }

        return null;
    }
}
