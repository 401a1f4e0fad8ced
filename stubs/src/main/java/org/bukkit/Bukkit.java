// Stand-in for the Bukkit API (no registry serves it): hands each call to the stand-in Server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
    /**
     * Each Server replaces it, whereas Bukkit refuses a second.
     */
    static Server server;

    public static List<World> getWorlds() {
        return server.worlds;
    }

    public static int getViewDistance() {
        return server.viewDistance;
    }

    public static void broadcastMessage(String message) {
        server.print(message);
    }

    public static void dispatchCommand(CommandSender sender, String commandLine) {
        server.dispatch(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static Player[] getOnlinePlayers() {
        return server.players.toArray(new Player[0]);
    }
}
