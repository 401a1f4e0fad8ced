// Stand-in for the Bukkit API (no registry serves it): a block, whose type is kept by its world.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final List<Integer> position;

    public Block(World world, List<Integer> position) {
        this.world = world;
        this.position = position;
    }

    public void setType(Material type) {
        world.blocks.put(position, type);
    }
}
