// Stand-in for the game's LiteralContents record: literal text.
package net.minecraft.network.chat;

public record LiteralContents(String f_237368_) implements ComponentContents {
    public String text() { return f_237368_; }
    @Override public String toString() { return "literal{" + f_237368_ + "}"; }
}
