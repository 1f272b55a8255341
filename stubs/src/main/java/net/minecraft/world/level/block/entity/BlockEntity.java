// Stand-in for the game's BlockEntity class: per-position block data with level/pos/state, NBT save/load and a changed flag.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;        // level
    protected final BlockPos f_58858_; // worldPosition
    protected boolean f_58859_;      // remove
    private BlockState blockState;
    private boolean changed;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    // getType
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    // getLevel
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    // setLevel
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    // hasLevel
    public boolean m_58898_() {
        return f_58857_ != null;
    }

    // getBlockPos
    public BlockPos m_58899_() {
        return f_58858_;
    }

    // getBlockState
    public BlockState m_58900_() {
        return blockState;
    }

    // setBlockState
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    // load
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) {
            this.persistentData = tag.m_128469_("ForgeData");
        }
    }

    // saveAdditional
    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
    }

    // saveWithoutMetadata
    public final CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    // saveWithId
    public final CompoundTag m_187482_() {
        CompoundTag tag = m_187480_();
        ResourceLocation id = BlockEntityType.m_58954_(type);
        if (id != null) {
            tag.m_128359_("id", id.toString());
        }
        return tag;
    }

    // saveWithFullMetadata
    public final CompoundTag m_187481_() {
        CompoundTag tag = m_187482_();
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    // getUpdateTag
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    // loadStatic: makes the block entity named by the tag's "id" and loads it
    @Nullable
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        if (id == null) {
            return null;
        }
        BlockEntityType<?> type = net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id);
        if (type == null || !type.m_155262_(state)) {
            return null;
        }
        // Exceptions from creating or loading propagate here, whereas the game catches them, logs
        // them and returns null.
        BlockEntity be = type.m_155264_(pos, state);
        if (be != null) {
            be.m_142466_(tag);
        }
        return be;
    }

    // setChanged
    public void m_6596_() {
        // Only sets the flag read by isChanged, while the game's setChanged marks the chunk as
        // needing a save and updates neighbouring comparators when a level is set.
        this.changed = true;
    }

    /** Whether setChanged was called since the flag was last cleared. */
    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        this.changed = false;
    }

    // isRemoved
    public boolean m_58901_() {
        return f_58859_;
    }

    // setRemoved
    public void m_7651_() {
        this.f_58859_ = true;
    }

    // clearRemoved
    public void m_6339_() {
        this.f_58859_ = false;
    }

    // Forge: the block entity's own extra data, saved under "ForgeData"
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // Forge: called when the block entity is added to a level
    public void onLoad() {
    }

    // Forge: called when the chunk holding it unloads
    public void onChunkUnloaded() {
    }
}
