/*
 * Holds two settings with defaults: a loot mode name and a selection-tool item id.
 */
package com.Welvelio.bukkit.Dungeons;

public class ConfigManager {
	
		public String lootSystem = "FreeForAll";
		public int selectionTool = 280; //280 = Stick

}
