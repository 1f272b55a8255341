// Stand-in for the game's MutableComponent class: a text component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements net.minecraft.network.chat.Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_); }   // create

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_6270_(Style s) { this.style = s; return this; }                          // setStyle
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }                     // append
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }       // append(String)
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }    // withStyle(op)
    public MutableComponent m_130948_(Style s) { return m_6270_(s.m_131146_(style)); }                  // withStyle(Style)
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }    // withStyle(formats)
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }         // withStyle(format)

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && contents.equals(m.contents) && style.equals(m.style) && siblings.equals(m.siblings));
    }
    @Override public int hashCode() { return java.util.Objects.hash(contents, style, siblings); }
    /**
     * Format differs from the game's, which puts style= and siblings= entries inside one pair of
     * brackets.
     */
    @Override public String toString() { return contents + (style.equals(Style.f_131099_) ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString()); }
}
