// Stands in for Bukkit's YamlConfiguration: the top-level keys of a YAML file, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Map<String, Object> map = new Yaml().load(reader);
                config.values.putAll(map == null ? Map.of() : map);
            } catch (IOException e) {
                // Bukkit logs a read failure and returns the empty configuration; this stub throws
                // instead.
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    /**
     * Paths are top-level keys only: unlike Bukkit, a dotted path such as a.b is not looked up in
     * nested sections.
     */
    private Object get(String path) { return values.getOrDefault(path, defaults.get(path)); }
    public long getLong(String path) { return get(path) instanceof Number number ? number.longValue() : 0; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean fallback) { return get(path) instanceof Boolean value ? value : fallback; }
    public String getString(String path) { return get(path) == null ? null : get(path).toString(); }
    public boolean isSet(String path) { return values.containsKey(path); }
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    public YamlConfigurationOptions options() { return options; }

    /** A new list that the caller may change; empty when the key is absent. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            items.forEach(item -> list.add(String.valueOf(item)));
        }
        return list;
    }

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>(values);
        if (options.copyDefaults) {
            defaults.forEach(saved::putIfAbsent);
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumper).dump(saved));
    }
}
