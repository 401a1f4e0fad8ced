// Stand-in for the Bukkit API (no registry serves it): a YAML configuration, read and set by dotted path.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /** Stands for the configuration's options: only copyDefaults is called */
    public FileConfiguration options() {
        return this;
    }

    /** Sets each default that has no value yet */
    public void copyDefaults(boolean copy) {
        if (copy) {
            defaults.forEach(values::putIfAbsent);
        }
    }

    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    /**
     * Setting null stores null here, and get then returns null instead of the default; Bukkit
     * removes the path instead.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    /**
     * Errors come out unchecked here, while Bukkit's load declares IOException and
     * InvalidConfigurationException.
     */
    public void load(File file) {
        try {
            read("", new Yaml().load(Files.readString(file.toPath())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(String path, Object node) {
        if (node instanceof Map) {
            ((Map<?, ?>) node).forEach((key, value) -> read(path + key + ".", value));
        } else if (node != null) {
            values.put(path.substring(0, path.length() - 1), node);
        }
    }

    @SuppressWarnings("unchecked")
    public void save(File file) {
        Map<String, Object> root = new LinkedHashMap<>();
        values.forEach((path, value) -> {
            Map<String, Object> section = root;
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
            }
            section.put(keys[keys.length - 1], value);
        });
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), new Yaml(options).dump(root));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
