// Stand-in for the Bukkit API (no registry serves it): what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    /**
     * No validation here; Bukkit throws InvalidDescriptionException for missing required fields.
     */
    public PluginDescriptionFile(InputStream stream) {
        values = new Yaml().load(stream);
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getMain() {
        return (String) values.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.get("commands");
    }
}
