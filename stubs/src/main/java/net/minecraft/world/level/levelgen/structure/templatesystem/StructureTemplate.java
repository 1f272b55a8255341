// Stand-in for the game's StructureTemplate class: size, block palette(s), blocks (with block-entity NBT) and entities, in the game's structure NBT layout; placing really sets the blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    /** One block of the template: relative position, state and block-entity NBT (may be null). */
    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }

    /** One entity of the template: relative position, block position and its saved NBT. */
    public record StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
    }

    private final List<List<StructureBlockInfo>> palettes = new ArrayList<>();
    private final List<StructureEntityInfo> entityInfoList = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;
    private String author = "?";

    // getSize
    public Vec3i m_163801_() {
        return size;
    }

    // setAuthor
    public void m_74612_(String author) {
        this.author = author;
    }

    // getAuthor
    public String m_74627_() {
        return author;
    }

    /** The blocks of the first palette. */
    public List<StructureBlockInfo> blocks() {
        return palettes.isEmpty() ? List.of() : palettes.get(0);
    }

    public List<StructureEntityInfo> entities() {
        return entityInfoList;
    }

    // fillFromWorld: copies the box [origin, origin + size) from the level (blocks, block-entity NBT, optionally entities)
    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, @Nullable Block toIgnore) {
        if (size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) {
            return;
        }
        BlockPos max = origin.m_121955_(size).m_7918_(-1, -1, -1);
        List<StructureBlockInfo> full = new ArrayList<>();
        List<StructureBlockInfo> withBe = new ArrayList<>();
        List<StructureBlockInfo> other = new ArrayList<>();
        for (int y = origin.m_123342_(); y <= max.m_123342_(); y++) {
            for (int z = origin.m_123343_(); z <= max.m_123343_(); z++) {
                // Blocks land in each list in y, z, x scan order and are never sorted, while the
                // game sorts each list by y, then x, then z.
                for (int x = origin.m_123341_(); x <= max.m_123341_(); x++) {
                    BlockPos world = new BlockPos(x, y, z);
                    BlockPos rel = new BlockPos(x - origin.m_123341_(), y - origin.m_123342_(), z - origin.m_123343_());
                    BlockState state = level.m_8055_(world);
                    if (toIgnore != null && state.m_60713_(toIgnore)) {
                        continue;
                    }
                    BlockEntity be = level.m_7702_(world);
                    if (be != null) {
                        withBe.add(new StructureBlockInfo(rel, state, be.m_187480_()));
                    } else if (!state.m_60838_(level, world) && !state.m_60795_()) {
                        other.add(new StructureBlockInfo(rel, state, null));
                    } else {
                        full.add(new StructureBlockInfo(rel, state, null));
                    }
                }
            }
        }
        List<StructureBlockInfo> all = new ArrayList<>(full);
        all.addAll(withBe);
        all.addAll(other);
        palettes.clear();
        palettes.add(all);
        entityInfoList.clear();
        if (withEntities) {
            AABB box = new AABB(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(), max.m_123341_() + 1, max.m_123342_() + 1, max.m_123343_() + 1);
            for (Entity e : level.m_6249_(null, box, e -> !(e instanceof Player))) {
                Vec3 rel = new Vec3(e.m_20185_() - origin.m_123341_(), e.m_20186_() - origin.m_123342_(), e.m_20189_() - origin.m_123343_());
                CompoundTag tag = new CompoundTag();
                e.m_20240_(tag);
                ResourceLocation type = EntityType.m_20613_(e.m_6095_());
                if (type != null) {
                    tag.m_128359_("id", type.toString());
                }
                BlockPos blockPos = new BlockPos((int) Math.floor(rel.f_82479_), (int) Math.floor(rel.f_82480_), (int) Math.floor(rel.f_82481_));
                entityInfoList.add(new StructureEntityInfo(rel, blockPos, tag));
            }
        }
        this.size = new Vec3i(size.m_123341_(), size.m_123342_(), size.m_123343_());
    }

    // placeInWorld: sets every template block (mirrored/rotated about the pivot) at pos + relative position; entities unless ignored
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (palettes.isEmpty()) {
            return false;
        }
        List<StructureBlockInfo> blocks = palettes.get(palettes.size() == 1 ? 0 : random.m_188503_(palettes.size()));
        if (blocks.isEmpty() && (settings.m_74408_() || entityInfoList.isEmpty())) {
            return false;
        }
        // No bounding box, block processors or fluid handling from the settings are applied here,
        // unlike the game's placement, which uses all three.
        for (StructureBlockInfo info : blocks) {
            BlockPos target = m_74563_(settings, info.pos()).m_121955_(pos);
            if (level.m_151570_(target)) {
                continue;
            }
            BlockState state = info.state().m_60715_(settings.m_74401_()).m_60717_(settings.m_74404_());
            if (info.nbt() != null) {
                level.m_7731_(target, net.minecraft.world.level.block.Blocks.f_50375_.m_49966_(), 20);
            }
            if (level.m_7731_(target, state, flags) && info.nbt() != null) {
                BlockEntity be = level.m_7702_(target);
                if (be != null) {
                    CompoundTag tag = info.nbt().m_6426_();
                    tag.m_128405_("x", target.m_123341_());
                    tag.m_128405_("y", target.m_123342_());
                    tag.m_128405_("z", target.m_123343_());
                    be.m_142466_(tag);
                    be.m_6596_();
                }
            }
        }
        if (!settings.m_74408_()) {
            for (StructureEntityInfo info : entityInfoList) {
                Vec3 relPos = transform(info.pos(), settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
                Vec3 world = relPos.m_82520_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                Optional<Entity> made = EntityType.m_20642_(info.nbt(), level.m_6018_());
                made.ifPresent(e -> {
                    // Entities keep their saved facing here, while the game also turns each entity
                    // by the mirror and the rotation.
                    e.m_7678_(world.f_82479_, world.f_82480_, world.f_82481_, e.m_146908_(), e.m_146909_());
                    level.m_6018_().m_47205_(e);
                });
            }
        }
        return true;
    }

    // calculateRelativePosition
    public static BlockPos m_74563_(StructurePlaceSettings settings, BlockPos pos) {
        return m_74593_(pos, settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
    }

    // transform(pos, mirror, rotation, pivot)
    public static BlockPos m_74593_(BlockPos target, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = target.m_123341_();
        int y = target.m_123342_();
        int z = target.m_123343_();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.m_123341_();
        int pz = pivot.m_123343_();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : target;
        };
    }

    // transform(Vec3, mirror, rotation, pivot)
    public static Vec3 transform(Vec3 target, Mirror mirror, Rotation rotation, BlockPos pivot) {
        double x = target.f_82479_;
        double y = target.f_82480_;
        double z = target.f_82481_;
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = 1.0 - z;
            case FRONT_BACK -> x = 1.0 - x;
            default -> mirrored = false;
        }
        int px = pivot.m_123341_();
        int pz = pivot.m_123343_();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new Vec3(px - pz + z, y, px + pz + 1 - x);
            case CLOCKWISE_90 -> new Vec3(px + pz + 1 - z, y, pz - px + x);
            case CLOCKWISE_180 -> new Vec3(px + px + 1 - x, y, pz + pz + 1 - z);
            default -> mirrored ? new Vec3(x, y, z) : target;
        };
    }

    // save: {size, palette | palettes, blocks, entities, DataVersion}
    public CompoundTag m_74618_(CompoundTag tag) {
        if (palettes.isEmpty()) {
            tag.m_128365_("blocks", new ListTag());
            tag.m_128365_("palette", new ListTag());
        } else {
            // One id map spans all palettes, and the same list is written once per palette, so
            // reloaded palettes all share one set of states; the game writes each palette with its
            // own states at the ids of the first palette's blocks.
            Map<BlockState, Integer> ids = new LinkedHashMap<>();
            List<Map<BlockState, Integer>> perPalette = new ArrayList<>();
            for (List<StructureBlockInfo> palette : palettes) {
                perPalette.add(ids);
                for (StructureBlockInfo info : palette) {
                    ids.putIfAbsent(info.state(), ids.size());
                }
            }
            ListTag blocksTag = new ListTag();
            for (StructureBlockInfo info : palettes.get(0)) {
                CompoundTag b = new CompoundTag();
                b.m_128365_("pos", intList(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_()));
                b.m_128405_("state", ids.get(info.state()));
                if (info.nbt() != null) {
                    b.m_128365_("nbt", info.nbt());
                }
                blocksTag.add(b);
            }
            tag.m_128365_("blocks", blocksTag);
            ListTag paletteTag = new ListTag();
            for (BlockState state : ids.keySet()) {
                paletteTag.add(writeBlockState(state));
            }
            if (palettes.size() == 1) {
                tag.m_128365_("palette", paletteTag);
            } else {
                ListTag all = new ListTag();
                for (int i = 0; i < palettes.size(); i++) {
                    all.add(paletteTag.m_6426_());
                }
                tag.m_128365_("palettes", all);
            }
        }
        ListTag entitiesTag = new ListTag();
        for (StructureEntityInfo info : entityInfoList) {
            CompoundTag e = new CompoundTag();
            ListTag p = new ListTag();
            p.add(DoubleTag.m_128500_(info.pos().f_82479_));
            p.add(DoubleTag.m_128500_(info.pos().f_82480_));
            p.add(DoubleTag.m_128500_(info.pos().f_82481_));
            e.m_128365_("pos", p);
            e.m_128365_("blockPos", intList(info.blockPos().m_123341_(), info.blockPos().m_123342_(), info.blockPos().m_123343_()));
            e.m_128365_("nbt", info.nbt());
            entitiesTag.add(e);
        }
        tag.m_128365_("entities", entitiesTag);
        tag.m_128365_("size", intList(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        // A fixed data version, while the game writes the running game's current one.
        tag.m_128405_("DataVersion", 3465);
        return tag;
    }

    // load(blocks, tag)
    public void m_248232_(HolderGetter<Block> blockLookup, CompoundTag tag) {
        palettes.clear();
        entityInfoList.clear();
        ListTag sizeTag = tag.m_128437_("size", Tag.TAG_INT);
        size = sizeTag.size() >= 3 ? new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2)) : Vec3i.f_123288_;
        ListTag blocksTag = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        if (tag.m_128425_("palettes", Tag.TAG_LIST)) {
            ListTag all = tag.m_128437_("palettes", Tag.TAG_LIST);
            for (int i = 0; i < all.size(); i++) {
                palettes.add(readBlocks(blockLookup, all.m_128744_(i), blocksTag));
            }
        } else {
            palettes.add(readBlocks(blockLookup, tag.m_128437_("palette", Tag.TAG_COMPOUND), blocksTag));
        }
        ListTag entitiesTag = tag.m_128437_("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entitiesTag.size(); i++) {
            CompoundTag e = entitiesTag.m_128728_(i);
            ListTag p = e.m_128437_("pos", Tag.TAG_DOUBLE);
            ListTag bp = e.m_128437_("blockPos", Tag.TAG_INT);
            if (e.m_128425_("nbt", Tag.TAG_COMPOUND) && p.size() >= 3) {
                BlockPos blockPos = bp.size() >= 3 ? new BlockPos(bp.m_128763_(0), bp.m_128763_(1), bp.m_128763_(2))
                        : new BlockPos((int) Math.floor(p.m_128772_(0)), (int) Math.floor(p.m_128772_(1)), (int) Math.floor(p.m_128772_(2)));
                entityInfoList.add(new StructureEntityInfo(new Vec3(p.m_128772_(0), p.m_128772_(1), p.m_128772_(2)), blockPos, e.m_128469_("nbt")));
            }
        }
    }

    private static List<StructureBlockInfo> readBlocks(HolderGetter<Block> blockLookup, ListTag paletteTag, ListTag blocksTag) {
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.m_247651_(blockLookup, paletteTag.m_128728_(i)));
        }
        List<StructureBlockInfo> out = new ArrayList<>();
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag b = blocksTag.m_128728_(i);
            ListTag p = b.m_128437_("pos", Tag.TAG_INT);
            int state = b.m_128451_("state");
            // Entries with a short pos or an out-of-range state id are dropped here, while the
            // game keeps such a block, with zeros for missing coordinates and air for an unknown
            // state id.
            if (p.size() < 3 || state < 0 || state >= palette.size()) {
                continue;
            }
            CompoundTag nbt = b.m_128425_("nbt", Tag.TAG_COMPOUND) ? b.m_128469_("nbt") : null;
            out.add(new StructureBlockInfo(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), palette.get(state), nbt));
        }
        return out;
    }

    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int v : values) {
            list.add(IntTag.m_128679_(v));
        }
        return list;
    }

    /** {Name: "ns:id", Properties: {name: value}} for a block state. */
    private static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        tag.m_128359_("Name", id == null ? "minecraft:air" : id.toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
                props.m_128365_(e.getKey().m_61708_(), StringTag.m_129297_(valueName(e.getKey(), e.getValue())));
            }
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Comparable value) {
        return property.m_6940_(value);
    }
}
