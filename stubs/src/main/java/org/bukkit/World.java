// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location location);

	<T extends Entity> T spawn(Location location, Class<T> type);

	void playEffect(Location location, Effect effect, int data);

	boolean createExplosion(Location location, float power, boolean setFire);
}
