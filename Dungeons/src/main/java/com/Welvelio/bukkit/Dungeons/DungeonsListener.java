package com.Welvelio.bukkit.Dungeons;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Bukkit listener for queueing, lobby, aggro, damage and death. All shared state is read from and
 * written to d.
 */
public class DungeonsListener implements Listener {
	
	private Dungeons d = null;
	
	public DungeonsListener(Dungeons instance) {
		d = instance;	
	}
	
	//Auto remove from a queue or dungeon upon logout or being kicked.
	@EventHandler
	public void playerLogout(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		
		// Queue membership is checked per dungeon, so with no dungeons loaded there is nothing to
		// remove.
		if ((d.dungeonsList == null) || (d.dungeonsList.isEmpty()))
			return;
		
		//Locate the dungeon they are in queue for.
		for (String s: d.dungeonsList.keySet()) {
			
			//If queued, remove them.
			if (d.dungeonsList.get(s).inQueue.contains(p))
				d.dungeonsList.get(s).inQueue.remove(p);
			
			//If they are in the dungeon, remove them and restart the lobby.
			if (d.dungeonsList.get(s).inDungeon.containsKey(p)) {
				// The player leaves inDungeon before startLobby runs for that dungeon.
				d.dungeonsList.get(s).inDungeon.remove(p);
				d.dungeonsList.get(s).startLobby();
			}
			
			//If they are in the lobby for a dungeon
			if (d.playerData.containsKey(p) && d.playerData.get(p).isInLobby) {
				// isInLobby is one flag per player, not per dungeon, so removal is tried on every
				// dungeon's lobby. Removing an absent key from the ConcurrentHashMap does nothing.
				d.dungeonsList.get(s).lobby.inLobby.remove(p);
				// allReady is false for an empty lobby, so the last player leaving does not start
				// the dungeon.
				if (d.dungeonsList.get(s).lobby.allReady())
					d.dungeonsList.get(s).startDungeon();
			}
		}
	}
	
	/**
	 * Same cleanup as playerLogout, step for step. Keep the two in step when either changes.
	 */
	@EventHandler
	public void playerKicked(PlayerKickEvent e) {
		Player p = e.getPlayer();
		
		if ((d.dungeonsList == null) || (d.dungeonsList.isEmpty()))
			return;
		
		//Locate the dungeon they are in queue for.
		for (String s: d.dungeonsList.keySet()) {
			
			//If queued, remove them.
			if (d.dungeonsList.get(s).inQueue.contains(p))
				d.dungeonsList.get(s).inQueue.remove(p);
			
			//If they are in the dungeon, remove them and restart the lobby.
			if (d.dungeonsList.get(s).inDungeon.containsKey(p)) {
				d.dungeonsList.get(s).inDungeon.remove(p);
				d.dungeonsList.get(s).startLobby();
			}
			
			//If they are in the lobby for a dungeon
			if (d.playerData.containsKey(p) && d.playerData.get(p).isInLobby) {
				d.dungeonsList.get(s).lobby.inLobby.remove(p);
				if (d.dungeonsList.get(s).lobby.allReady())
					d.dungeonsList.get(s).startDungeon();
			}
		}
	}
	
	/**
	 * An entry with teleportedFrom set means the player left a running dungeon. They are sent back
	 * there and the entry is dropped, so a later login does nothing.
	 */
	@EventHandler
	public void playerLogin(PlayerLoginEvent e) {
		Player p = e.getPlayer();
		
		//If they are in the middle of a dungeon.
		if ((d.playerData.containsKey(p)) && (d.playerData.get(p).teleportedFrom != null)) {
			p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " You left an active Dungeon, you are now being teleported back.");
			// teleportedFrom is read here, before the entry is removed on the next line.
			p.teleport(d.playerData.get(p).teleportedFrom);
			d.playerData.remove(p);
		}
	}
	
	//Player movement -- Queue, Special, Lobby
	@EventHandler
	public void playerMovement(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Block normalBlock = p.getLocation().getBlock();
		
		//If snared, cancel movement.
		if ((d.playerData.containsKey(p)) && (d.playerData.get(p).isSnared)) {
			// The early return also skips the queue and pull checks below while snared.
			e.setCancelled(true);
			return;
		}
		
		//If on a landmine block.
		if (normalBlock.getTypeId() == 44) {	
			//Queue block code.
			for (String s: d.dungeonsList.keySet()) {
				Dungeon dun = d.dungeonsList.get(s);
				
				// The inQueue check stops re-adding on every move event while the player stands on
				// the block. Any playerData entry blocks queueing, so a player already in a
				// dungeon cannot queue for another.
				if ((dun.queueBlocks.contains(normalBlock)) && (!dun.inQueue.contains(p)) && (!d.playerData.containsKey(p))) {
					//Queue the player to the dungeon.
					p.sendMessage(ChatColor.AQUA +"[Dungeons]" + ChatColor.WHITE + " You are now queued for the " + dun.name + " Dungeon.");
					dun.inQueue.add(p);
					
					//If players are already in the dungeon and joining is allowed, or enough players are queued, start the lobby.
					if ((dun.inDungeon != null) && (dun.inDungeon.size() != 0) && dun.allowJoin) {
						dun.startLobby();
					} else if (dun.canStart() && dun.allowJoin) {
						dun.startLobby();
					}
				}
			}
		}
		
		//If the player is not in a dungeon, then don't perform the following checks.
		if (!d.playerData.containsKey(p))
			return;
		
		// activeDungeon is dereferenced only after isInDungeon, so it must be set whenever
		// isInDungeon is true.
		if (!d.playerData.get(p).isInDungeon)
			return;
		
		//Iterate over the Mob Packs of the Dungeon.
		for (Integer i: d.playerData.get(p).activeDungeon.activeMobPacks.keySet()) {
			ActiveMobPack amp = d.playerData.get(p).activeDungeon.activeMobPacks.get(i);
			
			//If MP is not aggro'd yet, check to see if the player is within range of a MP's Mob.
			if (amp.hasAgro)
				continue;
			
			//Loop over all mobs in the MP.
			for (UUID u: amp.mobs.keySet()) {
				Mob m = amp.mobs.get(u);
				// The pull radius is 2.5 blocks, measured from any single mob in the pack.
				double distance = m.mob.getLocation().distance(p.getLocation());
				
				//If within distance of mob, aggro mob pack on player.
				if (distance < 2.5) {
					//Iterate over all mobs again, but this time agro them on the player.
					for (UUID ui: amp.mobs.keySet()) {
						// m is reused, so after this loop it no longer refers to the mob that
						// triggered the pull.
						m = amp.mobs.get(ui);
						Creature c = (Creature)m.mob;
						d.util.setCustomMonsterSpeed(m);
						c.setTarget(p);
						m.target = p;
						//If it's a boss mob, and first pull, then set the abilities off.
						if (m.boss_mob) {
							for (String ba: ((Boss) m).abilityList.keySet()) {
								((Boss)m).abilityList.get(ba).startAbility();
							}
						}
						// Each dungeon member is seeded with their base threat, so agroSystem
						// finds a threatMeter entry for every member present at pull time.
						for (Player pl: amp.dungeon.inDungeon.keySet()) {
							m.threatMeter.put(pl, d.playerData.get(pl).threat);
						}
					}
					amp.hasAgro = true;
				}
			}
		}
	}
	
	//Player Interactions -- Setup selection, lobby reading, etc.
	@EventHandler
	public void playerInteractions(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		Action a = e.getAction();
		Dungeons.PlayerState state = d.getState(p);
		
		// In ADDQUEUE state a clicked block of type id 44 becomes a queue block for
		// selectedDungeon. A block may belong to only one dungeon.
		if (state == Dungeons.PlayerState.ADDQUEUE) {
			if (e.hasBlock() && (e.getClickedBlock().getTypeId() == 44)) {
				Block b = e.getClickedBlock();
				
				for (String s: d.dungeonsList.keySet()) {
					Dungeon dun = d.dungeonsList.get(s);
					if (dun.queueBlocks.contains(b)) {
						p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " This block is already setup for another Dungeon.");
						return;
					}
				}
				
				d.selectedDungeon.queueBlocks.add(b);
				p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " Block added to Auto-Queue Blocks for Dungeon.");
			}
		} else {
			//If they ready themselves in the lobby:
			if (e.hasBlock() && (e.getClickedBlock().getTypeId() == 41)) {
				// Only block clicks count. Air and physical actions are ignored.
				if ((a != Action.LEFT_CLICK_BLOCK) && (a != Action.RIGHT_CLICK_BLOCK))
					return;
				
				//If in a lobby.
				if (!d.playerData.containsKey(p))
					return;
				
				if (!d.playerData.get(p).isInLobby)
					return;
				
				//If already ready, send message of all players not yet ready.
				if (d.playerData.get(p).activeDungeon.lobby.inLobby.get(p)) {
					String tmp = "";
					for (Player player: d.playerData.get(p).activeDungeon.lobby.inLobby.keySet()) {
						if (!d.playerData.get(p).activeDungeon.lobby.inLobby.get(player))
							tmp = tmp + player.getName() + ", ";
					}
					// Strips the trailing separator, e.g. "Ann, Bob, " becomes "Ann, Bob".
					tmp = tmp.substring(0, tmp.length() - 2);
					p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " You are already Readied. Waiting For: " + tmp);
					return;
				}
				
				//If the dungeon uses the players' own gear, no role is needed to ready up.
				if (d.playerData.get(p).activeDungeon.usePlayerGear) {
					p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " You are now Ready!");
					d.playerData.get(p).activeDungeon.lobby.inLobby.put(p, true);
					if (d.playerData.get(p).activeDungeon.lobby.allReady())
						d.playerData.get(p).activeDungeon.startDungeon();
				} else {
					//Check to see if player has role selected. If not deny their readying up.
					if (d.playerData.get(p).role == null) {
						p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " You must select a Role before you can Ready Up.");
						return;
					}
					p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " You are now Ready!");
					d.playerData.get(p).activeDungeon.lobby.inLobby.put(p, true);
					if (d.playerData.get(p).activeDungeon.lobby.allReady())
						d.playerData.get(p).activeDungeon.startDungeon();
				}
			//Handle Class Select Signs.
			} else if (e.hasBlock() && ((e.getClickedBlock().getTypeId() == 63) || (e.getClickedBlock().getTypeId() == 68))) {
				if ((a != Action.LEFT_CLICK_BLOCK) && (a != Action.RIGHT_CLICK_BLOCK))
					return;
				
				//If the sign is being clicked by someone IN a lobby for a dungeon.
				if (!d.playerData.containsKey(p))
					return;
				
				//If the dungeon doesn't use Classes, then why would they want to look at it?
				if (d.playerData.get(p).activeDungeon.usePlayerGear)
					return;
				
				// The cast assumes the clicked block's state is a Sign.
				Sign s = (Sign) e.getClickedBlock().getState();
				String str = s.getLine(0);
				
				//If the first line is empty, ignore sign.
				if (str.isEmpty())
					return;
				
				//If the sign matches a role's name.
				if ((d.rolesList.containsKey(str)) || (str.equalsIgnoreCase("random"))) {
					//If the sign is for a random select, then perform the func.
					if (str.equalsIgnoreCase("random")) {
						Random r = new Random();
						int random = r.nextInt(d.rolesForRandom.size());
						d.playerData.get(p).role = d.rolesForRandom.get(random);
						p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " Your Class has been set to " + d.playerData.get(p).role.name + ".");
					} else {
						d.playerData.get(p).role = d.rolesList.get(str);
						p.sendMessage(ChatColor.AQUA + "[Dungeons]" + ChatColor.WHITE + " Your Class has been set to " + d.playerData.get(p).role.name + ".");
					}
				}
			} else {
				//If player has the Dungeons selection tool.
				if (e.hasBlock() && (p.getItemInHand().getTypeId() == d.cManager.selectionTool) && (d.selectedDungeon != null)) {
					if (a == Action.LEFT_CLICK_BLOCK) {
						if (d.selectedDungeon.y1 == null) {
							p.sendMessage(ChatColor.AQUA + "Primary Selection Point");
							d.selectedDungeon.x1 = e.getClickedBlock().getLocation();
						//If the other point is set, then set this one, and give the size between.
						} else {
							// The size is computed from the new point before x1 is overwritten.
							int size = d.util.getCuboidSize(e.getClickedBlock().getLocation(), d.selectedDungeon.y1);
							d.selectedDungeon.x1 = e.getClickedBlock().getLocation();
							p.sendMessage(ChatColor.AQUA + "Primary Selection Point (" + ChatColor.WHITE + size + ChatColor.AQUA + ")");
						}
					}
					
					if (a == Action.RIGHT_CLICK_BLOCK) {
						if (d.selectedDungeon.x1 == null) {
							p.sendMessage(ChatColor.AQUA + "Secondary Selection Point");
							d.selectedDungeon.y1 = e.getClickedBlock().getLocation();
						//If the other point is set, then set this one, and give the size between.
						} else {
							int size = d.util.getCuboidSize(d.selectedDungeon.x1, e.getClickedBlock().getLocation());
							d.selectedDungeon.y1 = e.getClickedBlock().getLocation();
							p.sendMessage(ChatColor.AQUA + "Secondary Selection Point (" + ChatColor.WHITE + size + ChatColor.AQUA + ")");
						}
					}
					
					//Cancel the breaking of the block now.
					e.setCancelled(true);
				//If player holds item 1, but no dungeon is set.
				} else if (p.getItemInHand().getTypeId() == 1) {
					if (d.selectedDungeon == null) {
						p.sendMessage(ChatColor.AQUA + "[Dungeons] " + ChatColor.WHITE + "Select a Dungeon to edit.");
						e.setCancelled(true);
					}
				}
			}
		}
	}
	
	//This function is run whenever an entity (Mob) is damaged. This manages the overall healthbars of mobs/groups of mobs, as well as threat the mob gives to the player.
	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityDamage(EntityDamageEvent e) {
		//If whatever was attacked was not a living mob, then don't bother checking any further.
		Player pl = null;
		if (!(e.getEntity() instanceof LivingEntity))
			return;
		
		//Settup the entity recieving the attack, and the damage being done by default.
		LivingEntity receiver = (LivingEntity)e.getEntity();
		// Starts as the event's damage and is replaced by a tracked attacker's fixed damage when
		// one is set.
		int damage = e.getDamage();

		//If the cause was an entity attack, get the damager.
		Entity damager = null;
		if (e instanceof EntityDamageByEntityEvent) {
			damager = ((EntityDamageByEntityEvent)e).getDamager();
		}
		
		//If damage was done directly in melee or by projectiles.
		if (damager != null) {
			if (damager instanceof Player)
				pl = (Player) damager;
			//If the damager is a tracked mob, set the damage done to be the mob-set damage.
			Mob attacker = d.trackedMobs.get(damager.getUniqueId());
			// Mob.damage defaults to 0, not null, so fixed damage applies unless it is explicitly
			// set to null.
			if (attacker != null) {
				//If this mob deals set damage, use this instead.
				if (attacker.damage != null) {
					//If a tracked mob is hitting another tracked mob, cancel the damage.
					Mob damagedMob = d.trackedMobs.get(receiver.getUniqueId());
					// Tracked-on-tracked hits are cancelled only when the attacker has fixed
					// damage.
					if (damagedMob != null) {
						e.setCancelled(true);
						return;
					}
					damage = attacker.damage;
				}
			} else if (damager instanceof Projectile) {
				//If the damage came from a projectile, use the shooter's configured damage per hit.
				LivingEntity shooter = ((Projectile)damager).getShooter();
					if (shooter != null) {
						if (shooter instanceof Player)
							pl = (Player) shooter;
						//If the shooter is a mob, set the damage to the mobs.
						attacker = d.trackedMobs.get(shooter.getUniqueId());
						if ((attacker != null) && (attacker.damage != null)) {
							//If this is a mob shooting at another mob, cancel the damage.
							Mob shooterMob = d.trackedMobs.get(shooter.getUniqueId());
							if (shooterMob != null) {
								Mob damagedMob = d.trackedMobs.get(receiver.getUniqueId());
								if (damagedMob != null) {
									e.setCancelled(true);
									return;
								}
							}
							damage = attacker.damage;
						}
					}
				}
				//Set the damage done to this final value and continue on.
				e.setDamage(damage);
			} else if ((damager instanceof Player)) {
				pl = (Player) damager;
			}
			
			//If the damaged entity is not a tracked mob, don't continue.
			Mob mob = d.trackedMobs.get(e.getEntity().getUniqueId());
			// Only tracked mobs get threat and health-bar handling. Damage without an entity
			// attacker reaches here with pl null.
			if (mob == null)
				return;
			
			//If player damager was found, then add the threat to the mob.
			if ((pl != null) && d.playerData.containsKey(pl)) {
				// Each hit adds the player's threat value, whatever the damage. E.g. three hits at
				// threat 100 make 300. A player with no playerData entry adds none.
				if (mob.threatMeter.containsKey(pl))
					mob.threatMeter.put(pl, (mob.threatMeter.get(pl)) + d.playerData.get(pl).threat);
				else
					mob.threatMeter.put(pl, d.playerData.get(pl).threat);
			}
			
			//If health bars are being used.
			if (mob.hp != null) {
				// E.g. hp 50 hit for 20 leaves 30 and damage -1. Once hp falls below 1, damage
				// becomes max_hp + 1000.
				mob.hp = mob.hp - damage;
				if (mob.hp < 1)
					e.setDamage(mob.max_hp + 1000);
				else
					e.setDamage(-1);
			//If this particular mob doesn't have a health bar.
			} else {
				e.setDamage(damage);
			}
	}
	
	//Entity death handler -- Handles Drops and PlayerDeath.
	@EventHandler(priority = EventPriority.HIGH)
	public void entityDeath(EntityDeathEvent e) {
		//If this entity is not a tracked mob, and not a player, don't bother going into this section.
		if ((!d.trackedMobs.containsKey(e.getEntity().getUniqueId())) && (!(e.getEntity() instanceof Player)))
			return;
		
		//If the entity was a player.
		if (e.getEntity() instanceof Player) {
			Player p = (Player)e.getEntity();
			
			//If this player is not a part of this system, don't bother going into this section.
			if (!d.playerData.containsKey(p))
				return;
			
			//Remove their inventory from death as their stuff has been setup for collection already.
			Dungeon dungeon = null;
			// Drops are cleared for every tracked player, even one with no activeDungeon.
			e.getDrops().clear();
			dungeon = d.playerData.get(p).activeDungeon;
			if (dungeon != null) {
				//Manage Deagroing of mobs on this player, and reselecting a new target if they have one on them.
				for (Integer i: dungeon.activeMobPacks.keySet()) {
					if (dungeon.activeMobPacks.get(i).hasAgro)
						for (UUID u: dungeon.activeMobPacks.get(i).mobs.keySet()) {
							Mob m = dungeon.activeMobPacks.get(i).mobs.get(u);
							if (m.threatMeter.containsKey(p)) {
								try {
									m.threatMeter.remove(p);
									// The dead player leaves the meter first, so
									// getNextHighestAgro cannot pick them again.
									Player pl = d.util.getNextHighestAgro(m, p);
									if (pl != null) {
										m.target = pl;
										((Creature)(m.mob)).setTarget(pl);
									} else {
										// With no other player on the meter, the whole pack is
										// deagro'd.
										d.util.deagroMobPack(m.mobPack);
									}
								} catch (NullPointerException e1) {
									//Mob without a target; ignore it.
								}
							}
						}
				}
				//Setup PlayerRespawn System.
				PlayerRespawn pr = new PlayerRespawn(d);
				// The player returns to the dungeon's startPoint. pr is consumed by
				// playerRespawns.
				pr.p = p;
				pr.loc = dungeon.startPoint;
				pr.items = d.util.getListOfPlayerItems(dungeon, p);
				d.playerData.get(p).isDead = true;
				d.playerData.get(p).pr = pr;
			}
			return;
		}
		
		//If the entity was a tracked mob
		Mob m = d.trackedMobs.get(e.getEntity().getUniqueId());
		
		//Make sure to set the time of death, and that this mob is dead (For EntityDamage.)
		m.death_time = System.currentTimeMillis();
		// death_time and isDead are set before isDungeonOver receives this mob.
		m.isDead = true;
		
		//If the mob is a boss mob.
		if (m.boss_mob) {
			// Scheduled boss abilities are cancelled by task id so they stop once the boss is
			// dead.
			for (Integer i: ((Boss)m).abilityRunnableIDs.keySet()) {
				d.getServer().getScheduler().cancelTask(i);
			}
		}
		
		//If all mobs are dead, end dungeon.
		if (d.util.isDungeonOver(m.mobPack.dungeon, m))
			m.mobPack.dungeon.endDungeon();
	}

	//PlayerRespawnEvent Handler. Handles up the respawn state of a player upon respawning.
	@EventHandler(priority = EventPriority.HIGH)
	public void playerRespawns(PlayerRespawnEvent e) {
		//If the player is not part of this system, ignore this event.
		if (!d.playerData.containsKey(e.getPlayer()))
			return;
		
		//If player is not dead, clearly an error.
		Player p = e.getPlayer();
		// Only deaths flagged by entityDeath are handled here.
		if (!d.playerData.get(p).isDead)
			return;
		
		//Make sure to set the player as no longer dead!
		d.playerData.get(p).isDead = false;
		
		//If the PlayerRespawn system is not setup right, exit.
		if (d.playerData.get(p).pr == null)
			return;
		
		//Setup PlayerRespawn system.
		d.playerData.get(p).pr.setup();
		// pr is cleared after setup, so a later respawn without a new death does nothing.
		d.playerData.get(p).pr = null;
		
		p.sendMessage(ChatColor.GRAY + "You Have Died! You will be teleported back momentarily.");
	}
	
	/**
	 * Tracked mobs never burn from non-entity sources. Entity-caused fire is allowed only when
	 * can_burn is true.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGH)
	public void mobCombusts(EntityCombustEvent e) {
		//If this entity is not a tracked mob, don't bother going into this section.
		if (!d.trackedMobs.containsKey(e.getEntity().getUniqueId()))
			return;
		
		//If this event was by another entity.
		if (e instanceof EntityCombustByEntityEvent) {
			//If the mob is not set to ever burn, then don't allow it to burn.
			if (!d.trackedMobs.get(e.getEntity().getUniqueId()).can_burn)
				e.setCancelled(true);
		} else {
			//Entity burn was not caused by an entity. Cancelling.
			e.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void agroSystem(EntityTargetLivingEntityEvent e) {
		if (!d.trackedMobs.containsKey(e.getEntity().getUniqueId()))
			return;
		
		//If the mob is not targeting a player, then it can be ignored.
		if (!(e.getTarget() instanceof Player))
			return;
		
		// Before a pull, CLOSEST_PLAYER targeting is cancelled, so packs aggro only through the
		// 2.5-block check in playerMovement or by being attacked.
		Mob m = d.trackedMobs.get(e.getEntity().getUniqueId());
		
		//If the mob hasn't aggro'd, make sure it doesn't get it. (Also indifferent state.)
		if ((!m.mobPack.hasAgro) && (e.getReason() == EntityTargetEvent.TargetReason.CLOSEST_PLAYER)) {
			e.setCancelled(true);
			return;
		}
		
		//If the mob hasn't aggro, and being damaged by a player. Auto pull.
		if ((!m.mobPack.hasAgro) && (e.getReason() == EntityTargetEvent.TargetReason.TARGET_ATTACKED_ENTITY)) {
			// Same pull as in playerMovement. Keep the two in step.
			ActiveMobPack amp = m.mobPack;
			//Set the mob to not change target on this cycle.
			e.setCancelled(true);
			
			//Iterate over all mobs again, but this time agro them on the player.
			for (UUID u: amp.mobs.keySet()) {
				m = amp.mobs.get(u);
				Creature c = (Creature) m.mob;
				d.util.setCustomMonsterSpeed(m);
				c.setTarget(e.getTarget());
				m.target = e.getTarget();
				//If it's a boss mob, and first pull, then set the abilities off.
				if (m.boss_mob) {
					for (String ba: ((Boss) m).abilityList.keySet()) {
						((Boss)m).abilityList.get(ba).startAbility();
					}
				}
				for (Player pl: amp.dungeon.inDungeon.keySet()) {
					m.threatMeter.put(pl, d.playerData.get(pl).threat);
				}
			}
			//Set the MP as aggro'd.
			amp.hasAgro = true;
			return;
		}
		
		//If the MP has aggro, but is trying to retarget a player, check to see if it has over 10% agro before doing anything.
		if (m.mobPack.hasAgro) {
			Player target = (Player) m.target;
			Player newTarget = (Player)e.getTarget();
				   
			// A player not on the threatMeter, e.g. one who came after the pull, has no threat.
			int targetThreat = m.threatMeter.getOrDefault(target, 0);
			int newTargetThreat = m.threatMeter.getOrDefault(newTarget, 0);
			
			//If new target has 10% more agro, then target him.
			if (newTargetThreat >= targetThreat * 1.1) {
				if (!target.equals(newTarget)) {
					m.target = newTarget;
					((Creature)m.mob).setTarget(m.target);
				}
			} else {
				//If target is the original target, then don't disrupt it.
				if (e.getReason() == EntityTargetEvent.TargetReason.TARGET_ATTACKED_ENTITY) {
					// Below the threshold only attack-reason retargets are cancelled. Other
					// reasons pass through.
					e.setCancelled(true);
					return;
				}
			}		
		}
	}
	
}
