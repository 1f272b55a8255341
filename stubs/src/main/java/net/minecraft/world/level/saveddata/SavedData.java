// Stand-in for the game's SavedData class: level data saved as NBT, with a dirty flag.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    // save(tag)
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty
    public void m_77762_() {
        m_77760_(true);
    }

    // setDirty(value)
    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    // isDirty
    public boolean m_77764_() {
        return dirty;
    }

    // save(file): writes {data: ..., DataVersion: 3465} gzip-compressed when dirty
    public void m_77757_(File file) {
        if (!m_77764_()) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            // A failed write throws here and leaves the flag set; the game's SavedData logs the
            // error and clears the flag anyway.
            throw new UncheckedIOException(e);
        }
        m_77760_(false);
    }
}
