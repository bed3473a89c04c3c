package com.Welvelio.bukkit.Entity;

import net.minecraft.server.EntityZombie;
import net.minecraft.server.World;

//The custom zombie of the Dungeons, whose movement speed the mob pack sets.
public class DungeonsZombie extends EntityZombie {
	public float speed = 0.0F;

	public DungeonsZombie(World world) {
		super(world);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
