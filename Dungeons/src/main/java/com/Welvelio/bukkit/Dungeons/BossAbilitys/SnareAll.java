/*
 * Each cast marks every nearby player who has a playerData entry as snared and records them in
 * snaredList. It then schedules periodic to clear those flags. setupRunnable builds periodic
 * before onAbilityCast uses it.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class SnareAll extends BossAbility {

	/**
	 * This map is used as a set, with each player as both key and value. A ConcurrentHashMap lets
	 * periodic remove entries while it walks keySet.
	 */
	public Map<Player, Player> snaredList = new ConcurrentHashMap<Player, Player>();
	public Runnable periodic = null;
	
	public void unsnarePlayers(){
		periodic = new Runnable() {

			@Override
			public void run() {
				for(Player p : snaredList.keySet()){
					d.playerData.get(p).isSnared = false;
					snaredList.remove(p);
				}
			}
			
		};
	}
	public void setupRunnable() {
		unsnarePlayers();
		onAbilityCast = new Runnable(){

			@Override
			public void run() {
				if(!emote.isEmpty()){
					for(Player p : boss.mobPack.dungeon.inDungeon.keySet()){
						p.sendMessage(emote);
					}
				}
				for(Entity p : bossEntity.getNearbyEntities(maxRadius, maxRadius, maxRadius)){
					if(p instanceof Player){
						Player player = (Player) p;
						// Players without a playerData entry are neither flagged nor recorded.
						if(d.playerData.containsKey(p)){
							d.playerData.get(p).isSnared = true;
							player.sendMessage(ChatColor.GRAY + "You Are Snared!");
							snaredList.put(player, player);
						}
					}
				}
				// Here damage serves as the snare length in seconds, so 3 releases players after
				// 60 ticks.
				d.getServer().getScheduler().scheduleSyncDelayedTask(d, periodic, damage*20);
			}
			
		};
	}

}
