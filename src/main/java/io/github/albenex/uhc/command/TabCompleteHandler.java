/*
 * Suggests the fixed words that a few plug-in commands accept. The option list is chosen from the
 * command label and the number of arguments, then only the options that start with the last typed
 * argument are kept.
 */
package io.github.albenex.uhc.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TabCompleteHandler implements TabCompleter {
    
    /**
     * Offers the arguments that {@link CommandHandler} accepts, filtered by what is typed
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Any other label or argument count leaves this empty, so an empty list comes back.
        String[] options = {};
        if (args.length == 1 && (label.equalsIgnoreCase("genWalls") || label.equalsIgnoreCase("stopGame"))) {
            options = new String[] {"confirm"};
        } else if (args.length == 1 && label.equalsIgnoreCase("preloadChunks")) {
            options = new String[] {"confirm", "stop"};
        } else if (args.length == 2 && label.equalsIgnoreCase("scatter")) {
            options = new String[] {"true", "false"};
        }
        List<String> completions = new ArrayList<>();
        for (String option : options) {
            // The typed text is lowercased and the options are all lowercase, so any case matches:
            // "S" after preloadChunks gives only "stop".
            if (option.startsWith(args[args.length - 1].toLowerCase())) {
                completions.add(option);
            }
        }
        return completions;
    }
}
