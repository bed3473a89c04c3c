// Stand-in for CraftBukkit (the game server is not rebuilt): only what the plug-ins and the plain server need.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

/** A block, and its state as a sign. */
public class CraftBlock implements Block, Sign {
	private final World world;
	private final int x, y, z;
	private int type = 0;
	private final String[] lines = { "", "", "", "" };

	public CraftBlock(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getTypeId() {
		return type;
	}

	public boolean setTypeId(int type) {
		this.type = type;
		return true;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Sign getState() {
		return this;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
