package com.Welvelio.bukkit.Dungeons;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;

//MobPack Object. Holds the location, mobs and drops of a pack.
public class MobPack {
	public String name = null;
	public Location loc = null;
	public ArrayList<DungeonMob>mobs = new ArrayList<DungeonMob>();
	
	/**
	 * drops starts empty and dropCount defaults to 2. leashRange stays 0 until set.
	 */
	public List<Items> drops = new LinkedList<Items>();
	public int dropCount = 2;
	
	public boolean leash = false;
	public boolean isBossPack = false;
	public double leashRange = 0.0D;
}
