// Stand-in for the mod loader's ForgeConfigSpec class: entries by dotted path with defaults, ranges and the loaded value.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
        private final List<ConfigValue<?>> built = new ArrayList<>();
        private String[] comment = new String[0];
        private String translation;
        private boolean worldRestart;
        private ForgeConfigSpec spec;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.translation = translationKey;
            return this;
        }

        public Builder worldRestart() {
            this.worldRestart = true;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(String name, C value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(name.split("\\.")));
            String key = String.join(".", full);
            if (values.containsKey(key)) {
                throw new IllegalArgumentException("Config entry " + key + " defined twice");
            }
            value.path = Collections.unmodifiableList(full);
            value.comment = comment;
            value.translation = translation;
            value.worldRestart = worldRestart;
            values.put(key, value);
            built.add(value);
            comment = new String[0];
            translation = null;
            worldRestart = false;
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> cls = defaultValue.getClass();
            return add(path, new ConfigValue<T>(() -> defaultValue, o -> o != null && cls.isAssignableFrom(o.getClass())));
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(path, new ConfigValue<T>(defaultSupplier, validator));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(path, new ConfigValue<T>(() -> defaultValue, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(() -> defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<List<? extends T>>(() -> defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public <V extends Comparable<? super V>> ConfigValue<V> defineInRange(String path, V defaultValue, V min, V max, Class<V> clazz) {
            Range<V> range = new Range<>(clazz, min, max);
            return add(path, new ConfigValue<V>(() -> defaultValue, range::test));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(() -> defaultValue, new Range<>(Integer.class, min, max)));
        }

        public IntValue defineInRange(String path, Supplier<Integer> defaultSupplier, int min, int max) {
            return add(path, new IntValue(defaultSupplier, new Range<>(Integer.class, min, max)));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(path, new LongValue(() -> defaultValue, new Range<>(Long.class, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(() -> defaultValue, new Range<>(Double.class, min, max)));
        }

        public DoubleValue defineInRange(String path, Supplier<Double> defaultSupplier, double min, double max) {
            return add(path, new DoubleValue(defaultSupplier, new Range<>(Double.class, min, max)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(path, new EnumValue<V>(() -> defaultValue, defaultValue.getDeclaringClass()));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalArgumentException("Missing pop() for path " + currentPath);
            }
            spec = new ForgeConfigSpec(values);
            for (ConfigValue<?> v : built) {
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

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        public Class<? extends V> getClazz() {
            return clazz;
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
        String translation;
        boolean worldRestart;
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

        public String getTranslation() {
            return translation;
        }

        public boolean needsWorldRestart() {
            return worldRestart;
        }

        public boolean isValid(Object o) {
            return validator.test(o);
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

        public void set(T value) {
            if (!validator.test(value)) {
                throw new IllegalArgumentException("Invalid value " + value + " for " + String.join(".", path));
            }
            this.value = value;
        }

        public void save() {
        }

        public void clearCache() {
        }

        @SuppressWarnings("unchecked")
        void loadFrom(Object given) {
            Object v = convert(given);
            this.value = v != null && validator.test(v) ? (T) v : getDefault();
        }

        Object convert(Object given) {
            return given;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final Range<Integer> range;

        IntValue(Supplier<Integer> defaultSupplier, Range<Integer> range) {
            super(defaultSupplier, range);
            this.range = range;
        }

        public Range<Integer> getRange() {
            return range;
        }

        @Override
        Object convert(Object given) {
            return given instanceof Number n && n.doubleValue() == n.intValue() ? Integer.valueOf(n.intValue()) : given;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        private final Range<Long> range;

        LongValue(Supplier<Long> defaultSupplier, Range<Long> range) {
            super(defaultSupplier, range);
            this.range = range;
        }

        public Range<Long> getRange() {
            return range;
        }

        @Override
        Object convert(Object given) {
            return given instanceof Number n ? Long.valueOf(n.longValue()) : given;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final Range<Double> range;

        DoubleValue(Supplier<Double> defaultSupplier, Range<Double> range) {
            super(defaultSupplier, range);
            this.range = range;
        }

        public Range<Double> getRange() {
            return range;
        }

        @Override
        Object convert(Object given) {
            return given instanceof Number n ? Double.valueOf(n.doubleValue()) : given;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> defaultSupplier) {
            super(defaultSupplier, o -> o instanceof Boolean);
        }

        @Override
        Object convert(Object given) {
            return given instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) ? Boolean.valueOf(s) : given;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(Supplier<T> defaultSupplier, Class<T> clazz) {
            super(defaultSupplier, o -> clazz.isInstance(o) || (o instanceof String s
                    && Arrays.stream(clazz.getEnumConstants()).anyMatch(c -> c.name().equalsIgnoreCase(s))));
            this.clazz = clazz;
        }

        @Override
        Object convert(Object given) {
            if (given instanceof String s) {
                for (T c : clazz.getEnumConstants()) {
                    if (c.name().equalsIgnoreCase(s)) {
                        return c;
                    }
                }
            }
            return given;
        }
    }
}
