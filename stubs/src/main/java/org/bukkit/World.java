// Stand-in for a Minecraft world: it records the chunks generated and the block types set.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    /** Every chunk generated, in order */
    public final List<Chunk> chunks = new ArrayList<>();
    /** The block types set, by [x, y, z] */
    public final Map<List<Integer>, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Chunk getChunkAt(int x, int z) {
        // Repeated calls add duplicates, whereas Bukkit gives the existing chunk.
        Chunk chunk = new Chunk(x, z);
        chunks.add(chunk);
        return chunk;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, List.of(x, y, z));
    }
}
