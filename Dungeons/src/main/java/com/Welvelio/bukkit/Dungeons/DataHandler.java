/*
 * Takes the plugin instance in its constructor but keeps no state and does nothing.
 */
package com.Welvelio.bukkit.Dungeons;

public class DataHandler {

	
	
	public DataHandler(Dungeons dungeons) {
		
	}

}
