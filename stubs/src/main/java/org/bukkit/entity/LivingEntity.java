// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
	int getHealth();

	int getMaxHealth();

	void damage(int amount);

	void damage(int amount, Entity source);
}
