// Stand-in for the Bukkit API (no registry serves it): a chunk, by chunk coordinates.
package org.bukkit;

public class Chunk {
    public final int x, z;
    private boolean loaded = false;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }
}
