// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.inventory;

import java.util.Arrays;

/** 36 slots; the player holds slot 0. */
public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public ItemStack getItemInHand() {
		return contents[0] == null ? new ItemStack(0, 0) : contents[0];
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item == null || item.getTypeId() == 0 ? null : item;
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int i = 0; i < contents.length; i++) {
				if (contents[i] == null) {
					contents[i] = item;
					break;
				}
			}
		}
	}

	public void clear() {
		Arrays.fill(contents, null);
	}

	@Override
	public String toString() {
		return Arrays.toString(Arrays.stream(contents).filter(i -> i != null).toArray());
	}
}
