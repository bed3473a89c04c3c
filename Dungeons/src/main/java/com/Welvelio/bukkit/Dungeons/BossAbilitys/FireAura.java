/*
 * Draws a flame ring that grows outward from the boss, then damages the players around it.
 * onAbilityCast resets radius and schedules periodic one tick later. Each run of periodic draws a
 * ring at the current radius, adds 0.5, and reschedules itself until radius reaches maxRadius. At
 * that point it damages players and resets. setupRunnable must run before startAbility so that
 * both runnables exist.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class FireAura extends BossAbility {
	
	public double radius = 0.0;

	public Runnable periodic = null;

	public void periodicTick(){
		periodic = new Runnable(){

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if(!emote.isEmpty()){
					for(Player p : boss.mobPack.dungeon.inDungeon.keySet()){
						p.sendMessage(emote);
					}				
				}
				
				World w = bossEntity.getWorld();
				Location cast = bossEntity.getLocation();
				
				if(radius != 0.0){
					
					// Thirty-six points, 10 degrees apart.
					for(int angle = 0; angle > -360; angle-=10){
						// The location is fetched again for each point because add changes the
						// Location in place.
						cast = bossEntity.getLocation();
						// angle1 is the angle inside the current 90-degree quadrant, and angle2 is
						// 90 plus angle1. For angle -100: angle1 is 10 and angle2 is 100. xChange
						// is radius·sin100 ≈ 0.985r and zChange is radius·sin10 ≈ 0.174r, and the
						// quadrant check then negates z.
						int angle1 = (((angle % 90)*-1));
						int angle2 = (90)-(angle1*-1);
						double xChange = radius * (Math.sin(Math.toRadians(angle2))/Math.sin(Math.toRadians(90)));
						double zChange = radius * (Math.sin(Math.toRadians(angle1))/Math.sin(Math.toRadians(90)));
						
							// The sign flips place the offset in its quadrant. The four axis
							// angles fall outside these open ranges, so they are set directly
							// below.
							if(angle < -90 && angle > -180){
								zChange *= -1;
							}
							if(angle < -180 && angle > -270){
								xChange *= -1;
								zChange *= -1;
							}
							if(angle < -270 && angle > -360){
								xChange *= -1;
							}
							if(angle == 0){
								cast.add(0, 0, radius);
							}
							else if(angle == -90){
								cast.add(radius, 0, 0);
							}
							else if(angle == -180){
								cast.add(0, 0, radius*-1);
							}
							else if(angle == -270){
								cast.add(radius*-1, 0, 0);
							}
							else{
							cast.add(xChange, 0, zChange);
							}
							w.playEffect(cast, Effect.MOBSPAWNER_FLAMES, 10);
					}
				}
				else{
					// At radius 0 there is a single flame at the boss's position.
					w.playEffect(cast, Effect.MOBSPAWNER_FLAMES, 10);
				}
				
				radius+=0.5;

				// The ring grows by one step per tick. With maxRadius 5, rings are drawn at radius
				// 0 through 4.5, which is ten runs, and the tenth run deals the damage.
				if(radius < maxRadius){
					d.getServer().getScheduler().scheduleSyncDelayedTask(d, periodic, 1L);
				}
				else{
					// The box reaches maxRadius horizontally and 2 vertically, and the damage is
					// credited to the boss.
					for(Entity p : bossEntity.getNearbyEntities(maxRadius, 2, maxRadius)){
						if(p instanceof Player){
							Player player = (Player)p;
							player.damage(damage, bossEntity);
						}
					}
					radius = 0.0;
				}
			}
			
		};
	}
	
	public void setupRunnable(){
		periodicTick();
		onAbilityCast = new Runnable() {

			@Override
			public void run() {
				radius = 0.0;
				d.getServer().getScheduler().scheduleSyncDelayedTask(d, periodic, 1L);
			}
		};
	}
}
