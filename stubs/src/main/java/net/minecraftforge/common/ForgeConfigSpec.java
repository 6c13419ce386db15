// Stand-in for Forge 47: config spec built from a Builder; values read a night-config TOML file once it is loaded.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;
    private CommentedFileConfig file;

    ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values; this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() { return config != null; }

    /** Puts defaults in place of missing or invalid entries and writes the comments; returns how many were fixed. */
    public int correct(CommentedConfig c) {
        int fixed = 0;
        for (ConfigValue<?> v : values) {
            if (!v.valid.test(c.get(v.path))) { c.set(v.path, v.store(v.def)); fixed++; }
            if (v.comment != null) c.setComment(v.path, v.comment);
        }
        for (Map.Entry<List<String>, String> s : sectionComments.entrySet()) c.setComment(s.getKey(), s.getValue());
        return fixed;
    }

    private void use(CommentedConfig c) { config = c; for (ConfigValue<?> v : values) v.cached = null; }

    /** Loads the TOML file, writing it with defaults when absent or when entries had to be corrected. */
    public void load(Path path) {
        // Forge's own spec has no such method; there the mod loader opens each registered config
        // file and hands its contents to the spec, so get() fails until that has happened.
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            boolean absent = !Files.exists(path);
            CommentedFileConfig f = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
            f.load();
            if (file != null) file.close();
            file = f;
            int fixed = correct(f);
            use(f);
            if (absent || fixed > 0) f.save();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path; final T def; final String comment; final Predicate<Object> valid; final Function<Object, T> read;
        ForgeConfigSpec spec; T cached;
        ConfigValue(List<String> path, T def, String comment, Predicate<Object> valid, Function<Object, T> read) {
            this.path = path; this.def = def; this.comment = comment; this.valid = valid; this.read = read;
        }
        Object store(Object v) { return v instanceof Enum<?> e ? e.name() : v; }
        @Override public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            if (cached == null) cached = read.apply(spec.config.get(path));
            return cached;
        }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> p, boolean d, String c) { super(p, d, c, o -> o instanceof Boolean, o -> (Boolean) o); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> p, int d, int min, int max, String c) {
            super(p, d, c, o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max, o -> ((Number) o).intValue());
        }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> p, double d, double min, double max, String c) {
            super(p, d, c, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max, o -> ((Number) o).doubleValue());
        }
    }
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> p, T d, String c) {
            super(p, d, c, o -> o != null && Arrays.stream(d.getDeclaringClass().getEnumConstants()).anyMatch(e -> e == o || e.name().equals(o)),
                  o -> d.getDeclaringClass().isInstance(o) ? d.getDeclaringClass().cast(o) : Enum.valueOf(d.getDeclaringClass(), o.toString()));
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder push(String path) { return push(Arrays.asList(path.split("\\."))); }
        public Builder push(List<String> path) {
            current.addAll(path);
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }
        public Builder pop() { return pop(1); }
        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " levels when only " + current.size() + " exist");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }
        private List<String> path(String p) { List<String> l = new ArrayList<>(current); l.addAll(Arrays.asList(p.split("\\."))); return List.copyOf(l); }
        private String take(String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null; return c;
        }
        private <V extends ConfigValue<?>> V add(V v) { values.add(v); return v; }

        public BooleanValue define(String path, boolean def) { return add(new BooleanValue(path(path), def, take(null))); }
        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(path(path), def, min, max, take("Range: " + min + " ~ " + max))); }
        public DoubleValue defineInRange(String path, double def, double min, double max) { return add(new DoubleValue(path(path), def, min, max, take("Range: " + min + " ~ " + max))); }
        public <T extends Enum<T>> EnumValue<T> defineEnum(String path, T def) {
            StringJoiner j = new StringJoiner(", ", "Allowed Values: ", "");
            for (T e : def.getDeclaringClass().getEnumConstants()) j.add(e.name());
            return add(new EnumValue<>(path(path), def, take(j.toString())));
        }
        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: still in " + current);
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) { T o = consumer.apply(this); return Pair.of(o, build()); }
    }
}
