// Stand-in for the game's TranslatableContents class: a translation key and its arguments (kept for reading back).
package net.minecraft.network.chat;

import java.util.Arrays;

public class TranslatableContents implements ComponentContents {
    public static final Object[] f_237494_ = new Object[0];   // NO_ARGS
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? f_237494_ : args;
    }

    public String m_237508_() { return key; }        // getKey
    public String m_264577_() { return fallback; }   // getFallback
    public Object[] m_237523_() { return args; }     // getArgs

    // no language files here: the key, then the arguments plainly in brackets
    @Override public String text() {
        // The fallback is never shown here; the game uses it in place of the key when the key has
        // no translation.
        if (args.length == 0) return key;
        StringBuilder b = new StringBuilder(key).append(" [");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) b.append(", ");
            b.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        return b.append(']').toString();
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof TranslatableContents t && key.equals(t.key) && java.util.Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args));
    }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
