// Stand-in for the game's DyeColor enum: the sixteen dye colours with id, name and text colour.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0, "white", 0xFFFFFF),
    ORANGE(1, "orange", 0xFF681F),
    MAGENTA(2, "magenta", 0xFF00FF),
    LIGHT_BLUE(3, "light_blue", 0x9AC0CD),
    YELLOW(4, "yellow", 0xFFFF00),
    LIME(5, "lime", 0xBFFF00),
    PINK(6, "pink", 0xFF69B4),
    GRAY(7, "gray", 0x808080),
    LIGHT_GRAY(8, "light_gray", 0xD3D3D3),
    CYAN(9, "cyan", 0x00FFFF),
    PURPLE(10, "purple", 0xA020F0),
    BLUE(11, "blue", 0x0000FF),
    BROWN(12, "brown", 0x8B4513),
    GREEN(13, "green", 0x00FF00),
    RED(14, "red", 0xFF0000),
    BLACK(15, "black", 0x000000);

    private final int id;
    private final String name;
    private final int textColor;

    DyeColor(int id, String name, int textColor) {
        this.id = id;
        this.name = name;
        this.textColor = textColor;
    }

    public int m_41060_() { // getId
        return this.id;
    }

    public String m_41065_() { // getName
        return this.name;
    }

    public int m_41071_() { // getTextColor
        return this.textColor;
    }

    public static DyeColor m_41053_(int id) { // byId (WHITE when out of range)
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
