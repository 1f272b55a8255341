// Stand-in for the game's Block class: state definition and default state, placement, drops and the static shape helpers.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The hooks with empty bodies, among them the one marked fallOn, do nothing in this stub, whereas
 * the game's fallOn deals fall damage to the entity.
 */
public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.m_61101_(Block::m_49966_, BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    // createBlockStateDefinition
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    // registerDefaultState
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    // defaultBlockState
    public final BlockState m_49966_() {
        return defaultState;
    }

    // getStateDefinition
    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    // getStateForPlacement
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    // setPlacedBy
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    // playerWillDestroy
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    // playerDestroy: drops the block's item (unless creative, which the caller decides)
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable net.minecraft.world.level.block.entity.BlockEntity blockEntity, ItemStack tool) {
        // Only drops one of the block's own item, whereas the game also awards the mined stat,
        // adds exhaustion and passes the tool and block entity to the loot roll.
        m_49950_(state, level, pos);
    }

    // stepOn
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    // fallOn
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
    }

    // animateTick (client effects)
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    // appendHoverText
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
    }

    // asItem
    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    // getDescriptionId
    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    // getName
    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    // tag check behind BlockState.is(TagKey): membership by this block's registry id
    public boolean isInTag(TagKey<Block> tag) {
        return tag.contains(this);
    }

    // box: a shape from pixel coordinates (0..16)
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    // isShapeFullBlock
    public static boolean m_49918_(VoxelShape shape) {
        if (shape.m_83281_()) {
            return false;
        }
        List<AABB> boxes = shape.m_83299_();
        // A shape counts as full when one box covers the whole cube, whereas the game needs the
        // shape to equal the cube exactly.
        for (AABB box : boxes) {
            if (box.f_82288_ <= 0 && box.f_82289_ <= 0 && box.f_82290_ <= 0 && box.f_82291_ >= 1 && box.f_82292_ >= 1 && box.f_82293_ >= 1) {
                return true;
            }
        }
        return false;
    }

    /** Whether one box of the shape covers the whole face on that side. */
    public static boolean isFaceFull(VoxelShape shape, Direction side) {
        if (shape.m_83281_()) {
            return false;
        }
        for (AABB b : shape.m_83299_()) {
            boolean covers = switch (side) {
                case DOWN -> b.f_82289_ <= 0 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                case UP -> b.f_82292_ >= 1 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                case NORTH -> b.f_82290_ <= 0 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                case SOUTH -> b.f_82293_ >= 1 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                case WEST -> b.f_82288_ <= 0 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                case EAST -> b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
            };
            if (covers) {
                return true;
            }
        }
        return false;
    }

    // canSupportCenter: the collision shape reaches the middle of that face
    public static boolean m_49863_(LevelReader level, BlockPos pos, Direction side) {
        // Checks for one collision box over the middle 7..9 pixels, whereas the game asks
        // isFaceSturdy with center support and refuses the bottom of blocks tagged
        // unstable_bottom_center.
        VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
        double lo = 7.0 / 16.0;
        double hi = 9.0 / 16.0;
        for (AABB b : shape.m_83299_()) {
            boolean covers = switch (side) {
                case DOWN -> b.f_82289_ <= 0 && b.f_82288_ <= lo && b.f_82291_ >= hi && b.f_82290_ <= lo && b.f_82293_ >= hi;
                case UP -> b.f_82292_ >= 1 && b.f_82288_ <= lo && b.f_82291_ >= hi && b.f_82290_ <= lo && b.f_82293_ >= hi;
                case NORTH -> b.f_82290_ <= 0 && b.f_82288_ <= lo && b.f_82291_ >= hi && b.f_82289_ <= lo && b.f_82292_ >= hi;
                case SOUTH -> b.f_82293_ >= 1 && b.f_82288_ <= lo && b.f_82291_ >= hi && b.f_82289_ <= lo && b.f_82292_ >= hi;
                case WEST -> b.f_82288_ <= 0 && b.f_82290_ <= lo && b.f_82293_ >= hi && b.f_82289_ <= lo && b.f_82292_ >= hi;
                case EAST -> b.f_82291_ >= 1 && b.f_82290_ <= lo && b.f_82293_ >= hi && b.f_82289_ <= lo && b.f_82292_ >= hi;
            };
            if (covers) {
                return true;
            }
        }
        return false;
    }

    // canSupportRigidBlock
    public static boolean m_49936_(BlockGetter level, BlockPos pos) {
        // The game asks isFaceSturdy with rigid support here instead.
        return level.m_8055_(pos).m_60783_(level, pos, Direction.UP);
    }

    // popResource: drops the stack as an item entity at the block's centre
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Spawns the drop at the exact centre and does not check the block-drops game rule,
        // whereas the game jitters the position and honours that rule.
        if (level.f_46443_ || stack.m_41619_()) {
            return;
        }
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    // dropResources: the block's own item, one of it
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {
        // Drops one of the block's own item instead of rolling its loot table as the game does.
        if (level instanceof ServerLevel && !state.m_60734_().f_60439_.noLootTableSet()) {
            Item item = state.m_60734_().m_5456_();
            if (item != null && item != net.minecraft.world.item.Items.f_41852_) {
                m_49840_(level, pos, new ItemStack(item));
            }
        }
    }

    // updateOrDestroy
    public static void m_49902_(BlockState oldState, BlockState newState, net.minecraft.world.level.LevelAccessor level, BlockPos pos, int flags) {
        if (newState != oldState) {
            if (newState.m_60795_()) {
                if (!level.m_5776_()) {
                    level.m_46953_(pos, (flags & 32) == 0, null);
                }
            } else {
                level.m_7731_(pos, newState, flags & -33);
            }
        }
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}
