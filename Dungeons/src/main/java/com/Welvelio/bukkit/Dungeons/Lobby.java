package com.Welvelio.bukkit.Dungeons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

//Lobby object. Manages lobby mechanics.
public class Lobby {
	public Location spawnPoint;
	/**
	 * The value is the ready flag. Players are removed from this map while other code iterates it.
	 */
	public Map<Player, Boolean> inLobby = new ConcurrentHashMap<Player, Boolean>();
	
	//Returns True if everyone is set to being ready.
	public boolean allReady() {
		int size = inLobby.size();
		int playersReady = 0;
		boolean ready = false;
		
		// An empty lobby is never ready, so it cannot start a dungeon.
		if (size == 0)
			return ready;
		
		for (Player p: inLobby.keySet()) {
			if (inLobby.get(p)) {
				playersReady++;
			}
		}
		
		if (playersReady >= size) {
			ready = true;
		}
		return ready;
	}
}
