// Stand-in for the Bukkit API (no registry serves it): an online player, who keeps what is sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final World world;
    /** Every message sent to this player */
    public final List<String> messages = new ArrayList<>();

    public Player(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }
}
