// Stand-in for the Bukkit API (no registry serves it): a command of plugin.yml with its usage.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor, and sends the usage when it returns false */
    public void execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, there is no permission check and no exception wrapping.
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer.onTabComplete(sender, this, label, args);
    }
}
