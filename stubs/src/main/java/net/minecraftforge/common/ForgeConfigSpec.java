// Stand-in for the mod loader's ForgeConfigSpec class: entries by dotted path with defaults, ranges and the loaded value.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Entries by dotted path, in definition order. */
    public Map<String, ConfigValue<?>> getValues() {
        return Collections.unmodifiableMap(values);
    }

    /** Loads every entry: a given value when valid, else the entry's default (the loader corrects bad values to defaults). */
    public void load(Map<String, Object> given) {
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            e.getValue().loadFrom(given.get(e.getKey()));
        }
        loaded = true;
    }

    public void unload() {
        loaded = false;
        for (ConfigValue<?> v : values.values()) {
            v.value = null;
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop with an empty path");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <C extends ConfigValue<?>> C add(String name, C value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(name.split("\\.")));
            String key = String.join(".", full);
            if (values.containsKey(key)) {
                throw new IllegalArgumentException("Config entry " + key + " defined twice");
            }
            value.path = Collections.unmodifiableList(full);
            value.comment = comment;
            values.put(key, value);
            comment = new String[0];
            return value;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(() -> defaultValue, new Range<>(Integer.class, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(() -> defaultValue, new Range<>(Double.class, min, max)));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalArgumentException("Missing pop() for path " + currentPath);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            for (ConfigValue<?> v : values.values()) {
                v.spec = spec;
            }
            return spec;
        }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean test(Object t) {
            if (!clazz.isInstance(t)) {
                return false;
            }
            V c = clazz.cast(t);
            return c.compareTo(min) >= 0 && c.compareTo(max) <= 0;
        }

        @Override
        public String toString() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        List<String> path = List.of();
        String[] comment = new String[0];
        ForgeConfigSpec spec;
        T value;

        ConfigValue(Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public List<String> getComment() {
            return Arrays.asList(comment);
        }

        /** The loaded value; before the config is loaded the default (what the production loader returns). */
        @Override
        public T get() {
            if (spec == null) {
                throw new NullPointerException("Cannot get config value before spec is built");
            }
            if (!spec.isLoaded() || value == null) {
                return getDefault();
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        void loadFrom(Object given) {
            Object v = convert(given);
            // A number outside the range falls back to the default here, whereas Forge's
            // correction clamps it to the nearer bound, so 15 in a range of 0 to 10 becomes 10
            // there.
            this.value = v != null && validator.test(v) ? (T) v : getDefault();
        }

        Object convert(Object given) {
            return given;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> defaultSupplier, Range<Integer> range) {
            super(defaultSupplier, range);
        }

        @Override
        Object convert(Object given) {
            return given instanceof Number n && n.doubleValue() == n.intValue() ? Integer.valueOf(n.intValue()) : given;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> defaultSupplier, Range<Double> range) {
            super(defaultSupplier, range);
        }

        @Override
        Object convert(Object given) {
            return given instanceof Number n ? Double.valueOf(n.doubleValue()) : given;
        }
    }
}
