/*
 * Each cast sends the emote, then sets one random dungeon player on fire for duration seconds and
 * tells them so.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class Ignite extends BossAbility {

	public Entity target = null;
	
	public void setupRunnable() {
		onAbilityCast = new Runnable(){

			@Override
			public void run() {
				if(!emote.isEmpty()){
					for(Player p : boss.mobPack.dungeon.inDungeon.keySet()){
						p.sendMessage(emote);
					}
				}
				
				// A new target is chosen on every cast.
				target = d.util.getRandomPlayer(boss.mobPack.dungeon.inDungeon);
				((Player)target).sendMessage(ChatColor.GRAY + "You Have Been Ignited!");
				// Times 20 turns seconds into ticks, so duration 4 burns for 80 ticks.
				target.setFireTicks(duration*20);
			}
			
		};
	}

}
