// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's main thread; times are in server ticks. */
public class BukkitScheduler {
	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long next;
		long period; // 0 for a task that runs once
	}

	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private int lastId = 0;
	private long currentTick = 0;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
		return schedule(plugin, runnable, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		return schedule(plugin, runnable, delay, Math.max(1, period));
	}

	private int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = currentTick + Math.max(1, delay);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	/** One server tick: runs the tasks that are due, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task == null || task.next > currentTick) {
				continue;
			}
			if (task.period > 0) {
				task.next = currentTick + task.period;
			} else {
				tasks.remove(id);
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + id + " for " + task.plugin.getName() + " generated an exception", e);
			}
		}
	}
}
