/*
 * Keeps game time, advancing one step per run call once started. It first counts down,
 * broadcasting each step, then announces the start and counts seconds and minutes, with a
 * broadcast mark every 20 minutes as an episode end. pause halts counting without resetting; stop
 * clears every counter and sets the countdown back to 5.
 */
package io.github.albenex.uhc.game;

import io.github.albenex.uhc.common.UHCPlugin;

import org.bukkit.scheduler.BukkitRunnable;

public class TimeKeeper extends BukkitRunnable {
	private int seconds = 0;
	private int minutes = 0;
	private int countdown = 5;
	public boolean started = false;
	public boolean paused = false;
	public boolean stopped = true;
	
	public void start(int countdownTime) {
		// Non-positive values keep the current countdown, which is 5 after construction or stop.
		if (countdownTime > 0) countdown = countdownTime;
		
		this.paused = false;
		this.stopped = false;
	}
	
	public void pause() {
		paused = true;
	}
	
	public void stop() {
		this.stopped = true;
		this.paused = false;
		this.started = false;
		seconds = 0;
		minutes = 0;
		countdown = 5;
	}
	
	@Override
	public void run() {
		if (!stopped && !paused) {
			if (started) {
				seconds++;
				// Seconds are never reset, so at second 1200 minutes reaches 20 and episode 1 is
				// marked.
				if (seconds%60 == 0) {
					minutes++;
					if (minutes%20 == 0)
						UHCPlugin.broadcast("MARK: End of episode " + (minutes/20) + " (" + minutes + " minutes in)");
				}
			} else {
				if (countdown == 0) {
					started = true;
					UHCPlugin.broadcast("Game has begun! Go!");
				} else UHCPlugin.broadcast("Starting in " + countdown--);
			}
		}
	}
	
	public String getTimeInfo() {
		return String.format("Episode %s; time until next episode: %s",
			//Episode number
			(int) Math.ceil(minutes/20.0),
			//Time until next episode
			UHCPlugin.formatTime(1200 - seconds%1200)
		);
	}
}
