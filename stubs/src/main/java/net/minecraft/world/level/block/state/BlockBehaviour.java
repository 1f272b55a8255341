// Stand-in for the game's BlockBehaviour class: block settings (Properties) and the overridable block hooks with the game's defaults.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_; // properties
    protected final boolean f_60443_;     // hasCollision
    protected final float f_60444_;       // explosionResistance
    protected final boolean f_60445_;     // isRandomlyTicking
    protected final SoundType f_60446_;   // soundType
    protected final float f_60447_;       // friction
    protected final float f_60448_;       // speedFactor
    protected final float f_60449_;       // jumpFactor

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
        this.f_60444_ = properties.explosionResistance;
        this.f_60445_ = properties.isRandomlyTicking;
        this.f_60446_ = properties.soundType;
        this.f_60447_ = properties.friction;
        this.f_60448_ = properties.speedFactor;
        this.f_60449_ = properties.jumpFactor;
    }

    // ---- plain readers of the settings ----

    public float destroyTime() {
        return f_60439_.destroyTime;
    }

    public boolean requiresCorrectTool() {
        return f_60439_.requiresCorrectToolForDrops;
    }

    public boolean isAirBlock() {
        return f_60439_.isAir;
    }

    public boolean isReplaceable() {
        return f_60439_.replaceable;
    }

    public boolean canOcclude() {
        return f_60439_.canOcclude;
    }

    public boolean ignitedByLava() {
        return f_60439_.ignitedByLava;
    }

    public int lightEmission(BlockState state) {
        return f_60439_.lightEmission.applyAsInt(state);
    }

    public boolean hasCollision() {
        return f_60443_;
    }

    // getExplosionResistance
    public float m_7325_() {
        return f_60444_;
    }

    // getFriction
    public float m_49958_() {
        return f_60447_;
    }

    // getSpeedFactor
    public float m_49961_() {
        return f_60448_;
    }

    // getJumpFactor
    public float m_49964_() {
        return f_60449_;
    }

    // properties
    public Properties properties() {
        return f_60439_;
    }

    /** Default redstone conductor rule: a full collision cube that is not itself a signal source. */
    public boolean isRedstoneConductor(BlockState state, BlockGetter level, BlockPos pos) {
        if (f_60439_.isRedstoneConductor != null) {
            return f_60439_.isRedstoneConductor.m_61035_(state, level, pos);
        }
        return !state.m_60803_() && Block.m_49918_(state.m_60812_(level, pos));
    }

    /** isSolid: something an entity can stand on (non-empty collision that is not replaceable). */
    public boolean isSolidBlock(BlockState state) {
        // Only the settings flags decide here. The game works solidity out from each state's
        // collision shape: an empty shape is never solid, and any other shape is solid only if its
        // bounds are large or tall enough. So a low block that collides counts as solid in this
        // stub but not in the game. A replaceable block with a full cube is the reverse: solid in
        // the game, not here.
        if (f_60439_.forceSolidOn) {
            return true;
        }
        if (f_60439_.forceSolidOff || isAirBlock() || isReplaceable() || !f_60443_) {
            return false;
        }
        return true;
    }

    // ---- overridable hooks, with the game's default behaviour ----

    // isRandomlyTicking
    public boolean m_6724_(BlockState state) {
        return f_60445_;
    }

    // getSoundType (state)
    public SoundType m_49962_(BlockState state) {
        return f_60446_;
    }

    // use
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // attack
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    // entityInside
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    // onPlace
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    // onRemove: a block entity goes away when its block is replaced by another block
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    // neighborChanged
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block fromBlock, BlockPos fromPos, boolean isMoving) {
    }

    // updateShape
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    // canSurvive
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // canBeReplaced(state, context)
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return state.m_247087_() && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(((Block) this).m_5456_()));
    }

    // getShape
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    // getCollisionShape
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    // getVisualShape
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5939_(state, level, pos, context);
    }

    // tick (scheduled)
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    // randomTick
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    // isSignalSource
    public boolean m_7899_(BlockState state) {
        return false;
    }

    // getSignal
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    // getDirectSignal
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    // rotate
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    // mirror
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    // getRenderShape
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // getLightBlock
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Only the occlusion flag counts here, giving 15 or 0. The game gives the level's maximum
        // light level only when the state renders as a full solid block. Otherwise it gives 0 if
        // skylight passes straight down through the state and 1 if it does not.
        return canOcclude() ? 15 : 0;
    }

    // getFluidState
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** Tests a state at a position (used for the redstone-conductor setting). */
    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        float destroyTime;
        float explosionResistance;
        boolean isRandomlyTicking;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        boolean requiresCorrectToolForDrops;
        boolean isAir;
        boolean replaceable;
        boolean ignitedByLava;
        boolean forceSolidOn;
        boolean forceSolidOff;
        boolean dynamicShape;
        boolean noLootTable;
        StatePredicate isRedstoneConductor;

        protected Properties() {
        }

        public boolean noLootTableSet() {
            return noLootTable;
        }

        // of
        public static Properties m_284310_() {
            return new Properties();
        }

        // copy
        public static Properties m_60926_(BlockBehaviour block) {
            Properties source = block.f_60439_;
            Properties p = new Properties();
            p.hasCollision = source.hasCollision;
            p.canOcclude = source.canOcclude;
            p.destroyTime = source.destroyTime;
            p.explosionResistance = source.explosionResistance;
            p.isRandomlyTicking = source.isRandomlyTicking;
            p.soundType = source.soundType;
            p.lightEmission = source.lightEmission;
            p.friction = source.friction;
            p.speedFactor = source.speedFactor;
            p.jumpFactor = source.jumpFactor;
            p.requiresCorrectToolForDrops = source.requiresCorrectToolForDrops;
            p.isAir = source.isAir;
            p.replaceable = source.replaceable;
            p.ignitedByLava = source.ignitedByLava;
            p.forceSolidOn = source.forceSolidOn;
            p.forceSolidOff = source.forceSolidOff;
            p.dynamicShape = source.dynamicShape;
            p.isRedstoneConductor = source.isRedstoneConductor;
            return p;
        }

        // noCollission
        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        // noOcclusion
        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        // friction
        public Properties m_60911_(float value) {
            friction = value;
            return this;
        }

        // speedFactor
        public Properties m_60956_(float value) {
            speedFactor = value;
            return this;
        }

        // jumpFactor
        public Properties m_60967_(float value) {
            jumpFactor = value;
            return this;
        }

        // sound
        public Properties m_60918_(SoundType type) {
            soundType = type;
            return this;
        }

        // lightLevel
        public Properties m_60953_(ToIntFunction<BlockState> emission) {
            lightEmission = emission;
            return this;
        }

        // strength(destroyTime, explosionResistance)
        public Properties m_60913_(float destroy, float resistance) {
            destroyTime = destroy;
            explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        // instabreak
        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        // strength(value)
        public Properties m_60978_(float value) {
            return m_60913_(value, value);
        }

        // destroyTime
        public Properties m_155954_(float value) {
            destroyTime = value;
            return this;
        }

        // explosionResistance
        public Properties m_155956_(float value) {
            explosionResistance = Math.max(0.0F, value);
            return this;
        }

        // randomTicks
        public Properties m_60977_() {
            isRandomlyTicking = true;
            return this;
        }

        // dynamicShape
        public Properties m_60988_() {
            dynamicShape = true;
            return this;
        }

        // noLootTable
        public Properties m_222994_() {
            noLootTable = true;
            return this;
        }

        // air
        public Properties m_60996_() {
            isAir = true;
            return this;
        }

        // requiresCorrectToolForDrops
        public Properties m_60999_() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        // replaceable
        public Properties m_280170_() {
            replaceable = true;
            return this;
        }

        // ignitedByLava
        public Properties m_278183_() {
            ignitedByLava = true;
            return this;
        }

        // forceSolidOn
        public Properties m_280606_() {
            forceSolidOn = true;
            return this;
        }

        // forceSolidOff
        public Properties m_280574_() {
            forceSolidOff = true;
            return this;
        }

        // isRedstoneConductor
        public Properties m_60924_(StatePredicate predicate) {
            isRedstoneConductor = predicate;
            return this;
        }

        // emissiveRendering / isViewBlocking / isSuffocating: drawing and suffocation settings, kept as accepted calls
        public Properties m_60991_(StatePredicate predicate) {
            // These three setters drop their predicate and return the settings unchanged. The game
            // stores each one, so emissive drawing, view blocking and suffocation rules passed in
            // here have no effect in this stub.
            return this;
        }

        public Properties m_60971_(StatePredicate predicate) {
            return this;
        }

        public Properties m_60960_(StatePredicate predicate) {
            return this;
        }
    }
}
