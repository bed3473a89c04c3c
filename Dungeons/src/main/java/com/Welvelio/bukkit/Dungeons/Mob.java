/*
 * Holds one tracked mob's live state, which the listener reads and updates on damage, death and
 * targeting.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

//Mob object. Holds the state of a tracked mob.
public class Mob {
	public ActiveMobPack mobPack = null;
	
	/**
	 * Threat per player: each hit by a player adds that player's threat value, and switching
	 * target needs 10% above the current target's.
	 */
	public Map<Player, Integer> threatMeter = new ConcurrentHashMap<Player, Integer>();
	public UUID mob_id = null;
	public LivingEntity mob = null;
	public LivingEntity target = null;
	public String name = null;
	/**
	 * While non-null, each hit is subtracted from it, and once it drops below 1 the mob is killed.
	 */
	public Integer hp = 0;
	public Integer max_hp = 0;
	public Integer invincibility_ticks = 0;
	public Integer burn_duration;
	public Boolean can_burn = true;
	public Boolean can_heal = false;
	public Boolean can_overheal = false;
	public Location spawnLocation = null;
	public Boolean boss_mob = false;
	public Long death_time = 0L;
	public Boolean hostile = true;
	public Integer damage = 0;
	
	public boolean isDead = false;
	public float speed = 0.0F;
	public double attackSpeedRatio = 0.0D;
}
