/*
 * Runs one dungeon through its queue, lobby, run and exit. Players wait in inQueue; startLobby
 * schedules a delayed task that moves queued players into inDungeon and the lobby and records a
 * PlayerData for each. A second delayed task then teleports them to the lobby spawn. startDungeon
 * sends lobby players to startPoint and, on the first call, spawns every mob and boss pack,
 * registering each mob in this dungeon's map, in its ActiveMobPack and in the plugin-wide
 * trackedMobs. endDungeon kills and unregisters the mobs, then a delayed task returns players to
 * where they came from and restarts the lobby if enough are queued.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Dungeon {
	
	public Dungeons d;
	
	public String name;
	public int agroID = 0;
	public Location x1 = null; // The two corner coordinates of the dungeon for it's physical space
	public Location y1 = null;
	
	public boolean isRunning = false;
	
	
	/**
	 * Maps each player to itself, so the map works as a concurrent set.
	 */
	public Map<Player,Player> inDungeon = new ConcurrentHashMap<Player,Player>(); //Players currently inside of the dungeon
	public Map<Player,Player> waitingForLobby = new ConcurrentHashMap<Player,Player>(); //Players waiting to be teleported to the lobby
	
	public ArrayList<Block> queueBlocks = new ArrayList<Block>(); //Blocks that adds players to the queue when clicked
	
	public Integer counter = 0; //Counts id's upward for pack manipulation
	
	public String endType = "LastBossDies";
	public String lastBoss = "";
	
	public Map<Integer, ActiveMobPack> activeMobPacks = new ConcurrentHashMap<Integer, ActiveMobPack>();  //Mob Packs that are spawned in & alive in the world
	
	public Map<Integer, MobPack> mobPacks = new ConcurrentHashMap<Integer, MobPack>(); //Mob Pack Objects including locations
	public Map<Integer, MobPack> bossPacks = new ConcurrentHashMap<Integer, MobPack>(); //Boss Pack Objects including locations
	
	public Map<UUID,Mob> mobs = new ConcurrentHashMap<UUID,Mob>(); //ALL Mobs in the Dungeon
	public Queue<Player> inQueue = new LinkedList<Player>(); //Players in the queue 
	
	public int maxPlayers = 10;
	public int minPlayers = 5;
	public boolean usePlayerGear = true;
	public Location startPoint = null; //The point at which the party is started
	public Lobby lobby; //The lobby of the dungeon
	public boolean allowJoin = true;
	
	/**
	 * Built by teleportOut and scheduled by endDungeon; startDungeonDelay is reused in turn by
	 * groupFoundDelay and teleportToLobby.
	 */
	Runnable teleportDelay = null;
	Runnable startDungeonDelay = null;
	
	public Dungeon(Dungeons instance, String name){
		d = instance;
		this.name=name;
	}
	
	/**
	 * True only when the queue holds at least minPlayers; with minPlayers 5, a queue of 4 gives
	 * false.
	 */
	public boolean canStart(){
		boolean canStart = false;
		if (!inQueue.isEmpty()){
			if (inQueue.size()>=this.minPlayers){
				canStart=true;
			}
		}
		return canStart;
	}
	
	public void startLobby(){
		groupFoundDelay();
	}
	
	public void groupFoundDelay() {
		startDungeonDelay = new Runnable() {
            public void run() {
            	int counter = 0;
            	if (inDungeon!=null)if (!inDungeon.isEmpty())counter+=inDungeon.size();
            	// The fill counts players already inside: with maxPlayers 10 and 4 inside, a queue
            	// of 8 yields 6 polls and leaves 2 queued.
            	while (counter<maxPlayers && !inQueue.isEmpty()){	
    				Player p = null;
    				p = inQueue.poll();
    				waitingForLobby.put(p,p);
    				inDungeon.put(p, p);
    				// Players start in the lobby map with false; startDungeon later moves every
    				// key of this map whatever its value.
    				lobby.inLobby.put(p, false);
    				PlayerData pd = new PlayerData(d, p);
    				pd.player=p;
    				pd.health = p.getMaxHealth();
    				pd.isInLobby=true;
    				pd.teleportedFrom=p.getLocation();
    				pd.activeDungeon=Dungeon.this;
    				d.playerData.put(p, pd);
    				counter++;
    				p.sendMessage("Dungeon Group Found, You will be teleported to the lobby momentarily.");
            	}
            	// Called from inside the first task, so the lobby teleport comes 60 ticks after
            	// grouping and 120 ticks after startLobby.
            	teleportToLobby();
            }
        };
		d.getServer().getScheduler().scheduleSyncDelayedTask(d, startDungeonDelay, 60);
	}
	
	public void teleportToLobby() {
		startDungeonDelay = new Runnable() {
            public void run() {
            	for (Player p: waitingForLobby.keySet()){	
            		// Snapshots the player's items before the teleport and stores them on their
            		// PlayerData; the put writes the same object back.
            		d.playerData.get(p).items = d.util.getListOfPlayerItems(d.playerData.get(p).activeDungeon, p);
            		d.playerData.put(p, d.playerData.get(p));
    				p.teleport(lobby.spawnPoint);
    			}
            	waitingForLobby.clear();
            }
        };
		d.getServer().getScheduler().scheduleSyncDelayedTask(d, startDungeonDelay, 60);
	}	
	
	/**
	 * Starts the Dungeon, all players in the lobby will be teleported to the spawn point.
	 * If the Dungeon is not running yet, it is set to running and the mobs are spawned.
	 */
	
	public void startDungeon(){

		// Each lobby player's PlayerData is switched from lobby to dungeon before the player is
		// sent to startPoint.
		for (Player p: lobby.inLobby.keySet()){	
			d.playerData.get(p).isInLobby = false;
			d.playerData.get(p).isInDungeon = true;
			p.teleport(startPoint);
			lobby.inLobby.remove(p);
		}
		// Later calls made while the dungeon is running only teleport new arrivals, so mobs spawn
		// once per run.
		if (!isRunning){
			isRunning=true;
			spawnMonsters();
			new Runnable(){

				@Override
				public void run() {
				}
				
			};
		}
	}
	
	public void endDungeon(){
		//Tell all clients they have finished the dungeon.
		isRunning=false;
		allowJoin=false;
		activeMobPacks.clear();
		// Each mob is dropped from the plugin-wide tracker, killed with damage above its max_hp
		// that it deals to itself unless it is flagged dead, and removed from this dungeon.
		for (UUID u: mobs.keySet()){
			d.trackedMobs.remove(u);
			if (!mobs.get(u).isDead)mobs.get(u).mob.damage(mobs.get(u).max_hp+1000, mobs.get(u).mob); //Remove this mob
			mobs.remove(u);
		}
		for (Player p: inDungeon.keySet()){
			p.sendMessage("You Completed This Dungeon! You Will Be Teleported Out Momentarily.");
		}
		// teleportOut must run first because it builds teleportDelay; otherwise the next line
		// would schedule a null or earlier task.
		teleportOut();
		d.getServer().getScheduler().scheduleSyncDelayedTask(d, teleportDelay, 60);
	}
	
	public void teleportOut() {
		teleportDelay = new Runnable() {
            public void run() {
            	for (Player p: inDungeon.keySet()){	
            		p.teleport(d.playerData.get(p).teleportedFrom);
            		d.playerData.remove(p);
            		inDungeon.remove(p);
            	}
            	allowJoin=true;
            	// Restarts the cycle with whoever queued during the run, if they meet minPlayers.
            	if (canStart())startLobby();
            }
        };
	}

	/**
	 * Spawns the MobPacks the dungeon copy will be using if any
	 * Puts the mobs into Active Mob Packs for tracking
	 */
	
	public void spawnMonsters(){
		if (!mobPacks.isEmpty() || !bossPacks.isEmpty()){
			// Each ActiveMobPack is stored under the same id as its pack; ids placed by build
			// addMobPack come from one counter shared by mob and boss packs, so the two loops do
			// not overwrite each other.
			for (Integer i: mobPacks.keySet()){
				ActiveMobPack amp = new ActiveMobPack();
				amp.dungeon = this;
				for (DungeonMob monster: mobPacks.get(i).mobs){
					// Entries whose type resolves to no class are skipped, and a pack where none
					// resolve never enters activeMobPacks.
					if (d.util.getMobClass(monster.monsterType)!=null){
						for (int counter = 0; counter < monster.amount; counter++){	
							// Spawns amount copies, each at its own random point around the pack
							// location, so an amount of 3 gives three spawns.
							Location loc = d.util.getRandomSpawnLocation(mobPacks.get(i).loc);
							Entity spawned = d.getServer().getWorld(mobPacks.get(i).loc.getWorld().getName()).spawn( loc , d.util.getMobClass(monster.monsterType));
							Location location = mobPacks.get(i).loc;
							org.bukkit.entity.EntityType creatureType = spawned.getType();
							org.bukkit.World world = location.getWorld();
							net.minecraft.server.World mcWorld = ((org.bukkit.craftbukkit.CraftWorld)world).getHandle();
							net.minecraft.server.Entity mcEntity = ((org.bukkit.craftbukkit.entity.CraftEntity)spawned).getHandle();
							// getEntityFromCustom may return a replacement entity built from the
							// native handles; when it returns null, the plain spawned entity is
							// kept.
							Entity ent = d.util.getEntityFromCustom(creatureType, mcEntity, mcWorld, location);
							if (ent==null)ent=spawned;
							Mob mob = new Mob();
							mob.mob_id = ent.getUniqueId();
							mob.mob = (LivingEntity)ent;
							mob.spawnLocation = mobPacks.get(i).loc;
							mob.mobPack = amp;
							d.util.transferMobValues(mob, monster);
							mobs.put(ent.getUniqueId(), mob);
							amp.mobs.put(ent.getUniqueId(), mob);
							amp.spawnPoint=mobPacks.get(i).loc;
							activeMobPacks.put(i, amp);
							d.trackedMobs.put(ent.getUniqueId(), mob); // Tracking all mobs server wide
						}
					}
				}
			}	
			for (Integer i: bossPacks.keySet()){
				ActiveMobPack amp = new ActiveMobPack();
				amp.dungeon = this;
				for (DungeonMob monster: bossPacks.get(i).mobs){
					// Every boss-pack entry must be a DungeonBoss, or this cast throws.
					DungeonBoss db = (DungeonBoss)monster;
					if (d.util.getMobClass(db.monsterType)!=null){	
						// Spawns one boss at the exact pack location; amount is not used here.
						Entity spawned = d.getServer().getWorld(bossPacks.get(i).loc.getWorld().getName()).spawn( bossPacks.get(i).loc, d.util.getMobClass(monster.monsterType));
						Location location = bossPacks.get(i).loc;			
						org.bukkit.entity.EntityType creatureType = spawned.getType();
						org.bukkit.World world = location.getWorld();
						net.minecraft.server.World mcWorld = ((org.bukkit.craftbukkit.CraftWorld)world).getHandle();
						net.minecraft.server.Entity mcEntity = ((org.bukkit.craftbukkit.entity.CraftEntity)spawned).getHandle();
						Entity ent = d.util.getEntityFromCustom(creatureType, mcEntity, mcWorld, location);
						if (ent==null)ent=spawned;
						Boss mob = new Boss();
						mob.mob_id = ent.getUniqueId();
						mob.mob = (LivingEntity)ent;
						// The Boss shares the template's ability map object rather than a copy of
						// it.
						mob.abilityList = db.abilityList;
						mob.spawnLocation = bossPacks.get(i).loc;
						mob.mobPack = amp;
						d.util.transferMobValues(mob, monster);
						mobs.put(ent.getUniqueId(), mob);
						for (String ab: mob.abilityList.keySet()){
							d.util.registerAbility(mob, mob.mob, mob.abilityList.get(ab));
						}
						
						amp.mobs.put(ent.getUniqueId(), mob);
						amp.spawnPoint=bossPacks.get(i).loc;
						activeMobPacks.put(i, amp);
						d.trackedMobs.put(ent.getUniqueId(), mob); // Tracking all mobs server wide
					}
				}
			}
		}
	}
}
