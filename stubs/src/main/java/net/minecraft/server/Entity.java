// Stand-in for the game server's own classes (net.minecraft.server), which are not rebuilt: a place in a world, no AI or physics.
package net.minecraft.server;

import java.util.UUID;

import org.bukkit.craftbukkit.entity.CraftCreature;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;

public class Entity {
	private static int lastId = 0;

	public final int id = ++lastId;
	public final UUID uniqueId = UUID.randomUUID();
	public final EntityType type;
	public World world;
	public double locX, locY, locZ;
	public CraftEntity bukkitEntity;

	public Entity(World world, EntityType type) {
		this.world = world;
		this.type = type;
	}

	public void setPosition(double x, double y, double z) {
		locX = x;
		locY = y;
		locZ = z;
	}

	/** Takes the entity out of its world. */
	public void die() {
		world.entities.remove(this);
	}

	public CraftEntity getBukkitEntity() {
		return bukkitEntity != null ? bukkitEntity : new CraftCreature(this);
	}
}
