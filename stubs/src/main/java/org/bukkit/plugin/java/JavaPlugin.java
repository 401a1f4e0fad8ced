// Stand-in for the Bukkit API (no registry serves it): the base of a plug-in, set up by the stand-in Server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Gives the plug-in its server, description and data folder, and a command for each in plugin.yml */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        configFile = new File(dataFolder, "config.yml");
        description.getCommands().forEach((name, values) -> commands.put(name.toLowerCase(), new PluginCommand((String) values.get("usage"))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** @return the command of plugin.yml with that name, in any case, or null */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }

    /** @return the configuration, read from config.yml in the data folder the first time */
    public FileConfiguration getConfig() {
        if (config == null) {
            // Bukkit also takes defaults from the jar's config.yml, but this stub does not.
            config = new FileConfiguration();
            if (configFile.exists()) {
                config.load(configFile);
            }
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }
}
