// Stand-in for a Minecraft server running Bukkit (no registry serves one). It loads the plug-in that
// plugin.yml names, routes command lines to it, ticks the scheduler, keeps two worlds, the online
// players and the view distance, and prints what is sent to the console and every broadcast.
// Vanilla commands belong to Minecraft itself: they are printed, not run.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** The overworld, then the nether */
    public final List<World> worlds = List.of(new World("world"), new World("world_nether"));
    public final List<Player> players = new ArrayList<>();
    public int viewDistance = 10;
    /** Every line printed to the console */
    public final List<String> log = new ArrayList<>();
    public final CommandSender console = this::print;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private JavaPlugin plugin;

    /** Starts a server with as many players in the overworld as names are given */
    public Server(String... playerNames) {
        Bukkit.server = this;
        for (String name : playerNames) {
            players.add(new Player(worlds.get(0)));
            print(name + " joined the game");
        }
    }

    /** Loads the plug-in that plugin.yml names, with its data folder in folder/plugins, and enables it */
    public JavaPlugin enable(File folder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        print("Enabling " + description.getName());
        // Bukkit calls onLoad before onEnable, but this stub has no onLoad.
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        print("Disabling " + plugin.getDescription().getName());
        // Only onDisable runs here, whereas Bukkit also cancels the plug-in's tasks and drops its
        // listeners.
        plugin.onDisable();
    }

    /** Runs a command line: a plug-in command through its executor, any other is Minecraft's */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command != null) {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Minecraft command, not run by the stand-in: " + commandLine);
        }
    }

    /** Asks the command's tab completer, the last argument being what is typed so far */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        return plugin.getCommand(words[0]).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        scheduler.tick();
    }

    /** Prints a line to the console, without colour codes */
    public void print(String message) {
        message = message.replaceAll("\u00A7.", "");
        log.add(message);
        System.out.println(message);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The start: the names given join as players, the plug-in is enabled with its data folder under
     * the working folder, then the server runs 20 ticks a second and each console line is dispatched
     * until "stop" or the end of input, which disable the plug-in
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        server.enable(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.disable();
                    return;
                }
                if (!line.isBlank()) {
                    server.dispatch(server.console, line);
                }
            }
            server.tick();
            // The sleep adds to each tick's work, so this runs below 20 ticks a second, unlike a
            // real server.
            Thread.sleep(50);
        }
    }
}
