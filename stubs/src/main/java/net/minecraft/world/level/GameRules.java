// Stand-in for the game's GameRules class: named boolean/integer rules with their defaults, per level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();

    /**
     * Only five rules exist here; the game registers every vanilla rule.
     */
    public static final Key<BooleanValue> f_46132_ = register("mobGriefing", () -> new BooleanValue(true));      // RULE_MOBGRIEFING
    public static final Key<BooleanValue> f_46134_ = register("doMobSpawning", () -> new BooleanValue(true));    // RULE_DOMOBSPAWNING
    public static final Key<BooleanValue> f_46140_ = register("doDaylightCycle", () -> new BooleanValue(true));  // RULE_DAYLIGHT
    public static final Key<BooleanValue> f_46133_ = register("keepInventory", () -> new BooleanValue(false));   // RULE_KEEPINVENTORY
    public static final Key<IntegerValue> f_46143_ = register("randomTickSpeed", () -> new IntegerValue(3));     // RULE_RANDOMTICKING

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        DEFAULTS.forEach((key, maker) -> rules.put(key, maker.get()));
    }

    private static <T extends Value<T>> Key<T> register(String name, Supplier<T> maker) {
        Key<T> key = new Key<>(name);
        DEFAULTS.put(key, maker);
        return key;
    }

    // getRule
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    // getBoolean
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    // getInt
    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).m_46288_();
    }

    /**
     * Keys compare by identity here, while the game's compare by id.
     */
    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        // getId
        public String m_46328_() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        // serialize
        public abstract String m_5831_();
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        // get
        public boolean m_46223_() {
            return value;
        }

        // set
        public void m_46246_(boolean value, @javax.annotation.Nullable net.minecraft.server.MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String m_5831_() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        // get
        public int m_46288_() {
            return value;
        }

        // set
        public void m_151489_(int value, @javax.annotation.Nullable net.minecraft.server.MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String m_5831_() {
            return Integer.toString(value);
        }
    }
}
