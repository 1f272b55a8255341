/*
 * Runs a temperature-driven block that switches among three phases, spreads into water and nearby
 * blocks, and affects living entities inside it. Placement and most conversions go through
 * forEnvironment, which calls resolvePhase, which reads estimateCelsius, so a new block usually
 * takes the phase its own position implies. m_6807_ schedules the first tick, and
 * updatePhaseAndSpread queues another tick on every call, so one tick keeps leading to the next.
 * m_213898_ runs the same routine with the scheduled flag false, so spreading then needs extra
 * rolls. Shapes, particles and entity effects read only the stored PHASE value.
 */
package com.soldemex.scpoutline.block;

import com.soldemex.scpoutline.registry.ModMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Scp009Block extends Block {
    public static final int PHASE_VAPOR = 0;
    public static final int PHASE_LIQUID = 1;
    public static final int PHASE_SOLID = 2;
    /**
     * PHASE spans 0..2, so the three constants are its only values; the switches below send
     * anything that is not vapor or solid to the liquid branch.
     */
    public static final IntegerProperty PHASE = IntegerProperty.m_61631_("phase", PHASE_VAPOR, PHASE_SOLID);
    /**
     * Delay used for the first scheduled tick and for the liquid phase; vapor and solid use their
     * own values in updatePhaseAndSpread.
     */
    private static final int BASE_TICK_RATE = 10;
    /**
     * Liquid is 10/16 of a block tall and vapor 6/16, both over the full footprint; they are used
     * only as outline shapes.
     */
    private static final VoxelShape LIQUID_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 10.0D, 16.0D);
    private static final VoxelShape VAPOR_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 6.0D, 16.0D);

    public Scp009Block() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.25F)
                .m_60918_(SoundType.f_56744_)
                .m_60955_()
                .m_60977_());
        // Default state is liquid; server-side placement replaces it with the phase that fits the
        // environment.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(PHASE, PHASE_LIQUID));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The temperature estimate needs a ServerLevel, so in any other level the block falls back
        // to liquid.
        if (context.m_43725_() instanceof ServerLevel serverLevel) {
            return forEnvironment(this, serverLevel, context.m_8083_());
        }
        return this.m_49966_().m_61124_(PHASE, PHASE_LIQUID);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Starts the tick chain with a delay of BASE_TICK_RATE plus a random extra bounded by 5.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            serverLevel.m_186460_(pos, this, BASE_TICK_RATE + serverLevel.f_46441_.m_188503_(5));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Passing true lets liquid and solid spread on every call without their extra roll.
        updatePhaseAndSpread(state, level, pos, random, true);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Passing false means liquid spreads only on a 0 out of bound 3 and solid only on a 0 out
        // of bound 2.
        updatePhaseAndSpread(state, level, pos, random, false);
    }

    /**
     * Resolves the phase again from the current surroundings and writes the state with flag 3 only
     * when it differs. It then handles water unless the phase is vapor, spreads according to the
     * phase, and always schedules another tick.
     */
    private void updatePhaseAndSpread(BlockState state, ServerLevel level, BlockPos pos,
                                       RandomSource random, boolean scheduled) {
        BlockState current = state;
        int phase = resolvePhase(level, pos);
        if (state.m_61143_(PHASE) != phase) {
            current = state.m_61124_(PHASE, phase);
            level.m_7731_(pos, current, 3);
        }

        // Vapor never touches water; liquid and solid both do.
        if (phase != PHASE_VAPOR) {
            contaminateAdjacentWater(level, pos, random);
        }

        if (phase == PHASE_LIQUID && (scheduled || random.m_188503_(3) == 0)) {
            spreadLiquid(level, pos, random);
        } else if (phase == PHASE_SOLID && (scheduled || random.m_188503_(2) == 0)) {
            spreadSolidCrystallization(level, pos, random);
        }

        // Vapor rechecks soonest and solid latest; for example, a solid block waits 18 plus a
        // random extra bounded by 6.
        int nextTickDelay = switch (phase) {
            case PHASE_VAPOR -> 6;
            case PHASE_SOLID -> 18;
            default -> BASE_TICK_RATE;
        };
        level.m_186460_(pos, this, nextTickDelay + random.m_188503_(6));
    }

    /** Converts adjacent water to SCP-009; if no random roll succeeds, the first adjacent water is converted. */
    private void contaminateAdjacentWater(ServerLevel level, BlockPos pos, RandomSource random) {
        // First try each adjacent water block with a probabilistic roll
        boolean converted = false;
        // The fallback loop repeats this same array, so it converts the first water neighbour in
        // this order.
        for (BlockPos near : new BlockPos[]{
                pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_(),
                pos.m_7494_(), pos.m_7495_()
        }) {
            BlockState nearState = level.m_8055_(near);
            // Each water neighbour is rolled on its own, so several can convert in one call.
            if (nearState.m_60819_().m_205070_(FluidTags.f_13131_) && random.m_188503_(3) == 0) {
                level.m_7731_(near, forEnvironment(this, level, near), 3);
                converted = true;
            }
        }
        // Makes sure at least one neighbour converts in each call whenever any neighbour holds
        // water.
        if (!converted) {
            for (BlockPos near : new BlockPos[]{
                    pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_(),
                    pos.m_7494_(), pos.m_7495_()
            }) {
                BlockState nearState = level.m_8055_(near);
                if (nearState.m_60819_().m_205070_(FluidTags.f_13131_)) {
                    level.m_7731_(near, forEnvironment(this, level, near), 3);
                    break;
                }
            }
        }
    }

    private void spreadLiquid(ServerLevel level, BlockPos pos, RandomSource random) {
        // Only five targets: m_7494_, which appears in the other neighbour arrays, is left out, so
        // liquid never spreads that way.
        BlockPos[] targets = {
                pos.m_122012_(), pos.m_122019_(),
                pos.m_122029_(), pos.m_122024_(),
                pos.m_7495_()
        };
        for (BlockPos near : targets) {
            // The 0-out-of-4 roll is made per target, and a failed roll moves on to the next one;
            // the break caps it at one placement per call.
            if (canSpreadTo(level, near) && random.m_188503_(4) == 0) {
                level.m_7731_(near, forEnvironment(this, level, near), 3);
                break;
            }
        }
    }

    private void spreadSolidCrystallization(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos[] targets = {
                pos.m_122012_(), pos.m_122019_(),
                pos.m_122029_(), pos.m_122024_(),
                pos.m_7494_(), pos.m_7495_()
        };
        for (BlockPos near : targets) {
            BlockState nearState = level.m_8055_(near);
            // Copies of this block and neighbours that pass m_155947_ are never overwritten.
            if (nearState.m_60713_(this) || nearState.m_155947_()) {
                continue;
            }
            // Water converts with no roll and ends the pass; it takes the environment's phase,
            // which need not be solid.
            if (nearState.m_60819_().m_205070_(FluidTags.f_13131_)) {
                level.m_7731_(near, forEnvironment(this, level, near), 3);
                break;
            }
            // Other targets must pass m_247087_, fail m_60795_ and roll 0 out of 6; they are
            // forced solid whatever the temperature at that spot.
            if (nearState.m_247087_() && !nearState.m_60795_() && random.m_188503_(6) == 0) {
                level.m_7731_(near, this.m_49966_().m_61124_(PHASE, PHASE_SOLID), 3);
                break;
            }
        }
    }

    /**
     * Same exclusions as crystallisation; water is always accepted, and other blocks need
     * m_247087_ and an m_60800_ value of at least 0.
     */
    private boolean canSpreadTo(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(this) || state.m_155947_()) {
            return false;
        }
        if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
            return true;
        }
        return state.m_247087_() && state.m_60800_(level, pos) >= 0.0F;
    }

    /**
     * Shared by placement and spreading, so a converted block starts in the phase of its own
     * position, not its source's.
     */
    public static BlockState forEnvironment(Scp009Block block, ServerLevel level, BlockPos pos) {
        return block.m_49966_().m_61124_(PHASE, resolvePhase(level, pos));
    }

    /**
     * Warmth gives solid: above 0 is solid, below -100 is vapor, and everything from -100 to 0
     * inclusive is liquid.
     */
    public static int resolvePhase(ServerLevel level, BlockPos pos) {
        double celsius = estimateCelsius(level, pos);
        if (celsius > 0.0D) {
            return PHASE_SOLID;
        }
        if (celsius < -100.0D) {
            return PHASE_VAPOR;
        }
        return PHASE_LIQUID;
    }

    /** Rough temperature from biome, sky exposure, rain and adjacent hot or cold blocks. */
    private static double estimateCelsius(ServerLevel level, BlockPos pos) {
        float biomeTemp = level.m_204166_(pos).m_203334_().m_47554_();
        // Maps the biome value linearly, with 0.15 giving 0 and each 0.1 worth 4; for example, 0.8
        // gives (0.8 - 0.15) * 40 = 26, which alone resolves to solid.
        double celsius = (biomeTemp - 0.15D) * 40.0D;
        // When m_45527_ holds, adds 2 or subtracts 3 depending on m_46461_; when m_46758_ holds, 4
        // more is subtracted.
        if (level.m_45527_(pos)) {
            celsius += level.m_46461_() ? 2.0D : -3.0D;
        }
        if (level.m_46758_(pos)) {
            celsius -= 4.0D;
        }
        // Each of the six neighbours adjusts the value on its own, so effects stack; for example,
        // biome -0.5 gives -26, and three neighbours from the cold list bring it to -116, which
        // resolves to vapor.
        for (BlockPos near : new BlockPos[]{pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_(), pos.m_7494_(), pos.m_7495_()}) {
            BlockState nearState = level.m_8055_(near);
            // A neighbour in either hot group adds 35 once, even if it matches both tests.
            if (nearState.m_60819_().m_205070_(FluidTags.f_13132_) || nearState.m_204336_(BlockTags.f_13076_)) {
                celsius += 35.0D;
            }
            // Any one of the six listed blocks subtracts 30 per neighbour.
            if (nearState.m_60713_(Blocks.f_152499_) || nearState.m_60713_(Blocks.f_50126_)
                    || nearState.m_60713_(Blocks.f_50568_) || nearState.m_60713_(Blocks.f_50354_)
                    || nearState.m_60713_(Blocks.f_50127_) || nearState.m_60713_(Blocks.f_50125_)) {
                celsius -= 30.0D;
            }
        }
        return celsius;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        // Effects apply only when level.f_46443_ is false and the entity is living.
        if (level.f_46443_ || !(entity instanceof LivingEntity living)) {
            return;
        }
        // Players that pass m_7500_ or m_5833_ are exempt.
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }

        int phase = state.m_61143_(PHASE);
        // Vapor gives 120 ticks of contamination at amplifier 0, with no other effect.
        if (phase == PHASE_VAPOR) {
            living.m_7292_(new MobEffectInstance(ModMobEffects.SCP009_CONTAMINATION.get(), 120, 0, false, true));
            return;
        }
        // Liquid gives 200 ticks of contamination and adds 16 to the m_146888_ value, capped at
        // m_146891_.
        if (phase == PHASE_LIQUID) {
            living.m_7292_(new MobEffectInstance(ModMobEffects.SCP009_CONTAMINATION.get(), 200, 0, false, true));
            living.m_146917_(Math.min(living.m_146891_(), living.m_146888_() + 16));
            return;
        }

        // Solid deals 2 damage, applies MobEffects.f_19597_ for 80 ticks at amplifier 2, and adds
        // 32 to the same capped value on each call.
        living.m_6469_(level.m_269111_().m_269109_(), 2.0F);
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2, false, true));
        living.m_146917_(Math.min(living.m_146891_(), living.m_146888_() + 32));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Liquid shows no particles; solid spawns one on a 0 out of 3, and vapor on a 0 out of 2.
        int phase = state.m_61143_(PHASE);
        if (phase == PHASE_SOLID) {
            if (random.m_188503_(3) == 0) {
                // Solid dust starts at a random spot across the block, at a height of 0.75 plus up
                // to 0.2; vapor particles start at 0.2 plus up to 0.5.
                level.m_7106_(
                        DustParticleOptions.f_123656_,
                        pos.m_123341_() + random.m_188500_(),
                        pos.m_123342_() + 0.75D + random.m_188500_() * 0.2D,
                        pos.m_123343_() + random.m_188500_(),
                        0.0D, 0.01D, 0.0D
                );
            }
        } else if (phase == PHASE_VAPOR) {
            if (random.m_188503_(2) == 0) {
                level.m_7106_(
                        ParticleTypes.f_123796_,
                        pos.m_123341_() + random.m_188500_(),
                        pos.m_123342_() + 0.2D + random.m_188500_() * 0.5D,
                        pos.m_123343_() + random.m_188500_(),
                        0.0D, 0.01D, 0.0D
                );
            }
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(PHASE)) {
            case PHASE_VAPOR -> VAPOR_SHAPE;
            case PHASE_SOLID -> Shapes.m_83144_();
            default -> LIQUID_SHAPE;
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only solid gets a full collision box; other phases return Shapes.m_83040_ instead of
        // their outline shapes.
        return state.m_61143_(PHASE) == PHASE_SOLID ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // PHASE has to be registered here before the constructor can set it on the default state.
        builder.m_61104_(PHASE);
    }
}
