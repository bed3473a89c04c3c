/*
 * Each cast sends the emote and teleports every player within maxRadius of the boss, on all three
 * axes, to the boss.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Vortex extends BossAbility {

	public void setupRunnable() {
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
						player.teleport(bossEntity);
					}
				}
			}
			
		};
	}

}
