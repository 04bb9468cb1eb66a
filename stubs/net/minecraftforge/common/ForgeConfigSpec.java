package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Stand-in for Forge's config spec: the values a mod declares, each at its section path, read from
 * a parsed config file. A missing value, one of the wrong kind or one out of its range gives the
 * default; a list keeps only the entries that its validator accepts.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Only reads the values. Forge's setConfig also corrects invalid entries in the config itself,
     * while here the parsed config is left as it was read.
     */
    public void setConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config.get(value.path));
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments are not written: this stand-in only reads files. */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(Collections.singletonList(name)), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(Collections.singletonList(name)), defaultValue, min, max));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(path), defaultSupplier.get(),
                    raw -> raw instanceof List ? ((List<?>) raw).stream().filter(elementValidator)
                            .map(entry -> (T) entry).collect(Collectors.toList()) : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(List<String> names) {
            List<String> path = new ArrayList<>(section);
            path.addAll(names);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        /** The value read from the file, or null when it can't be used. */
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read != null ? read : defaultValue;
        }

        /**
         * Before setConfig has run, this gives the default; Forge's ConfigValue.get fails instead
         * until a config is loaded.
         */
        public T get() {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean ? (Boolean) raw : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number && ((Number) raw).doubleValue() >= min
                    && ((Number) raw).doubleValue() <= max ? ((Number) raw).doubleValue() : null);
        }
    }
}
