/*
 * Holds one player's dungeon state: dungeon, lobby and role, plus the snare, death, respawn and
 * return-location data the listener checks.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerData {
	public Player player = null;
	public Dungeon activeDungeon = null;
	public boolean isInDungeon = false;
	public boolean isInLobby = false;
	public Role role = null;
	public int health;
	/**
	 * Added to a mob's threat on each hit, and seeded into every pack mob on pull.
	 */
	public int threat = 100;
	public boolean isSnared = false;
	public Location teleportedFrom = null;
	public List<ItemStack> items = new LinkedList<ItemStack>();
	public Dungeons d = null;
	public boolean isDead = false;
	public PlayerRespawn pr = null;
	
	public PlayerData(Dungeons instance, Player p) {
		d = instance;
		player = p;
	}
}
