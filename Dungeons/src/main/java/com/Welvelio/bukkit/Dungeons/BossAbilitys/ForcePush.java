/*
 * Each cast sends the emote to dungeon players and knocks every player within maxRadius of the
 * boss away from it.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class ForcePush extends BossAbility {

	public void setupRunnable(){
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
						// This adds to the player's velocity the direction from the boss to the
						// player, scaled to length 3.
						player.setVelocity(player.getVelocity().add(player.getLocation().toVector().subtract(bossEntity.getLocation().toVector()).normalize().multiply(3)));
					}
				}
			}
			
		};
	}
}
