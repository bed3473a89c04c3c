// Stand-in for the game server's own classes (net.minecraft.server), which are not rebuilt: a place in a world, no AI or physics.
package net.minecraft.server;

import org.bukkit.entity.EntityType;

public class EntitySkeleton extends Entity {
	public EntitySkeleton(World world) {
		super(world, EntityType.SKELETON);
	}
}
