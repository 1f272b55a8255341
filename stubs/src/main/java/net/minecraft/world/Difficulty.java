// Stand-in for the game's Difficulty enum: peaceful/easy/normal/hard.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL(0), EASY(1), NORMAL(2), HARD(3);

    private final int id;

    Difficulty(int id) {
        this.id = id;
    }

    // getId
    public int m_19028_() {
        return id;
    }

    // getKey
    public String m_19036_() {
        return name().toLowerCase(Locale.ROOT);
    }

    // byId
    public static Difficulty m_19029_(int id) {
        return values()[Math.floorMod(id, 4)];
    }
}
