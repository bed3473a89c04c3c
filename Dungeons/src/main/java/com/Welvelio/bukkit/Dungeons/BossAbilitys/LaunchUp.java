/*
 * Each cast sends the emote and throws one random dungeon player upward.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class LaunchUp extends BossAbility {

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
				target = d.util.getRandomPlayer(boss.mobPack.dungeon.inDungeon);
				// The point 6 blocks above gives a straight-up direction. Once normalized and
				// scaled by 3, it adds (0, 3, 0) to the target's velocity.
				Location loc = target.getLocation().add(0, 6, 0);
				target.setVelocity(target.getVelocity().add(loc.toVector().subtract(target.getLocation().toVector()).normalize().multiply(3)));
			}
			
		};
	}

}
