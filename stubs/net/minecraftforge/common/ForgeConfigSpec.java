// Stand-in for Forge's config spec over a night-config CommentedConfig: definitions, correction, typed values.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private record ValueSpec(List<String> path, String comment, Supplier<Object> defaultRaw,
                             Predicate<Object> validator, Function<Object, Object> corrector) {}

    private final List<ValueSpec> values;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(List<ValueSpec> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    public void save() {
        if (childConfig == null) throw new IllegalStateException("Cannot save config value before config is loaded.");
        if (childConfig instanceof FileConfig file) file.save();
    }

    // internal: binds (or with null unbinds) the loaded config data
    public void setConfig(CommentedConfig config) {
        // Only binds here, whereas Forge's setConfig also checks the data, corrects it, saves a
        // corrected file and clears cached values.
        this.childConfig = config;
    }

    public CommentedConfig getConfigData() {
        return childConfig;
    }

    // internal: fixes missing, invalid and unknown entries and comments; returns what changed (empty when correct)
    public List<String> correct(CommentedConfig config) {
        // Forge's correct returns a count of corrected entries, whereas this stub collects one
        // message per change.
        List<String> changes = new ArrayList<>();
        for (ValueSpec v : values) {
            String key = String.join(".", v.path());
            Object raw = config.get(v.path());
            if (raw == null) {
                Object def = v.defaultRaw().get();
                config.set(v.path(), def);
                changes.add("Missing key " + key + " was set to its default, " + def);
            } else if (!v.validator().test(raw)) {
                Object fixed = v.corrector().apply(raw);
                config.set(v.path(), fixed);
                changes.add("Incorrect key " + key + " was corrected from " + raw + " to " + fixed);
            }
            if (v.comment() != null && !v.comment().equals(config.getComment(v.path()))) {
                config.setComment(v.path(), v.comment());
                changes.add("Comment of " + key + " written");
            }
        }
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            if (config.get(e.getKey()) instanceof Config && !e.getValue().equals(config.getComment(e.getKey()))) {
                config.setComment(e.getKey(), e.getValue());
                changes.add("Comment of " + String.join(".", e.getKey()) + " written");
            }
        }
        removeUnknown(config, new ArrayList<>(), changes);
        return changes;
    }

    private void removeUnknown(CommentedConfig config, List<String> prefix, List<String> changes) {
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            boolean isValue = values.stream().anyMatch(v -> v.path().equals(path));
            if (isValue) continue;
            boolean isSection = values.stream().anyMatch(v -> v.path().size() > path.size()
                    && v.path().subList(0, path.size()).equals(path));
            Object child = config.valueMap().get(key);
            if (isSection && child instanceof CommentedConfig sub) {
                removeUnknown(sub, path, changes);
            } else {
                config.remove(List.of(key));
                changes.add("Unknown key " + String.join(".", path) + " was removed");
            }
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        private CommentedConfig data() {
            if (spec == null || spec.childConfig == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return spec.childConfig;
        }

        @Override
        public T get() {
            Object raw = data().get(path);
            return raw == null ? getDefault() : fromRaw(raw);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            data().set(path, toRaw(value));
        }

        public void save() {
            data();
            spec.save();
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }

        Object toRaw(T value) {
            return value instanceof List<?> list ? new ArrayList<>(list) : value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> def) {
            super(path, def);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> def) {
            super(path, def);
        }

        @Override
        Integer fromRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, Supplier<Long> def) {
            super(path, def);
        }

        @Override
        Long fromRaw(Object raw) {
            return ((Number) raw).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> def) {
            super(path, def);
        }

        @Override
        Double fromRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(List<String> path, Supplier<T> def, Class<T> clazz) {
            super(path, def);
            this.clazz = clazz;
        }

        @Override
        T fromRaw(Object raw) {
            if (clazz.isInstance(raw)) return clazz.cast(raw);
            T found = byName(clazz, String.valueOf(raw));
            if (found == null) throw new IllegalArgumentException("No enum constant " + clazz.getSimpleName() + "." + raw);
            return found;
        }

        @Override
        Object toRaw(T value) {
            return value.name();
        }
    }

    private static <T extends Enum<T>> T byName(Class<T> clazz, String name) {
        for (T c : clazz.getEnumConstants()) {
            if (c.name().equalsIgnoreCase(name)) return c;
        }
        return null;
    }

    public static class Builder {
        private final List<ValueSpec> specs = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment;

        public Builder() {}

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        /**
         * The key is dropped here, whereas Forge stores it as the next entry's translation key.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                levelComments.put(new ArrayList<>(currentPath), String.join("\n", comment));
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private <V extends ConfigValue<?>> V add(String name, V value, Object defaultRaw, Predicate<Object> validator,
                                                 Function<Object, Object> corrector, String extraComment) {
            List<String> path = value.path;
            if (specs.stream().anyMatch(s -> s.path().equals(path))) {
                throw new IllegalArgumentException("Config value " + String.join(".", path) + " is already defined");
            }
            List<String> lines = new ArrayList<>();
            if (comment != null) lines.addAll(Arrays.asList(comment));
            if (extraComment != null) lines.add(extraComment);
            comment = null;
            Supplier<Object> def = () -> defaultRaw instanceof List<?> l ? new ArrayList<>(l) : defaultRaw;
            specs.add(new ValueSpec(path, lines.isEmpty() ? null : String.join("\n", lines), def, validator, corrector));
            values.add(value);
            return value;
        }

        private List<String> fullPath(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(name));
            return List.copyOf(p);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            ConfigValue<T> v = new ConfigValue<>(fullPath(path), () -> defaultValue);
            return add(path, v, defaultValue, validator, o -> defaultValue, null);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue v = new BooleanValue(fullPath(path), () -> defaultValue);
            return add(path, v, defaultValue, o -> o instanceof Boolean,
                    o -> o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
                            ? Boolean.valueOf(s) : defaultValue, null);
        }

        private static boolean integral(Object o) {
            return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue v = new IntValue(fullPath(path), () -> defaultValue);
            return add(path, v, defaultValue,
                    o -> o instanceof Integer i && i >= min && i <= max,
                    o -> o instanceof Integer i ? (Object) Math.max(min, Math.min(max, i)) : defaultValue,
                    "Range: " + min + " ~ " + max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            LongValue v = new LongValue(fullPath(path), () -> defaultValue);
            return add(path, v, defaultValue,
                    o -> integral(o) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max,
                    o -> o instanceof Number n && !Double.isNaN(n.doubleValue())
                            ? (Object) Math.max(min, Math.min(max, integral(n) ? n.longValue() : (long) n.doubleValue())) : defaultValue,
                    "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue v = new DoubleValue(fullPath(path), () -> defaultValue);
            return add(path, v, defaultValue,
                    o -> o instanceof Double d && d >= min && d <= max,
                    o -> o instanceof Double d && !d.isNaN() ? (Object) Math.max(min, Math.min(max, d)) : defaultValue,
                    "Range: " + min + " ~ " + max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            EnumValue<V> v = new EnumValue<>(fullPath(path), () -> defaultValue, clazz);
            String allowed = Arrays.stream(clazz.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(path, v, defaultValue.name(),
                    o -> (o instanceof String s && byName(clazz, s) != null) || clazz.isInstance(o),
                    o -> defaultValue.name(),
                    "Allowed Values: " + allowed);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator, boolean allowEmpty) {
            ConfigValue<List<? extends T>> v = new ConfigValue<>(fullPath(path), () -> defaultValue);
            return add(path, v, defaultValue,
                    o -> o instanceof List<?> l && (allowEmpty || !l.isEmpty()) && l.stream().allMatch(elementValidator),
                    o -> {
                        if (!(o instanceof List<?> l)) return new ArrayList<>(defaultValue);
                        List<Object> kept = new ArrayList<>();
                        for (Object e : l) if (elementValidator.test(e)) kept.add(e);
                        return kept.isEmpty() && !allowEmpty ? new ArrayList<>(defaultValue) : kept;
                    }, null);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(specs), new LinkedHashMap<>(levelComments));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }
}
