// Stand-in for the game's Style class: colour and bold/italic/underline/strike/obfuscated flags of a text component (immutable).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);   // EMPTY
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final String insertion;

    /**
     * Carries no click event, hover event or font, which the game's Style also holds, so applyTo,
     * equals and hashCode here combine and compare only the colour, the five flags and the
     * insertion.
     */
    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated, String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.insertion = insertion;
    }

    public TextColor m_131135_() { return color; }                            // getColor
    public boolean m_131154_() { return bold == Boolean.TRUE; }               // isBold
    public boolean m_131161_() { return italic == Boolean.TRUE; }             // isItalic
    public boolean m_131171_() { return underlined == Boolean.TRUE; }         // isUnderlined
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }      // isStrikethrough
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }         // isObfuscated
    public String m_131179_() { return insertion; }                           // getInsertion

    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated, insertion); }   // withColor(TextColor)
    public Style m_131140_(ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); }                  // withColor(ChatFormatting)
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }                                           // withColor(int)
    public Style m_131136_(Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated, insertion); }   // withBold
    public Style m_131155_(Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated, insertion); }     // withItalic
    public Style m_131162_(Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated, insertion); }         // withUnderlined
    public Style m_178522_(Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated, insertion); }            // withStrikethrough
    public Style m_178524_(Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v, insertion); }         // withObfuscated
    public Style m_131138_(String v) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, v); }         // withInsertion

    // applyFormat(ChatFormatting): colour or flag, RESET clears
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case OBFUSCATED -> m_178524_(true);
            case BOLD -> m_131136_(true);
            case STRIKETHROUGH -> m_178522_(true);
            case UNDERLINE -> m_131162_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> m_131140_(f);
        };
    }
    // applyFormats(ChatFormatting...)
    public Style m_131152_(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return s;
    }
    // applyTo(parent): this style's set values over the parent's
    public Style m_131146_(Style p) {
        if (this == f_131099_) return p;
        if (p == f_131099_) return this;
        return new Style(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic,
                underlined != null ? underlined : p.underlined, strikethrough != null ? strikethrough : p.strikethrough,
                obfuscated != null ? obfuscated : p.obfuscated, insertion != null ? insertion : p.insertion);
    }

    Boolean rawBold() { return bold; }
    Boolean rawItalic() { return italic; }
    Boolean rawUnderlined() { return underlined; }
    Boolean rawStrikethrough() { return strikethrough; }
    Boolean rawObfuscated() { return obfuscated; }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough)
                && Objects.equals(obfuscated, s.obfuscated) && Objects.equals(insertion, s.insertion));
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, insertion); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
