package io.github.albenex.uhc.common;

import com.google.common.collect.Sets;

import io.github.albenex.uhc.command.CommandHandler;
import io.github.albenex.uhc.command.TabCompleteHandler;
import io.github.albenex.uhc.event.EventListener;
import io.github.albenex.uhc.game.TimeKeeper;
import io.github.albenex.uhc.game.WorldGenerator;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point that holds the map settings and generation state. The command handler reads
 * and writes these public fields directly.
 */
public class UHCPlugin extends JavaPlugin {
    /** Holder for the plugin instance */
    private static UHCPlugin instance;
    
    //Feature instances
    /** The main time keeper for the plugin */
    public TimeKeeper timeKeeper = new TimeKeeper();
    
    //Tools and stuff
    /** The Bukkit task ID for the world generator */
    private int worldGeneratorTaskID;
    
    //Variables for map settings
    /** The X position of the midpoint of the map (the middle of the x axis) */
    public int midpointX = 0;
    /** The Z position of the midpoint of the map (the middle of the z axis) */
    public int midpointZ = 0;
    /** The size of one side of the map */
    public int mapSize = 2000;
    /** The size of half of one side of the map (mapSize / 2) */
    public int mapHalfSize = mapSize / 2;
    
    //Map generation state
    /** Are the walls generated? */
    public boolean wallsCreated = false;
    /** Does the map have a chunk of size mapSize generated? */
    public boolean chunksLoaded = false;
    /** How many chunks have been loaded of the total (chunksToLoad) */
    public int loadedChunks = 0;
    /** How many chunks will be loaded (calculated in
     *  {@link #preloadChunks(CommandSender)}) */
    public int chunksToLoad = 0;
    /** Is the plugin currently loading chunks for the map? */
    public boolean isLoading = false;
    /** Should the loading stop? */
    public boolean stopLoading = false;
    
    /** The Overworld */
    public World overworld;
    
    //Command handlers
    /** The {@link CommandHandler} instance */
    private CommandHandler commandHandler;
    /** The {@link TabCompleteHandler} instance */
    private TabCompleteHandler tabCompleteHandler;
    
    //Configurable variables
    public String[] teamColors = new String[0];
    public boolean allowRegen = false;
    
    
    @Override
    public void onEnable() {
        // This must run before the command handler is created, because that handler fetches this
        // instance in its field initializer. The time keeper then runs every 20 ticks, once a
        // second.
        instance = this;
        //Time keeper loop
        getServer().getScheduler().scheduleSyncRepeatingTask(this, timeKeeper, 0L, 20L);
        
        //Getting the Overworld
        overworld = Bukkit.getWorlds().get(0);
        
        //Instantiate the command handlers and give them to the commands
        commandHandler = new CommandHandler();
        tabCompleteHandler = new TabCompleteHandler();
        // Every command declared in the plugin description gets the same executor and tab
        // completer. Since the names come from the description itself, getCommand finds each one.
        for (String name : getDescription().getCommands().keySet()) {
            PluginCommand command = getCommand(name);
            command.setExecutor(commandHandler);
            command.setTabCompleter(tabCompleteHandler);
        }
        
        //Initializing config options
        initConfig();
        // initConfig runs first so that missing keys already have defaults when they are read.
        loadConfig();
        
        //Registering event listener
        getServer().getPluginManager().registerEvents(new EventListener(this), this);
    }
    
    @Override
    public void onDisable() {
        //Pause the time keeper
        timeKeeper.pause();
    }
    
    /**
     * Generates all the chunks for the map
     * <br>
     * Schedules a synchronous repeating world generator task that runs every 4 ticks
     * @param sender the command sender, used to give reports
     */
    public void preloadChunks(CommandSender sender) {
        //If chunks aren't being loaded, and they aren't already generated
        if (!isLoading) {
            if (!chunksLoaded) {
                isLoading = true;
                //The chunk loading is going to cause lag
                broadcast(ChatColor.RED + "Loading chunks. Possible lag incoming!");
                
                //Map size padded on each side by the view distance plus one chunk
                double size = (Bukkit.getViewDistance() + 1) * 16 * 2 + mapSize;
                //Chunks needed to load per row
                int chunksPerRow = (int) Math.ceil(size/16);
                //Total number of chunks to load
                chunksToLoad = (int) Math.pow(chunksPerRow, 2) + chunksPerRow;
                // Example for chunksToLoad above: a view distance of 10 and a mapSize of 2000 give
                // a size of 11 * 16 * 2 + 2000 = 2352 blocks. That is 147 chunks per row and 147²
                // + 147 = 21756 chunks. The counter restarts here so progress reports count only
                // this run.
                loadedChunks = 0;
                
                //Tell the user what to expect
                sender.sendMessage(UHCPlugin.format("Loading %s chunks. Estimated time, %s", chunksToLoad, UHCPlugin.formatTime((int) Math.ceil(chunksToLoad / 5))));
                
                //Schedule the world generator task
                worldGeneratorTaskID = getServer().getScheduler().scheduleSyncRepeatingTask(this, new WorldGenerator(this, sender, mapHalfSize), 0L, 4L);
            } else {
                sender.sendMessage("Chunks already loaded!");
            }
        }
    }
    
    /**
     * Loads the requested chunk, reports to console
     * @param x the X coordinate of the chunk
     * @param z the Z coordinate of the chunk
     */
    public void loadChunk(int x, int z) {
        // A stop request takes effect here, on the generator's next call, rather than at the
        // moment it is issued.
        if (stopLoading) {
            stopGeneration();
            System.out.println("Stopping");
            return;
        }
        System.out.println(format("Loading chunk at: (%s, %s)", x, z));
        // The arguments are block coordinates, and >> 4 floors them to chunk coordinates. For
        // example, block -17 is chunk -2 and block 31 is chunk 1.
        Chunk chunk = overworld.getChunkAt(x >> 4, z >> 4);
        // Loading and then unloading forces the chunk to generate without keeping it in memory.
        // Chunks that are already loaded are left as they are but still counted.
        if (!chunk.isLoaded()) {
            chunk.load();
            chunk.unload();
        }
        loadedChunks++;
    }
    
    /**
     * Creates the border walls around the map
     * @param sender the command sender, used to give reports
     */
    public void createWalls(CommandSender sender) {
        // Walls are built once per run; later calls only report that they exist.
        if (!wallsCreated) {
            sender.sendMessage("Creating walls!");
            //Go along the x-axis from one side of the map to the other
            for (int x = -1 * mapHalfSize - 1; x <= mapHalfSize + 1; x++) {
                //From bottom to top of world
                for (int y = 0; y <= 256; y++) {
                    //If it's one of the two sides of the sides
                    if (x == -1 * mapHalfSize - 1 || x == mapHalfSize + 1) {
                        //Make that entire plane bedrock
                        for (int z = -1 * mapHalfSize - 1; z <= mapHalfSize + 1; z++) {
                            // The two outer x planes are filled across the full z range, corners
                            // included, while every other x gets only the two z faces. Walls sit
                            // one block beyond ±mapHalfSize from the midpoint and cover y 0 to
                            // 256. With mapHalfSize 1000 this is 257 * (2 * 2003 + 2 * 2001) =
                            // 2,058,056 block changes in one synchronous call.
                            overworld.getBlockAt(x+midpointX, y, z+midpointZ).setType(Material.BEDROCK);
                        }
                    } else {
                        //Otherwise only make the sides of the planes blocks
                        overworld.getBlockAt(x+midpointX, y, -1 * mapHalfSize - 1 + midpointZ).setType(Material.BEDROCK);
                        overworld.getBlockAt(x+midpointX, y, mapHalfSize + 1 + midpointZ).setType(Material.BEDROCK);
                    }
                }
            }
            wallsCreated = true;
            sender.sendMessage("Walls created!");
        } else {
            sender.sendMessage("Walls already made!");
        }
    }
    
    /**
     * Stops the map generator
     */
    public void stopGeneration() {
        getServer().getScheduler().cancelTask(worldGeneratorTaskID);
        // Clearing the flag lets a later preload run instead of stopping on its first chunk.
        stopLoading = false;
        isLoading = false;
    }
    
    /**
     * Just a quick setter for the map side lengths
     * @param size the new size of one side of the map
     */
    public void setSize(int size) {
        mapSize = size;
        // For an even size the half is exact, e.g. 2000 gives 1000.
        mapHalfSize = (int) Math.ceil(mapSize/2);
    }
    
    /**
     * Just a quick setter for the map midpoint
     * @param x the x position of the midpoint
     * @param z the z position of the midpoint
     */
    public void setMidpoint(int x, int z) {
        midpointX = x;
        midpointZ = z;
    }
    
    /**
     * Log a message to the console
     * @param message the message to log
     */
    public void log(String message) {
        getLogger().info(message);
    }
    
    /**
     * Load default values into the config
     */
    public void initConfig() {
        FileConfiguration config = getConfig();
        
        String[] defaults = {"Aqua", "Black", "Blue", "Dark_Aqua", "Dark_Blue", "Dark_Gray", "Dark_Green", "Dark_Purple", "Dark_Red", "Gold", "Gray", "Green", "Light_Purple", "Red", "Yellow", "White"};
        // Defaults are added under indexes 0 to 15. copyDefaults writes only keys missing from the
        // file, so values already set are kept.
        for (int i = 0; i < 16; i++) {
            config.addDefault("Game.TeamColorOrder."+i, defaults[i]);
        }
        config.addDefault("Game.Setting.AllowRegenPotions", false);
        config.options().copyDefaults(true);
        saveConfig();
    }
    
    /**
     * Load configured variables into the plugin
     */
    public void loadConfig() {
        //Team colors
        teamColors = new String[0];
        FileConfiguration config = getConfig();
        Integer[] failedChecks = new Integer[0];
        String[] defaults = {"Aqua", "Black", "Blue", "Dark_Aqua", "Dark_Blue", "Dark_Gray", "Dark_Green", "Dark_Purple", "Dark_Red", "Gold", "Gray", "Green", "Light_Purple", "Red", "Yellow", "White"};
        boolean needsReload = false;
        Set<String> usedColors = new HashSet<>();
        Set<String> allowedColors = Sets.newHashSet(defaults);
        for (int i = 0; i < 16; i++) {
            // A missing key gives null, which is not an allowed color. A non-string value makes
            // this cast throw. Names are case-sensitive, so "aqua" fails.
            String color = (String) config.get("Game.TeamColorOrder."+i);
            // A repeated color is accepted only at its first index; later occurrences count as
            // failed.
            if (!usedColors.contains(color) && allowedColors.contains(color)) {
                usedColors.add(color);
                teamColors = UHCPlugin.append(teamColors, color);
            } else {
                failedChecks = UHCPlugin.append(failedChecks, i);
            }   
        }
        if (teamColors.length < 16) {
            // Each failed index is overwritten with the first default not yet used. With 16 slots
            // and 16 distinct defaults, an unused one is always found.
            for (int i = 0; i < failedChecks.length; i++) {
                for (int j = 0; j < 16; j++) {
                    if (!usedColors.contains(defaults[j])) {
                        config.set("Game.TeamColorOrder."+failedChecks[i], defaults[j]);
                        UHCPlugin.append(teamColors, defaults[j]);
                        usedColors.add(defaults[j]);
                        break;
                    }
                }
            }
            needsReload = true;
        }
        if (teamColors.length > 16) {
            needsReload = true;
        }
        
        //Regeneration potions setting
        Object setting = config.get("Game.Setting.AllowRegenPotions");
        if (UHCPlugin.isBoolean(setting)) {
            // Accepts a real boolean or a "true"/"false" string in any case. Anything else is
            // reset to false in the file, while allowRegen keeps its current value.
            allowRegen = setting instanceof String ? Boolean.parseBoolean((String) setting) : (boolean) setting;
        } else {
            config.set("Game.Setting.AllowRegenPotions", false);
        }
        saveConfig();
        
        // After the repair every index holds a distinct allowed color. The second pass therefore
        // finds all 16 and does not reload again.
        if (needsReload) loadConfig();
    }
    
    /**
     * @return the plugin instance
     */
    public static UHCPlugin instance() {
        return instance;
    }
    
    /**
     * Sends a message with the green UHC tag
     * @param to the command sender
     * @param message the message
     */
    public static void sendMessage(CommandSender to, String message) {
        to.sendMessage(ChatColor.GREEN + "[UHC] " + message);
    }

    /**
     * Broadcasts a message with the green UHC tag
     * @param message the message
     */
    public static void broadcast(String message) {
        Bukkit.broadcastMessage(ChatColor.GREEN + "[UHC] " + message);
    }
    
    /**
     * Takes an amount of seconds and returns a formatted string about that many seconds
     * @param seconds the amount of seconds
     * @return the formatted string
     */
    public static String formatTime(int seconds) {
        // Examples: 3725 gives "1:02:05", 65 gives "01:05", and -5 gives "-00:05". Hours are not
        // zero-padded and have no upper limit.
        boolean negative = seconds < 0;
        if (negative) {
            seconds *= -1;
        }
        int minutes = (int) Math.floor(seconds/60);
        int hours = (int) Math.floor(minutes/60);
        minutes = minutes % 60;
        seconds = seconds % 60;
        return (negative ? "-" : "") + (hours > 0 ? (hours + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds)) : ((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds)));
    }
    
    /**
     * It's <code>String.format(string)</code> but less typing
     * @param string the format string
     * @param args the format arguments
     * @return the formatted string
     */
    public static String format(String string, Object... args) {
        return String.format(string, args);
    }
    
    /**
     * Appends a value to the end of an array
     * @param array the source array
     * @param toAppend the object to append
     * @return the new array
     */
    public static <E> E[] append(E[] array, E toAppend) {
        // The new array's element type comes from toAppend's runtime class, so toAppend must not
        // be null. Every call copies the whole array, and callers have to use the returned array.
        @SuppressWarnings("unchecked")
        E[] appended = (E[]) Array.newInstance(toAppend.getClass(), array.length + 1);

        for (int i = 0; i < array.length; i++) {
            appended[i] = array[i];
        }

        appended[array.length] = toAppend;

        return appended;
    }
    
    /**
     * Test if an object is a boolean (or a string that looks like one)
     * @param object object to test
     * @return true if it's a boolean or string that looks like one
     */
    public static boolean isBoolean(Object object) {
        // The check ignores case, so "TRUE" counts, but strings like "yes" or "1" do not.
        return object instanceof Boolean || object instanceof String && (((String)object).equalsIgnoreCase("true") || ((String)object).equalsIgnoreCase("false"));
    }
}
