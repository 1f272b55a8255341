// Stand-in for the game's FallingBlockEntity class: a block state that falls and is placed where it lands (or dropped as an item when it can't be).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
    private BlockState blockState = Blocks.f_50069_.m_49966_();
    public int f_31942_; // time
    public boolean f_31943_ = true; // dropItem
    private boolean cancelDrop;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        m_6034_(x, y, z);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
    }

    /** Turns the block at pos into a falling entity: the block becomes air and the entity is added to the level. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { // fall
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, state);
        // This always leaves air, unlike Minecraft, which leaves the block's fluid behind when it
        // was waterlogged.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState m_31980_() { // getBlockState
        return blockState;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        ++f_31942_;
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        if (!m_9236_().f_46443_) {
            BlockPos pos = m_20183_();
            if (m_20096_()) {
                m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
                BlockState here = m_9236_().m_8055_(pos);
                // Placement depends only on the block at pos; Minecraft also needs the state to
                // survive there with something to rest on below, and runs the block's landing
                // hook.
                if (!cancelDrop && (here.m_60795_() || here.m_247087_())) {
                    m_9236_().m_7731_(pos, blockState, 3);
                    m_146870_();
                } else {
                    m_146870_();
                    // The doEntityDrops game rule is not consulted here, unlike Minecraft.
                    if (f_31943_) {
                        m_19998_(blockState.m_60734_());
                    }
                }
            } else if (f_31942_ > 600 || m_20186_() < m_9236_().m_141937_()) {
                if (f_31943_) {
                    m_19998_(blockState.m_60734_());
                }
                m_146870_();
            }
        }
        m_20256_(m_20184_().m_82490_(0.98D));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
        tag.m_128405_("Time", f_31942_);
        tag.m_128379_("DropItem", f_31943_);
        tag.m_128379_("CancelDrop", cancelDrop);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.blockState = NbtUtils.m_247651_(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockState"));
        this.f_31942_ = tag.m_128451_("Time");
        if (tag.m_128425_("DropItem", 99)) {
            this.f_31943_ = tag.m_128471_("DropItem");
        }
        this.cancelDrop = tag.m_128471_("CancelDrop");
    }
}
