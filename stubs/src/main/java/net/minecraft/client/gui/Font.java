// Stand-in for the game's Font class: text widths from a fixed advance per character (no glyph atlas).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** Advance of one character in GUI pixels, as the default glyphs (5 wide + 1 spacing). */
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9; // lineHeight

    // width(String)
    public int m_92895_(String text) {
        // Formatting codes count as characters here; the game skips them when measuring.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    // width(FormattedText)
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    // plainSubstrByWidth(String, int): the longest prefix that fits
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int end = 0;
        int count = 0;
        while (end < text.length() && count < chars) {
            end += Character.charCount(text.codePointAt(end));
            count++;
        }
        return text.substring(0, end);
    }
}
