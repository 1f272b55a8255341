// Stand-in for the game's FormattedCharSequence interface: display text already laid out (kept as a plain string and style).
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = m_13714_("", net.minecraft.network.chat.Style.f_131099_);   // EMPTY

    String text();
    net.minecraft.network.chat.Style style();

    // forward(text, style)
    static FormattedCharSequence m_13714_(String text, net.minecraft.network.chat.Style style) {
        // Holds one string and one style; the game's version instead feeds styled characters to a
        // sink.
        return new FormattedCharSequence() {
            @Override public String text() { return text; }
            @Override public net.minecraft.network.chat.Style style() { return style; }
            @Override public String toString() { return text; }
        };
    }
}
