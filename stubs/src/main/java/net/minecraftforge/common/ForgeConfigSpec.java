package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * Stand-in for Forge's ForgeConfigSpec: a list of typed, commented entries built by a Builder,
 * read from and written to a night-config TOML file once the spec is registered (loaded).
 * Part of the host stand-in, not a game.
 */
public class ForgeConfigSpec {
    private record Entry(List<String> path, Object defaultValue, Predicate<Object> validator, List<String> comment) {}

    private final List<Entry> entries;
    private final List<Entry> sections;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<Entry> entries, List<Entry> sections) {
        this.entries = entries;
        this.sections = sections;
    }

    /**
     * Loads the spec from its file (ModConfig calls this): missing or invalid values are set to
     * their defaults, comments written, and the file saved.
     */
    public void setConfig(CommentedFileConfig file) {
        file.load();
        for (Entry s : sections) {
            if (!s.comment().isEmpty()) file.setComment(s.path(), " " + String.join("\n ", s.comment()));
        }
        for (Entry e : entries) {
            Object v = file.get(e.path());
            if (v == null || !e.validator().test(v)) file.set(e.path(), e.defaultValue());
            if (!e.comment().isEmpty()) file.setComment(e.path(), " " + String.join("\n ", e.comment()));
        }
        file.save();
        this.config = file;
    }

    /** Builds a spec: comment() lines gather for the next push or define; push/pop nest sections. */
    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();
        private final List<Entry> entries = new ArrayList<>();
        private final List<Entry> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String line) {
            comment.add(line);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sections.add(new Entry(List.copyOf(path), null, o -> true, List.copyOf(comment)));
            comment.clear();
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop off more levels than pushed");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, Object def, Predicate<Object> validator, V value) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            if (!validator.test(def)) throw new IllegalArgumentException("Default of " + p + " is not valid: " + def);
            entries.add(new Entry(List.copyOf(p), def, validator, List.copyOf(comment)));
            comment.clear();
            value.path = List.copyOf(p);
            value.defaultValue = def;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(name, defaultValue, type::isInstance, new ConfigValue<>());
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, defaultValue, o -> o instanceof Boolean, new BooleanValue());
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // A whole-number Double or a Long within range passes this check, while Forge's
            // integer range accepts only Integer values.
            return add(name, defaultValue, o -> o instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max, new IntValue());
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    new DoubleValue());
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator) {
            return add(name, defaultValue, o -> o instanceof List<?> l && !l.isEmpty() && l.stream().allMatch(elementValidator),
                    new ConfigValue<>());
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                        Predicate<Object> elementValidator) {
            return add(name, defaultValue, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator),
                    new ConfigValue<>());
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unbalanced push/pop in config builder: " + path);
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(entries), List.copyOf(sections));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    /** One entry; get/set work once its spec is loaded from a file (get throws before, as in Forge). */
    public static class ConfigValue<T> {
        ForgeConfigSpec spec;
        List<String> path;
        Object defaultValue;

        private CommentedFileConfig file() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.config;
        }

        /** The stored value (or the default when the file lacks it). */
        public T get() {
            // The file is read on every call here, while Forge's ConfigValue caches the value
            // until the config reloads.
            Object v = file().get(path);
            return convert(v == null ? defaultValue : v);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        public void set(T value) { file().set(path, value); }

        public void save() { file().save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
