// Stand-in for CraftBukkit (the game server is not rebuilt): only what the plug-ins and the plain server need.
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;

public class CraftArrow extends CraftEntity implements Projectile {
	private final LivingEntity shooter;

	public CraftArrow(net.minecraft.server.Entity handle, LivingEntity shooter) {
		super(handle);
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}
}
