// Stand-in for the game's ChatFormatting enum: the colour and style codes with their names, chars and RGB values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public enum ChatFormatting {
    BLACK("BLACK", '0', 0, 0x000000),
    DARK_BLUE("DARK_BLUE", '1', 1, 0x0000AA),
    DARK_GREEN("DARK_GREEN", '2', 2, 0x00AA00),
    DARK_AQUA("DARK_AQUA", '3', 3, 0x00AAAA),
    DARK_RED("DARK_RED", '4', 4, 0xAA0000),
    DARK_PURPLE("DARK_PURPLE", '5', 5, 0xAA00AA),
    GOLD("GOLD", '6', 6, 0xFFAA00),
    GRAY("GRAY", '7', 7, 0xAAAAAA),
    DARK_GRAY("DARK_GRAY", '8', 8, 0x555555),
    BLUE("BLUE", '9', 9, 0x5555FF),
    GREEN("GREEN", 'a', 10, 0x55FF55),
    AQUA("AQUA", 'b', 11, 0x55FFFF),
    RED("RED", 'c', 12, 0xFF5555),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 13, 0xFF55FF),
    YELLOW("YELLOW", 'e', 14, 0xFFFF55),
    WHITE("WHITE", 'f', 15, 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', true),
    BOLD("BOLD", 'l', true),
    STRIKETHROUGH("STRIKETHROUGH", 'm', true),
    UNDERLINE("UNDERLINE", 'n', true),
    ITALIC("ITALIC", 'o', true),
    RESET("RESET", 'r', -1, null);

    public static final char f_178509_ = '\u00a7';   // PREFIX_CODE
    private final String name;
    private final char code;
    private final boolean isFormat;
    private final int id;
    private final Integer color;

    ChatFormatting(String name, char code, int id, Integer color) {
        this(name, code, false, id, color);
    }
    ChatFormatting(String name, char code, boolean isFormat) {
        this(name, code, isFormat, -1, null);
    }
    ChatFormatting(String name, char code, boolean isFormat, int id, Integer color) {
        this.name = name;
        this.code = code;
        this.isFormat = isFormat;
        this.id = id;
        this.color = color;
    }

    public char m_178510_() { return code; }                       // getChar
    public int m_126656_() { return id; }                          // getId
    public boolean m_126661_() { return isFormat; }                // isFormat
    public boolean m_126664_() { return !isFormat && this != RESET; }   // isColor
    public Integer m_126665_() { return color; }                   // getColor
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }   // getName
    public String m_7912_() { return m_126666_(); }                // getSerializedName

    public static String m_126649_(String text) {                  // stripFormatting
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }
    public static ChatFormatting m_126657_(String name) {          // getByName
        if (name == null) return null;
        String n = name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        for (ChatFormatting f : values()) if (f.name.replace("_", "").equals(n)) return f;
        return null;
    }
    public static ChatFormatting m_126647_(int id) {               // getById
        if (id < 0) return RESET;
        for (ChatFormatting f : values()) if (f.id == id) return f;
        return null;
    }
    public static ChatFormatting m_126645_(char c) {               // getByCode
        char l = Character.toLowerCase(c);
        for (ChatFormatting f : values()) if (f.code == l) return f;
        return null;
    }
    public static Collection<String> m_126653_(boolean colors, boolean formats) {   // getNames
        List<String> out = new ArrayList<>();
        for (ChatFormatting f : values()) if ((!f.m_126664_() || colors) && (!f.isFormat || formats)) out.add(f.m_126666_());
        return out;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
