package com.Welvelio.bukkit.Entity;

import net.minecraft.server.EntitySkeleton;
import net.minecraft.server.World;

//The custom skeleton of the Dungeons, whose movement speed the mob pack sets.
public class DungeonsSkeleton extends EntitySkeleton {
	public float speed = 0.0F;

	public DungeonsSkeleton(World world) {
		super(world);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
