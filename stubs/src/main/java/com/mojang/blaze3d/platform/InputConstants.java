// Stand-in for the game's InputConstants class: key identities and a settable set of pressed keys.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class InputConstants {
    /** Keys currently held, by key code; tests and the host set them. */
    private static final Set<Integer> PRESSED = new HashSet<>();

    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1); // UNKNOWN

    // isKeyDown(window, key): answered from the pressed set
    public static boolean m_84830_(long window, int key) {
        // The window handle is ignored: the game asks GLFW for the key state, but here only
        // setKeyPressed and releaseAll decide the answer.
        return PRESSED.contains(key);
    }

    public static void setKeyPressed(int key, boolean pressed) {
        if (pressed) PRESSED.add(key); else PRESSED.remove(key);
    }

    public static void releaseAll() {
        PRESSED.clear();
    }

    // getKey(keyCode, scanCode)
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    // getKey(name), e.g. "key.keyboard.m"
    public static Key m_84851_(String name) {
        for (Type type : Type.values()) {
            for (Key key : type.keys.values()) {
                if (key.name.equals(name)) return key;
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        // getOrCreate
        public Key m_84895_(int value) {
            // Keys are named from their number, as key.keyboard.77, while the game registers
            // readable names such as key.keyboard.m, which m_84851_ here never finds.
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + v, this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        // getType
        public Type m_84868_() {
            return type;
        }

        // getValue
        public int m_84873_() {
            return value;
        }

        // getName
        public String m_84874_() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
