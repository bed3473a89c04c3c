// Stand-in for CraftBukkit (the game server is not rebuilt): only what the plug-ins and the plain server need.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements Entity {
	protected final net.minecraft.server.Entity handle;
	private Vector velocity = new Vector(0, 0, 0);
	private int fireTicks = 0;

	protected CraftEntity(net.minecraft.server.Entity handle) {
		this.handle = handle;
		handle.bukkitEntity = this;
	}

	public net.minecraft.server.Entity getHandle() {
		return handle;
	}

	public int getEntityId() {
		return handle.id;
	}

	public UUID getUniqueId() {
		return handle.uniqueId;
	}

	public EntityType getType() {
		return handle.type;
	}

	public World getWorld() {
		return handle.world.getWorld();
	}

	/** A copy: changing it moves nothing. */
	public Location getLocation() {
		return new Location(getWorld(), handle.locX, handle.locY, handle.locZ);
	}

	/**
	 * Sets only x, y and z and ignores the location's world, unlike Bukkit, which can move an
	 * entity to another world.
	 */
	public boolean teleport(Location location) {
		handle.setPosition(location.getX(), location.getY(), location.getZ());
		return true;
	}

	public boolean teleport(Entity destination) {
		return teleport(destination.getLocation());
	}

	/** The living entities of the world within that distance on each axis, this one left out. */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> nearby = new ArrayList<Entity>();
		for (net.minecraft.server.Entity e : handle.world.entities) {
			CraftEntity other = e.getBukkitEntity();
			if (e != handle && !(other instanceof CraftLivingEntity && ((CraftLivingEntity) other).isDead())
					&& Math.abs(e.locX - handle.locX) <= x && Math.abs(e.locY - handle.locY) <= y && Math.abs(e.locZ - handle.locZ) <= z) {
				nearby.add(other);
			}
		}
		return nearby;
	}

	public Vector getVelocity() {
		return new Vector(0, 0, 0).add(velocity);
	}

	/**
	 * This is only stored and nothing moves the entity by it, unlike Bukkit.
	 */
	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public int getFireTicks() {
		return fireTicks;
	}

	/**
	 * This is only stored and never counts down, unlike Bukkit.
	 */
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}
}
