// Stand-in for the game's BlockState class: a block plus its property values; the behaviour calls delegate to the block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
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
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    // ---- property values ----

    // getValue
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) v;
    }

    // getOptionalValue
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> Optional<T> m_61145_(Property<T> property) {
        return Optional.ofNullable((T) values.get(property));
    }

    // setValue
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (old.equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        BlockState state = definition.stateFor(changed);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        return state;
    }

    // trySetValue
    public <T extends Comparable<T>, V extends T> BlockState m_263224_(Property<T> property, V value) {
        return values.containsKey(property) ? m_61124_(property, value) : this;
    }

    // hasProperty
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    // cycle
    public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
        T current = m_61143_(property);
        Collection<T> all = property.m_6908_();
        Iterator<T> it = all.iterator();
        while (it.hasNext()) {
            if (it.next().equals(current)) {
                return m_61124_(property, it.hasNext() ? it.next() : all.iterator().next());
            }
        }
        return this;
    }

    // getProperties
    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    // getValues
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    // ---- block identity ----

    // getBlock
    public Block m_60734_() {
        return owner;
    }

    // is(Block)
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    // is(TagKey)
    public boolean m_204336_(TagKey<Block> tag) {
        return owner.isInTag(tag);
    }

    // isAir
    public boolean m_60795_() {
        return owner.isAirBlock();
    }

    // hasBlockEntity
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    // getFluidState
    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    // liquid
    public boolean m_278721_() {
        // Liquid here means the state carries any non-empty fluid, so a block that holds a fluid
        // counts. The game instead reads a liquid flag from the block's settings, which such a
        // block lacks unless it is set.
        return !m_60819_().m_76178_();
    }

    // getSoundType
    public SoundType m_60827_() {
        return owner.m_49962_(this);
    }

    // Forge: getSoundType(level, pos, entity)
    public SoundType getSoundType(LevelReader level, BlockPos pos, @javax.annotation.Nullable Entity entity) {
        // Level, position and entity are ignored, and the per-state sound is returned. With Forge,
        // the game passes them on to the block's position-aware sound hook, which a block may
        // override.
        return owner.m_49962_(this);
    }

    // getLightEmission
    public int m_60791_() {
        return owner.lightEmission(this);
    }

    // isRandomlyTicking
    public boolean m_60823_() {
        return owner.m_6724_(this);
    }

    // canOcclude
    public boolean m_60815_() {
        return owner.canOcclude();
    }

    // getRenderShape
    public RenderShape m_60799_() {
        return owner.m_7514_(this);
    }

    // getDestroySpeed
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return owner.destroyTime();
    }

    // requiresCorrectToolForDrops
    public boolean m_60834_() {
        return owner.requiresCorrectTool();
    }

    // canBeReplaced()
    public boolean m_247087_() {
        return owner.isReplaceable();
    }

    // canBeReplaced(BlockPlaceContext)
    public boolean m_60629_(BlockPlaceContext context) {
        return owner.m_6864_(this, context);
    }

    // isSolid: its collision shape is not empty and it is not replaceable
    public boolean m_280296_() {
        return owner.isSolidBlock(this);
    }

    // blocksMotion
    public boolean m_280555_() {
        return owner.isSolidBlock(this) && !owner.isAirBlock();
    }

    // ignitedByLava
    public boolean m_278200_() {
        return owner.ignitedByLava();
    }

    // ---- shapes ----

    // getShape(level, pos)
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return owner.m_5940_(this, level, pos, CollisionContext.m_82749_());
    }

    // getShape(level, pos, context)
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5940_(this, level, pos, context);
    }

    // getCollisionShape(level, pos)
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    // getCollisionShape(level, pos, context)
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5939_(this, level, pos, context);
    }

    // getVisualShape
    public VoxelShape m_60771_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5909_(this, level, pos, context);
    }

    // isCollisionShapeFullBlock
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return Block.m_49918_(m_60812_(level, pos));
    }

    // isSolidRender
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return owner.canOcclude() && Block.m_49918_(m_60808_(level, pos));
    }

    // isFaceSturdy: the collision shape covers the whole face on that side
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
        return Block.isFaceFull(m_60812_(level, pos), direction);
    }

    // isRedstoneConductor
    public boolean m_60796_(BlockGetter level, BlockPos pos) {
        return owner.isRedstoneConductor(this, level, pos);
    }

    // isSuffocating
    public boolean m_60828_(BlockGetter level, BlockPos pos) {
        // Suffocation here reuses the redstone-conductor test. The game instead uses the block's
        // own suffocation setting, which by default needs a state that blocks motion and has a
        // full collision cube. So a block with a custom conductor rule can suffocate differently
        // than in the game.
        return owner.isRedstoneConductor(this, level, pos);
    }

    // ---- behaviour hooks ----

    // canSurvive
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    // updateShape
    public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighborState, level, pos, neighborPos);
    }

    // neighborChanged
    public void m_60690_(Level level, BlockPos pos, Block fromBlock, BlockPos fromPos, boolean isMoving) {
        owner.m_6861_(this, level, pos, fromBlock, fromPos, isMoving);
    }

    // onPlace
    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        owner.m_6807_(this, level, pos, oldState, isMoving);
    }

    // onRemove
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        owner.m_6810_(this, level, pos, newState, isMoving);
    }

    // tick (scheduled)
    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.m_213897_(this, level, pos, random);
    }

    // randomTick
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.m_213898_(this, level, pos, random);
    }

    // entityInside
    public void m_60682_(Level level, BlockPos pos, Entity entity) {
        owner.m_7892_(this, level, pos, entity);
    }

    // use
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    // attack
    public void m_60686_(Level level, BlockPos pos, Player player) {
        owner.m_6256_(this, level, pos, player);
    }

    // rotate
    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    // mirror
    public BlockState m_60715_(Mirror mirror) {
        return owner.m_6943_(this, mirror);
    }

    // isSignalSource
    public boolean m_60803_() {
        return owner.m_7899_(this);
    }

    // getSignal
    public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.m_6378_(this, level, pos, direction);
    }

    // getDirectSignal
    public int m_60775_(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.m_6376_(this, level, pos, direction);
    }

    // getLightBlock
    public int m_60739_(BlockGetter level, BlockPos pos) {
        return owner.m_7753_(this, level, pos);
    }

    @Override
    public String toString() {
        String props = values.isEmpty() ? "" : values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + nameOf(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
        return owner + props;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property property, Comparable value) {
        return property.m_6940_(value);
    }

    /** Every state of this state's block. */
    public List<BlockState> allStatesOfBlock() {
        return definition.m_61056_();
    }
}
