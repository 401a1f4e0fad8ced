/*
 * Handles the plugin's admin commands through one executor, choosing a branch by label and
 * argument count. Each branch either changes shared state on the plugin singleton (time keeper,
 * map size, midpoint, chunk loading flags) or runs vanilla commands. Walls, stopping the game and
 * chunk preloading take two steps: the bare label prints a warning and the "confirm" argument does
 * the work. Returning false makes Bukkit show the command's usage text, and true means the command
 * was handled.
 */
package io.github.albenex.uhc.command;

import io.github.albenex.uhc.common.UHCPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {
    
    /**
     * Read once, when the handler is built, so the plugin must set its static instance before
     * constructing this; onEnable does that first.
     */
    private UHCPlugin master = UHCPlugin.instance();
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only used to limit genWalls to the overworld; the console skips that world check.
        boolean isPlayer = sender instanceof Player;
        
        //Command to create walls around the map
        if (label.equalsIgnoreCase("genWalls")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.GREEN + "----------------------------------------------------");
                sender.sendMessage(ChatColor.YELLOW + "Are you sure you want to do this?");
                sender.sendMessage(ChatColor.YELLOW + "If you're sure, type '" + ChatColor.AQUA + "/" + label + " confirm" + ChatColor.RESET + ChatColor.YELLOW + "' to confirm");
                sender.sendMessage(ChatColor.BLUE + "Note: if you want to change the map size, do so " + ChatColor.UNDERLINE + "before" + ChatColor.RESET + ChatColor.BLUE + " using this command");
                sender.sendMessage(ChatColor.GREEN + "----------------------------------------------------");
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("confirm")) {
                if (isPlayer) {
                    Player player = (Player) sender;
                    // Compares against the first loaded world, the same one createWalls writes to
                    // through master.overworld.
                    if (!player.getWorld().getName().equalsIgnoreCase(Bukkit.getWorlds().get(0).getName())) {
                        player.sendMessage("This command only works in the overworld");
                        return true;
                    }
                }
                // createWalls keeps its own wallsCreated guard, so a second confirm only reports
                // that the walls already exist.
                master.createWalls(sender);
                return true;
            } else {
                return false;
            }
        } else
        //Command to start the game
        if (label.equalsIgnoreCase("startGame") && args.length < 2) {
            if (!master.timeKeeper.started) {
                // Stays -1 when no argument is given and is passed to TimeKeeper.start unchanged.
                int countdown = -1;
                if (args.length == 1) {
                    try {
                        countdown = Integer.parseInt(args[0]);
                    } catch (NumberFormatException e) {
                        // A non-numeric countdown shows the usage text and the game is not
                        // started.
                        return false;
                    }
                }
                master.timeKeeper.start(countdown);
                // Runs as the console, so the health objective and the gamerule are set whatever
                // the sender's permissions.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "scoreboard objectives add Health health");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "scoreboard objectives setdisplay list Health");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule naturalRegeneration false");
            } else {
                sender.sendMessage("Game already started!");
            }
            return true;
        } else
        //Command to stop the game
        if (label.equalsIgnoreCase("stopGame")) {
            if (args.length == 0) {
                if (master.timeKeeper.started) {
                    sender.sendMessage(ChatColor.GREEN + "----------------------------------------------------");
                    sender.sendMessage(ChatColor.YELLOW + "Are you sure you want to do this?");
                    sender.sendMessage(ChatColor.YELLOW + "If you're sure, type '" + ChatColor.AQUA + "/" + label + " confirm" + ChatColor.RESET + ChatColor.YELLOW + "' to confirm");
                    sender.sendMessage(ChatColor.GREEN + "----------------------------------------------------");
                } else {
                    sender.sendMessage("No game in progess!");
                }
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("confirm")) {
                if (master.timeKeeper.started) {
                    master.timeKeeper.stop();
                    UHCPlugin.broadcast(ChatColor.RED + "Game stopped!");
                } else {
                    sender.sendMessage("No game in progess!");
                }
                return true;
            } else {
                return false;
            }
        } else
        //Command to load all chunks
        if (label.equalsIgnoreCase("preloadChunks")) {
            if (args.length == 0) {
                if (master.isLoading) {
                    // Estimate assumes five chunks per second, e.g. 4002 remaining gives 800
                    // seconds, shown as 13:20.
                    sender.sendMessage(UHCPlugin.format("%s chunks remaining. Estimated time, %s", (master.chunksToLoad - master.loadedChunks), UHCPlugin.formatTime((int) Math.ceil((master.chunksToLoad - master.loadedChunks)/5))));
                } else {
                    sender.sendMessage(ChatColor.GREEN + "----------------------------------------------------");
                    sender.sendMessage(ChatColor.YELLOW + "Are you sure you want to do this?");
                    sender.sendMessage(ChatColor.YELLOW + "If you're sure, type '" + ChatColor.AQUA + "/" + label + " confirm" + ChatColor.RESET + ChatColor.YELLOW + "' to confirm");
                    sender.sendMessage(ChatColor.RED + "WARNING: This will cause massive lag while generating! Use at your own risk!");
                    sender.sendMessage(ChatColor.BLUE + "Note: if you want to change the map size, do so " + ChatColor.UNDERLINE + "before" + ChatColor.RESET + ChatColor.BLUE + " using this command");
                    sender.sendMessage(ChatColor.GREEN + "----------------------------------------------------");
                }
                return true;
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("confirm")) {
                    if (master.isLoading) {
                        sender.sendMessage("World is already being loaded. Use '" + ChatColor.AQUA + "/" + label + ChatColor.RESET + "' to check progress");
                    } else {
                        // preloadChunks works out chunksToLoad and schedules the generator task
                        // every 4 ticks; the progress query above reads those counters.
                        master.preloadChunks(sender);
                        sender.sendMessage("Use '" + ChatColor.AQUA + "/" + label + ChatColor.RESET + "' to check progress");
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("stop")) {
                    // Only sets the flag; loadChunk cancels the generator task on its next call
                    // and then clears stopLoading and isLoading.
                    master.stopLoading = true;
                    sender.sendMessage("Stopped loading");
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else
        //For testing stuff (non-complete features)
        if (label.equalsIgnoreCase("test")) {
            // Accepts any arguments and does nothing.
            return true;
        } else
        //Set map size
        if (label.equalsIgnoreCase("setSize") && args.length == 1) {
            try {
                int size = Integer.parseInt(args[0]);
                // An odd size only warns and is still applied; setSize halves with integer
                // division, so 2001 gives a half size of 1000.
                if (size % 2 != 0) {
                    sender.sendMessage("Please use an even number");
                }
                // Later walls, preloading and scatter use the new size, but walls already built
                // are not redone because wallsCreated stays true.
                master.setSize(size);
                // %1$s repeats the one argument, e.g. "Set map size to 500 by 500".
                sender.sendMessage(String.format("Set map size to %1$s by %1$s", size));
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        } else 
        //Set map midpoint
        if (label.equalsIgnoreCase("setMidpoint") && args.length == 2) {
            try {
                int x = Integer.parseInt(args[0]), z = Integer.parseInt(args[1]);
                // Moves the centre used by createWalls and by the scatter range.
                master.setMidpoint(x,z);
                sender.sendMessage(String.format("Set midpoint to (%s, %s)", x, z));
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        } else 
        //Scatter command
        if (label.equalsIgnoreCase("scatter") && args.length == 2) {
            try {
                // Only checks that the spread distance is an integer; the original string is what
                // gets passed to spreadplayers.
                Integer.parseInt(args[0]);
            } catch (NumberFormatException e) {
                return false;
            }
            if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
                // Arguments are centre x, centre z, spread distance, max range and respect-teams.
                // With the default half size of 1000 the range is 999, two blocks inside walls
                // placed at 1001 from the midpoint. Runs as the sender, not the console.
                Bukkit.dispatchCommand(sender, String.format("minecraft:spreadplayers %s %s %s %s %s @a", master.midpointX, master.midpointZ, args[0], master.mapHalfSize-1, args[1]));
                // parseBoolean ignores case, so "TRUE" reports teams.
                sender.sendMessage("Scattered " + (Boolean.parseBoolean(args[1]) ? "teams!" : "players!"));
                return true;
            } else {
                return false;
            }
        } else
        //Assign Teams
        if (label.equalsIgnoreCase("assignTeams") && args.length < 2) {
            Player[] players = Bukkit.getOnlinePlayers();
            int playersPerTeam = 2;
            if (args.length == 1) {
                try {
                    playersPerTeam = Integer.parseInt(args[0]);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            // E.g. 10 players with 2 per team gives 5.0 and passes, while 9 players gives 4.5 and
            // is rejected. A team size of 0 gives infinity, which also fails the check.
            double teamCount = (double) players.length / playersPerTeam;
            if (Math.round(teamCount) != teamCount) {
                sender.sendMessage(ChatColor.RED +"Players can't be divided evenly!");
                return true;
            }
            int teams = (int) teamCount;
            // colors[i] is read for each team, and loadConfig builds the colour list from at most
            // sixteen names.
            if (teams > 16) {
                sender.sendMessage(ChatColor.RED +"Too many teams!");
                return true;
            }
            String[] colors = master.teamColors;
            // For each team, create it named after its colour, set that colour, then join up to
            // playersPerTeam players who have no team yet (team= with no name matches players
            // without a team, c= caps the count).
            for (int i = 0; i < teams; i++) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.format("scoreboard teams add %s", colors[i]));
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.format("scoreboard teams option %1$s color %1$s", colors[i]));
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.format("minecraft:scoreboard teams join %s @a[team=,c=%s]", colors[i], playersPerTeam));
            }
            // Reports every online player, taken from the count used for the division.
            sender.sendMessage(String.format("Added %s players to %s teams", players.length, teams));
            return true;
        } else
        //Prints time info
        if (label.equalsIgnoreCase("progress") && args.length == 0) {
            if (master.timeKeeper.started) {
                // Only asked once started; otherwise the sender gets the not-started message.
                sender.sendMessage(master.timeKeeper.getTimeInfo());
            } else {
                sender.sendMessage("The game hasn't started yet!");
            }
            return true;
        } else 
        return false;
    }
}
