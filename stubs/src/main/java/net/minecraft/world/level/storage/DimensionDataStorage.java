// Stand-in for the game's DimensionDataStorage class: one SavedData instance per id for a level, optionally backed by <folder>/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    @Nullable
    private final File dataFolder;

    public DimensionDataStorage(@Nullable File dataFolder) {
        this.dataFolder = dataFolder;
    }

    // computeIfAbsent(load, create, id)
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        T existing = m_164858_(load, id);
        if (existing != null) {
            return existing;
        }
        T created = create.get();
        m_164855_(id, created);
        return created;
    }

    // get(load, id): the cached instance, else the one read from disk, else null
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String id) {
        SavedData data = cache.get(id);
        if (data == null && !cache.containsKey(id)) {
            data = readSavedData(load, id);
            cache.put(id, data);
        }
        return (T) data;
    }

    @Nullable
    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String id) {
        if (dataFolder == null) {
            return null;
        }
        File file = new File(dataFolder, id + ".dat");
        if (!file.exists()) {
            return null;
        }
        try {
            CompoundTag root = NbtIo.m_128937_(file);
            return load.apply(root.m_128469_("data"));
        } catch (IOException e) {
            // An unreadable file throws here; the game's storage logs the error and returns null,
            // and it updates the tag with its data fixer before loading.
            throw new UncheckedIOException(e);
        }
    }

    // set
    public void m_164855_(String id, SavedData data) {
        cache.put(id, data);
    }

    // save: writes every dirty entry (only when backed by a folder)
    public void m_78151_() {
        if (dataFolder == null) {
            return;
        }
        dataFolder.mkdirs();
        cache.forEach((id, data) -> {
            if (data != null) {
                data.m_77757_(new File(dataFolder, id + ".dat"));
            }
        });
    }
}
