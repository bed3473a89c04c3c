// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
	int getEntityId();

	UUID getUniqueId();

	EntityType getType();

	World getWorld();

	Location getLocation();

	boolean teleport(Location location);

	boolean teleport(Entity destination);

	List<Entity> getNearbyEntities(double x, double y, double z);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	int getFireTicks();

	void setFireTicks(int ticks);
}
