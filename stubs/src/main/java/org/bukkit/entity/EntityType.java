// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.entity;

public enum EntityType {
	ZOMBIE(Zombie.class), SKELETON(Skeleton.class), SPIDER(Spider.class), CREEPER(Creeper.class), PLAYER(Player.class),
	ARROW(Projectile.class);

	private final Class<? extends Entity> entityClass;

	EntityType(Class<? extends Entity> entityClass) {
		this.entityClass = entityClass;
	}

	public Class<? extends Entity> getEntityClass() {
		return entityClass;
	}
}
