/*
 * Template entry for a boss pack; Dungeon.spawnMonsters casts each boss-pack entry to this type
 * and hands abilityList to the spawned Boss.
 */
package com.Welvelio.bukkit.Dungeons;

import com.Welvelio.bukkit.Dungeons.BossAbilitys.BossAbility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DungeonBoss extends DungeonMob {

	public String bossName = "";
	public Map<String,BossAbility> abilityList = new ConcurrentHashMap<String,BossAbility>();
	
}
