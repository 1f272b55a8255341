// Stand-in for the game's KeyMapping class: a named key binding with its held state and a queue of clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        ALL.put(name, this);
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    // click(key): one press of a key reaches every mapping bound to it
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    // set(key, down)
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) {
            mapping.m_7249_(down);
        }
    }

    // releaseAll
    public static void m_90865_() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.release();
        }
    }

    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    // isDown
    public boolean m_90857_() {
        return isDown;
    }

    // setDown
    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    // consumeClick: takes one queued click
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Presses the key once, as a key-down from the keyboard does: held and one click queued. */
    public void press() {
        this.isDown = true;
        this.clickCount++;
    }

    /** Releases the key and drops queued clicks. */
    public void release() {
        this.isDown = false;
        this.clickCount = 0;
    }

    public int pendingClicks() {
        return clickCount;
    }

    // getName
    public String m_90860_() {
        return name;
    }

    // getCategory
    public String m_90858_() {
        return category;
    }

    // getDefaultKey
    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    // getKey (Forge)
    public InputConstants.Key getKey() {
        return key;
    }

    // setKey
    public void m_90848_(InputConstants.Key newKey) {
        BY_KEY.getOrDefault(key, new ArrayList<>()).remove(this);
        this.key = newKey;
        BY_KEY.computeIfAbsent(newKey, k -> new ArrayList<>()).add(this);
    }

    // matches(keyCode, scanCode)
    public boolean m_90832_(int keyCode, int scanCode) {
        // Matches by the bound key's type; the game instead matches a scan-code binding only when
        // keyCode is -1, and a key-symbol binding only otherwise.
        return key.m_84868_() == InputConstants.Type.KEYSYM ? key.m_84873_() == keyCode
                : key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
    }

    /**
     * Orders by the raw category and name strings; the game orders categories by its fixed
     * category order and names by their translated text.
     */
    @Override
    public int compareTo(KeyMapping other) {
        return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category);
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + "=" + key + "]";
    }
}
