// Stand-in for the game server's own classes (net.minecraft.server), which are not rebuilt: a place in a world, no AI or physics.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.CraftWorld;

public class World {
	public final List<Entity> entities = new ArrayList<Entity>();
	private final CraftWorld world;

	public World(CraftWorld world) {
		this.world = world;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public boolean addEntity(Entity entity) {
		entity.world = this;
		return entities.add(entity);
	}
}
