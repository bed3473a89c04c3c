package com.Welvelio.bukkit.Dungeons;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class Items {
	public Material item;
	public int amount;
	/**
	 * Defaults to -1, so an unset type differs from 0.
	 */
	public short type = -1;
	
	//Enchantment list for item setup.
	public List<Enchantment> enchantments = new LinkedList<Enchantment>();
	public List<Integer> enchLevels = new LinkedList<Integer>();
	
	//Item reward ONLY config. Used for money and experience.
	public int money = 0;
	public int exp = 0;
}
