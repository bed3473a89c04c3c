// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	World getWorld(String name);

	int broadcastMessage(String message);
}
