/*
 * Groups the live mobs spawned from one pack, keyed by entity UUID, with their spawn point,
 * dungeon and agro flag.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class ActiveMobPack {
	
	public Map<UUID,Mob> mobs = new ConcurrentHashMap <UUID,Mob>();
	
	public Location spawnPoint = null;
	
	public boolean hasAgro = false;
	
	public Dungeon dungeon = null;
	
}
