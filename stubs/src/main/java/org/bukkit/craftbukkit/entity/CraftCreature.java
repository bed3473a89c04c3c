// Stand-in for CraftBukkit (the game server is not rebuilt): only what the plug-ins and the plain server need.
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Zombie;

/** Any mob; getType() tells which. It keeps its target and does nothing with it. */
public class CraftCreature extends CraftLivingEntity implements Creature, Zombie, Skeleton, Spider, Creeper {
	private LivingEntity target;

	public CraftCreature(net.minecraft.server.Entity handle) {
		super(handle);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}
