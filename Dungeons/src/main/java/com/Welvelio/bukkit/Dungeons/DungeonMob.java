/*
 * Holds the configured values for one mob entry of a pack, including spawn count, health, burn and
 * heal flags, damage, drops, immunities and speed. Dungeon.spawnMonsters spawns amount copies of
 * it for regular packs and passes the entry to transferMobValues for each live Mob.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.LinkedList;
import java.util.List;

public class DungeonMob {
	
	public String monsterType = null;
    public Integer amount = 0;
    public Integer hp = 0;
    public Integer max_hp = 0;
    public Integer invincibility_ticks = 0;
    public Integer burn_duration;
    public Boolean can_burn = true;
    public Boolean can_heal = false;
    public Boolean can_overheal = false;
    public Boolean boss_mob = false;
    public Long death_time = 0L;
    public Boolean hostile = true;
    public Integer damage = 0;
    
    //Loot
    public List<Items> drops = new LinkedList<Items>();

    //List of Immunities
    public List<String> immunities = new LinkedList<String>();
    
    //Mob Speed Information

    public float speed = 0;
    public double attackSpeedRatio = 0;
    
}
