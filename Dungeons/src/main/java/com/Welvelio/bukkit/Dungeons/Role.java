/*
 * Pairs a role name with its list of default Items.
 */
package com.Welvelio.bukkit.Dungeons;

import java.util.List;

public class Role {
	public String name;
	public List<Items> defaultItems;

}
