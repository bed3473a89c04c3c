/*
 * Base for timed boss abilities: a subclass fills onAbilityCast, then startAbility runs it as a
 * repeating server task and records the task ID with this ability in the boss's map.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import com.Welvelio.bukkit.Dungeons.Boss;
import com.Welvelio.bukkit.Dungeons.Dungeons;

import org.bukkit.entity.Entity;

public class BossAbility {
	
	public Dungeons d = null;
	public Entity bossEntity = null;
	public double maxRadius = 0.0;
	public Boss boss = null;
	public String name = null;
	public String emote = "";
	public int damage = 0;
	public int interval = 5;
	public int delayTime = 5; 
	public int duration = 0;
	
	public Runnable onAbilityCast = null;
	
	
	int abilityID = -1;
		
	public void startAbility(){
		// delayTime and interval are seconds, and times 20 gives server ticks. For example, 5 and
		// 5 make the first run at 100 ticks and repeats every 100 ticks. onAbilityCast must be set
		// first.
		abilityID = d.getServer().getScheduler().scheduleSyncRepeatingTask(d, onAbilityCast, (delayTime*20), (interval*20));
		boss.abilityRunnableIDs.put(abilityID, this);
	}
}
