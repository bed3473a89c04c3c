/*
 * setup schedules a one-time task 60 ticks later. The task teleports p to loc and adds each stored
 * item to p's inventory, so p, loc and items must be set before it runs.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.LinkedList;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerRespawn {
	
	Player p;
	private Dungeons d;
	Location loc;
	LinkedList<ItemStack> items = new LinkedList<ItemStack>();

	public PlayerRespawn(Dungeons instance) {
		this.d = instance;
	}

	public void setup(){
		Runnable playerDeath = new Runnable(){

			@Override
			public void run() {
				p.teleport(loc);
				// Items are added back in list order.
				for(ItemStack is : items){
					p.getInventory().addItem(is);
				}
			}
			
		};

		
		d.getServer().getScheduler().scheduleSyncDelayedTask(d, playerDeath, 60L);
	}
}
