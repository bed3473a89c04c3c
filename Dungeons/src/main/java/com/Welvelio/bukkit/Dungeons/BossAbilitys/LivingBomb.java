/*
 * Makes a random dungeon player a bomb. onAbilityCast picks and warns the target, sets them
 * burning and schedules periodic 60 ticks later. periodic draws a flame ring around the target,
 * grows radius by 0.5 and reschedules itself every tick until radius reaches 5. Then it explodes
 * at the target and damages every player within 5 blocks. target and radius are fields shared by
 * both runnables, and setupRunnable must run first.
 */
package com.Welvelio.bukkit.Dungeons.BossAbilitys;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class LivingBomb extends BossAbility {
	
	public double radius = 0.0;
	public Runnable periodic = null;
	public Entity target = null;

	public void periodicTick(){
		periodic = new Runnable(){

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// periodic runs once per ring step, so the emote is sent on every step.
				if(!emote.isEmpty()){
					for(Player p : boss.mobPack.dungeon.inDungeon.keySet()){
						p.sendMessage(emote);
					}				
				}
				
				World w = target.getWorld();
				Location cast = target.getLocation();
				
				if(radius != 0.0){
					
					// The ring is built the same way as the boss aura: 36 points 10 degrees apart.
					// angle1 is the angle within the quadrant, angle2 is 90 plus angle1, and the
					// axis angles are placed directly.
					for(int angle = 0; angle > -360; angle-=10){
						// The location is fetched again for each point because add changes the
						// Location in place.
						cast = target.getLocation();
						int angle1 = (((angle % 90)*-1));
						int angle2 = (90)-(angle1*-1);
						double xChange = radius * (Math.sin(Math.toRadians(angle2))/Math.sin(Math.toRadians(90)));
						double zChange = radius * (Math.sin(Math.toRadians(angle1))/Math.sin(Math.toRadians(90)));
						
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
					w.playEffect(cast, Effect.MOBSPAWNER_FLAMES, 10);
				}
				
				radius+=0.5;

				// The limit is a fixed 5 rather than maxRadius. Rings are drawn at radius 0
				// through 4.5, ten ticks in all, before the blast.
				if(radius < 5){
					d.getServer().getScheduler().scheduleSyncDelayedTask(d, periodic, 1L);
				}
				else{
					// The visible blast has power 0 and no fire, and the player damage comes from
					// the loop below.
					w.createExplosion(target.getLocation(), 0, false);
					for(Entity e : target.getNearbyEntities(5,5,5)){
						if(e instanceof Player){
							Player p = (Player) e;
							p.damage(damage);
						}
					}
					radius = 0.0;
					// target is cleared after the blast, and the next cast picks a new player.
					target = null;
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
				target = d.util.getRandomPlayer(boss.mobPack.dungeon.inDungeon);
				((Player)target).sendMessage(ChatColor.GRAY + "You Are Now A Living Bomb!");
				// The 60 fire ticks match the 60-tick delay before periodic starts.
				target.setFireTicks(60);
				d.getServer().getScheduler().scheduleSyncDelayedTask(d, periodic, 60L);
			}
		};
	}
}
