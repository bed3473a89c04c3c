/*
 * Extends a spawned mob with a name and boss abilities; Dungeon.spawnMonsters fills abilityList
 * from the DungeonBoss template and registers each ability.
 */
package com.Welvelio.bukkit.Dungeons;

import com.Welvelio.bukkit.Dungeons.BossAbilitys.BossAbility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Boss extends Mob {
	
	public String bossName = null;
	public Map<String,BossAbility> abilityList = new ConcurrentHashMap<String,BossAbility>();
	public Map<Integer,BossAbility> abilityRunnableIDs = new ConcurrentHashMap<Integer,BossAbility>();
	

}
