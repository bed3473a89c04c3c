// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public interface Block {
	int getTypeId();

	boolean setTypeId(int type);

	World getWorld();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	BlockState getState();
}
