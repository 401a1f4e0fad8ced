/*
 * Walks a square of block coordinates in 16-block steps, one loadChunk call per run, along X and
 * then row by row along Z. Once Z passes the edge, it reports to the sender, stops generation
 * through the plugin and sets the plugin's chunksLoaded flag.
 */
package io.github.albenex.uhc.game;

import io.github.albenex.uhc.common.UHCPlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldGenerator extends BukkitRunnable {
	private int currentX;
	private int currentZ;
	private int halfSize;
	private UHCPlugin master;
	private CommandSender sender;
	
	public WorldGenerator(UHCPlugin plugin, CommandSender sender, int mapHalfSize) {
		master = plugin;
		this.sender = sender;
		// Pads the half size by view distance plus one, in chunks of 16 blocks; 1000 with view
		// distance 10 gives 1176.
		halfSize = mapHalfSize + (Bukkit.getViewDistance() + 1) * 16;
		this.currentX = this.currentZ = halfSize * -1;
	}
	
	@Override
	public void run() {
		master.loadChunk(currentX, currentZ);
		
		// X is tested before it advances, so a row can load one step past halfSize before
		// wrapping.
		if (currentX > halfSize) {
			currentX = halfSize * -1;
			currentZ += 16;
		} else currentX += 16;
		if (currentZ > halfSize) {
			sender.sendMessage("World loaded!");
			// Integer division runs before ceil, so the time is the count divided by 4, rounded
			// down.
			sender.sendMessage("Chunk count: " + (master.chunksToLoad - master.loadedChunks) + "; time: " + UHCPlugin.formatTime((int) Math.ceil((master.chunksToLoad - master.loadedChunks)/4)));
			master.stopGeneration();
			master.chunksLoaded = true;
		}
	}
}
