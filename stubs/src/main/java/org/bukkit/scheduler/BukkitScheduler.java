// Stand-in for the Bukkit scheduler: runs repeating tasks at their period, one tick() at a time.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick = 0;
    private int lastID = 0;

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.put(++lastID, new Task(runnable, currentTick + delay, period));
        return lastID;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** Runs the tasks that are due at this tick, then moves on to the next tick */
    public void tick() {
        for (Task task : new ArrayList<>(tasks.values())) {
            if (tasks.containsValue(task) && task.next <= currentTick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
        currentTick++;
    }
}
