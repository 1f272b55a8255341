// Stand-in for the game's GameType enum: survival/creative/adventure/spectator with their ability rules.
package net.minecraft.world.level;

import java.util.Locale;

/**
 * Lacks the game's updatePlayerAbilities and display names, so modes set no player abilities here.
 */
public enum GameType {
    SURVIVAL(0), CREATIVE(1), ADVENTURE(2), SPECTATOR(3);

    private final int id;

    GameType(int id) {
        this.id = id;
    }

    // getId
    public int m_46392_() {
        return id;
    }

    // getName
    public String m_46405_() {
        return name().toLowerCase(Locale.ROOT);
    }

    // isBlockPlacingRestricted
    public boolean m_46407_() {
        return this == ADVENTURE || this == SPECTATOR;
    }

    // isCreative
    public boolean m_46408_() {
        return this == CREATIVE;
    }

    // isSurvival
    public boolean m_46409_() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    // byId
    public static GameType m_46393_(int id) {
        for (GameType t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        return SURVIVAL;
    }

    // byName
    public static GameType m_46400_(String name) {
        for (GameType t : values()) {
            if (t.m_46405_().equals(name)) {
                return t;
            }
        }
        return SURVIVAL;
    }
}
