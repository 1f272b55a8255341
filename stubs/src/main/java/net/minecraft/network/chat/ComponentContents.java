// Stand-in for the game's ComponentContents interface: what a text component says (literal text or a translation key).
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = new ComponentContents() {   // EMPTY
        @Override public String text() { return ""; }
        @Override public String toString() { return "empty"; }
    };

    // the plain text of this piece (no language files: a translation renders as its key and args)
    String text();
}
