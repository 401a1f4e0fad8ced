// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.scheduler;

/**
 * This is empty here, whereas Bukkit's also schedules and cancels itself.
 */
public abstract class BukkitRunnable implements Runnable {
}
