// Stand-in for CraftBukkit (the game server is not rebuilt): only what the plug-ins and the plain server need.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
	private int health = getMaxHealth();

	protected CraftLivingEntity(net.minecraft.server.Entity handle) {
		super(handle);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getMaxHealth() {
		return 20;
	}

	public boolean isDead() {
		return health <= 0;
	}

	public void damage(int amount) {
		hurt(new EntityDamageEvent(this, amount));
	}

	public void damage(int amount, Entity source) {
		hurt(new EntityDamageByEntityEvent(source, this, amount));
	}

	/**
	 * The plug-ins see the damage first; what they leave of it comes off the health, which stays between 0 and
	 * the maximum. At 0 the entity dies: a player's drops are its inventory, which it then loses.
	 */
	public void hurt(EntityDamageEvent event) {
		if (isDead()) {
			return;
		}
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		health = Math.max(0, Math.min(getMaxHealth(), health - event.getDamage()));
		if (health == 0) {
			PlayerInventory inventory = this instanceof Player ? ((Player) this).getInventory() : null;
			List<ItemStack> drops = new ArrayList<ItemStack>();
			for (ItemStack item : inventory == null ? new ItemStack[0] : inventory.getContents()) {
				if (item != null) {
					drops.add(item);
				}
			}
			Bukkit.getServer().getPluginManager().callEvent(new EntityDeathEvent(this, drops));
			if (inventory != null) {
				inventory.clear();
			}
		}
	}
}
