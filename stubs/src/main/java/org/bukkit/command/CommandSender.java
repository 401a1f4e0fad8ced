// Stand-in for the Bukkit API (no registry serves it): who sent a command, and gets the answers.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
