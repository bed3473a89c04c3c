// Stand-in for CraftBukkit (the game server is not rebuilt): only what the plug-ins and the plain server need.
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.EntitySkeleton;
import net.minecraft.server.EntityZombie;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** A world of air: blocks are only what the console set. */
public class CraftWorld implements World {
	private final String name;
	private final net.minecraft.server.World handle = new net.minecraft.server.World(this);
	private final Map<String, CraftBlock> blocks = new HashMap<String, CraftBlock>();

	public CraftWorld(String name) {
		this.name = name;
	}

	public net.minecraft.server.World getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	/** The same Block wherever it is looked up from. */
	public CraftBlock getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new CraftBlock(this, x, y, z));
	}

	public CraftBlock getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		EntityType kind = null;
		for (EntityType t : EntityType.values()) {
			if (t.getEntityClass() == type) {
				kind = t;
			}
		}
		net.minecraft.server.Entity entity = kind == EntityType.ZOMBIE ? new EntityZombie(handle)
				: kind == EntityType.SKELETON ? new EntitySkeleton(handle) : new net.minecraft.server.Entity(handle, kind);
		entity.setPosition(location.getX(), location.getY(), location.getZ());
		handle.addEntity(entity);
		return type.cast(entity.getBukkitEntity());
	}

	public void playEffect(Location location, Effect effect, int data) {
	}

	public boolean createExplosion(Location location, float power, boolean setFire) {
		return true;
	}
}
