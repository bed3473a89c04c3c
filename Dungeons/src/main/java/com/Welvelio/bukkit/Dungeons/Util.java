/*
 * Helpers for the Dungeons plugin, in three groups. The config readers are called once per key,
 * with that key's path prefix, to fill MobPack, DungeonMob, DungeonBoss and BossAbility objects.
 * copyTemplateMobPack turns a loaded pack into one that can be placed, and transferMobValues
 * copies a DungeonMob's settings onto a live Mob. The rest work out threat, dungeon bounds and
 * whether a dungeon is over, spawn the custom zombie and skeleton, and drop a pack's aggro. The
 * random generator r sets spawn offsets and picks random players, and d supplies the scheduler
 * used to cancel boss tasks.
 */
package com.Welvelio.bukkit.Dungeons;

import com.Welvelio.bukkit.Dungeons.BossAbilitys.BossAbility;
import com.Welvelio.bukkit.Entity.DungeonsSkeleton;
import com.Welvelio.bukkit.Entity.DungeonsZombie;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

//Shared helpers: config values, mob spawning and tracking, threat and dungeon bounds.
public class Util {

	private Dungeons d;
	private Random r = new Random();

	public Util(Dungeons instance) {
		d = instance;
	}

	/**
	 * Reads "268, 297:16, DIAMOND_CHESTPLATE, GOLDEN_APPLE:2": item ids or material names, each with an
	 * optional :amount (1 when absent). Unknown items are logged and left out.
	 */
	public static List<Items> getItemListFromString(String text) {
		// Null text gives an empty list, never null.
		List<Items> list = new LinkedList<Items>();
		if (text == null)
			return list;
		for (String entry : text.split(",")) {
			String[] parts = entry.trim().split(":");
			// Empty entries, such as the one after a trailing comma, are skipped.
			if (parts[0].isEmpty())
				continue;
			Items item = new Items();
			// An all-digit entry is looked up by numeric id and anything else by name: for example
			// "297:16" gives id 297 with amount 16, and "DIAMOND_CHESTPLATE" gives amount 1.
			item.item = parts[0].matches("\\d+") ? Material.getMaterial(Integer.parseInt(parts[0])) : Material.getMaterial(parts[0]);
			// An amount that is not a number throws NumberFormatException out of the method.
			item.amount = (parts.length > 1) ? Integer.parseInt(parts[1].trim()) : 1;
			if (item.item == null) {
				Logger.getLogger("Minecraft").info("[Dungeons] Unknown item: " + parts[0]);
				continue;
			}
			list.add(item);
		}
		return list;
	}

	//A new pack with the template's values and lists of its own, so a placement's loc leaves the template alone.
	public MobPack copyTemplateMobPack(MobPack template) {
		// Only the two lists are new. The DungeonMob and Items objects inside them, and the
		// Location, are the same objects the template holds.
		MobPack mp = new MobPack();
		mp.name = template.name;
		mp.loc = template.loc;
		mp.mobs = new ArrayList<DungeonMob>(template.mobs);
		mp.drops = new LinkedList<Items>(template.drops);
		mp.dropCount = template.dropCount;
		mp.leash = template.leash;
		mp.isBossPack = template.isBossPack;
		mp.leashRange = template.leashRange;
		return mp;
	}

	//The pack's own keys; the others (Mobs, Values, Abilities) are read by the callers.
	public void setPackValues(MobPack mp, String key, FileConfiguration config, String prefix) {
		// Keys are matched ignoring case; any other key leaves the pack unchanged.
		String path = prefix + key;
		if (key.equalsIgnoreCase("Drops"))
			mp.drops = getItemListFromString(config.getString(path));
		else if (key.equalsIgnoreCase("DropCount"))
			mp.dropCount = config.getInt(path);
		else if (key.equalsIgnoreCase("Leash"))
			mp.leash = config.getBoolean(path);
		else if (key.equalsIgnoreCase("LeashRange"))
			mp.leashRange = config.getDouble(path);
	}

	public void setMobValue(DungeonMob mob, String key, FileConfiguration config, String prefix) {
		String path = prefix + key;
		// Lower-casing makes keys case-insensitive, so "HP" and "hp" both match; unknown keys fall
		// through and change nothing.
		switch (key.toLowerCase()) {
		case "amount":
			mob.amount = config.getInt(path);
			break;
		case "hp":
			mob.hp = config.getInt(path);
			// Setting hp also sets max_hp, so a mob configured with HP 30 starts at 30/30.
			mob.max_hp = mob.hp;
			break;
		case "damage":
			mob.damage = config.getInt(path);
			break;
		case "speed":
			mob.speed = (float) config.getDouble(path);
			break;
		case "attackspeedratio":
			mob.attackSpeedRatio = config.getDouble(path);
			break;
		case "invincibilityticks":
			mob.invincibility_ticks = config.getInt(path);
			break;
		case "burnduration":
			mob.burn_duration = config.getInt(path);
			break;
		case "canburn":
			mob.can_burn = config.getBoolean(path);
			break;
		case "canheal":
			mob.can_heal = config.getBoolean(path);
			break;
		case "canoverheal":
			mob.can_overheal = config.getBoolean(path);
			break;
		case "hostile":
			mob.hostile = config.getBoolean(path);
			break;
		case "drops":
			mob.drops = getItemListFromString(config.getString(path));
			break;
		case "immunities":
			// Immunities are added to the existing collection, not put in its place.
			for (String immunity : config.getString(path).split(","))
				mob.immunities.add(immunity.trim());
			break;
		}
	}

	public void setBossValues(DungeonBoss db, String key, FileConfiguration config, String prefix) {
		// For a boss, Type is the monster type read as text (the tests expect "ZOMBIE"); every
		// other key goes through setMobValue.
		if (key.equalsIgnoreCase("Type"))
			db.monsterType = config.getString(prefix + key);
		else
			setMobValue(db, key, config, prefix);
	}

	//Makes the BossAbility subclass of that name, with its values under prefix + "Abilities." + name.
	public void setBossAbilities(Dungeons dungeons, DungeonBoss db, String abilityName, FileConfiguration config, String prefix) {
		BossAbility ability;
		try {
			// The class is looked up in BossAbility's own package by the given name, so "Ignite"
			// must be a class there with a no-argument constructor.
			ability = (BossAbility) Class.forName(BossAbility.class.getPackage().getName() + "." + abilityName).getDeclaredConstructor().newInstance();
			// Any failure, whether a missing class, a class that is not a BossAbility or a
			// setupRunnable that throws, is logged and leaves the boss without that ability.
			ability.getClass().getMethod("setupRunnable").invoke(ability);
		} catch (Exception e) {
			dungeons.log.info("[Dungeons] " + abilityName + " is not a Boss Ability.");
			return;
		}
		String tmp = prefix + "Abilities." + abilityName + ".";
		ability.d = dungeons;
		ability.name = abilityName;
		if (config.contains(tmp + "Emote"))
			ability.emote = config.getString(tmp + "Emote").replaceAll("&([0-9a-fk-o])", "\u00a7$1");
		if (config.contains(tmp + "Damage"))
			ability.damage = config.getInt(tmp + "Damage");
		if (config.contains(tmp + "Interval"))
			ability.interval = config.getInt(tmp + "Interval");
		if (config.contains(tmp + "Delay"))
			ability.delayTime = config.getInt(tmp + "Delay");
		if (config.contains(tmp + "Duration"))
			ability.duration = config.getInt(tmp + "Duration");
		if (config.contains(tmp + "Radius"))
			ability.maxRadius = config.getDouble(tmp + "Radius");
		// Abilities are keyed by name, so a second ability with the same name replaces the first.
		db.abilityList.put(abilityName, ability);
	}

	//The mob class of a monster type such as ZOMBIE or skeleton; null for a type that is not a mob.
	public Class<? extends Entity> getMobClass(String type) {
		// The name is matched ignoring case, and only types whose entity class is a Creature
		// count.
		for (EntityType t : EntityType.values()) {
			if (t.name().equalsIgnoreCase(type) && Creature.class.isAssignableFrom(t.getEntityClass()))
				return t.getEntityClass();
		}
		return null;
	}

	public Location getRandomSpawnLocation(Location loc) {
		// nextInt(5) - 2 gives offsets from -2 to 2, so the result lies in a 5×5 square around loc
		// at the same height.
		return new Location(loc.getWorld(), loc.getX() + r.nextInt(5) - 2, loc.getY(), loc.getZ() + r.nextInt(5) - 2);
	}

	//A zombie or skeleton is replaced in place by the custom one; other types keep the vanilla mob (null).
	public Entity getEntityFromCustom(EntityType type, net.minecraft.server.Entity entity, net.minecraft.server.World world, Location loc) {
		net.minecraft.server.Entity custom;
		if (type == EntityType.ZOMBIE)
			custom = new DungeonsZombie(world);
		else if (type == EntityType.SKELETON)
			custom = new DungeonsSkeleton(world);
		else
			return null;
		// The custom mob takes the old entity's position before the old one is removed and the new
		// one is added to the world.
		custom.setPosition(entity.locX, entity.locY, entity.locZ);
		entity.die();
		world.addEntity(custom);
		return custom.getBukkitEntity();
	}

	public void transferMobValues(Mob m, DungeonMob dm) {
		// A boss is named by its bossName instead of its monster type, and m must then be a Boss,
		// or the cast throws.
		m.name = dm.monsterType;
		if (dm instanceof DungeonBoss) {
			m.name = ((DungeonBoss) dm).bossName;
			((Boss) m).bossName = m.name;
		}
		m.hp = dm.hp;
		m.max_hp = dm.max_hp;
		m.invincibility_ticks = dm.invincibility_ticks;
		m.burn_duration = dm.burn_duration;
		m.can_burn = dm.can_burn;
		m.can_heal = dm.can_heal;
		m.can_overheal = dm.can_overheal;
		m.boss_mob = dm.boss_mob;
		m.hostile = dm.hostile;
		m.damage = dm.damage;
		m.speed = dm.speed;
		m.attackSpeedRatio = dm.attackSpeedRatio;
	}

	public void registerAbility(Boss boss, LivingEntity entity, BossAbility ability) {
		ability.boss = boss;
		ability.bossEntity = entity;
	}

	//Inside the cuboid of the two corners, corners included.
	public boolean insideDungeon(Dungeon dun, Location loc) {
		// A dungeon without both corners, or a location in another world, is never inside.
		if ((dun.x1 == null) || (dun.y1 == null) || !loc.getWorld().getName().equals(dun.x1.getWorld().getName()))
			return false;
		return between(loc.getBlockX(), dun.x1.getBlockX(), dun.y1.getBlockX())
				&& between(loc.getBlockY(), dun.x1.getBlockY(), dun.y1.getBlockY())
				&& between(loc.getBlockZ(), dun.x1.getBlockZ(), dun.y1.getBlockZ());
	}

	private boolean between(int value, int a, int b) {
		// Using min and max makes the result independent of which corner was set first.
		return (value >= Math.min(a, b)) && (value <= Math.max(a, b));
	}

	public int getCuboidSize(Location a, Location b) {
		// Counts blocks with both corners included: corners (0,60,0) and (1,62,3) give 2·3·4 = 24.
		return (Math.abs(a.getBlockX() - b.getBlockX()) + 1) * (Math.abs(a.getBlockY() - b.getBlockY()) + 1)
				* (Math.abs(a.getBlockZ() - b.getBlockZ()) + 1);
	}

	public void setCustomMonsterSpeed(Mob m) {
		net.minecraft.server.Entity handle = ((CraftEntity) m.mob).getHandle();
		// Only the custom zombie and skeleton handles have a speed to set; other mobs are left as
		// they are.
		if (handle instanceof DungeonsZombie)
			((DungeonsZombie) handle).setSpeed(m.speed);
		else if (handle instanceof DungeonsSkeleton)
			((DungeonsSkeleton) handle).setSpeed(m.speed);
	}

	//Of the others on the mob's threat meter, the one with the most threat; null when there is none.
	public Player getNextHighestAgro(Mob m, Player p) {
		Player next = null;
		for (Player pl : m.threatMeter.keySet()) {
			// Only a strictly higher threat replaces the current pick, so on a tie the player met
			// first in key-set order is kept.
			if (!pl.equals(p) && ((next == null) || (m.threatMeter.get(pl) > m.threatMeter.get(next))))
				next = pl;
		}
		return next;
	}

	//The pack forgets its targets and threat; its bosses' abilities stop until the next pull starts them.
	public void deagroMobPack(ActiveMobPack amp) {
		for (Mob m : amp.mobs.values()) {
			m.target = null;
			((Creature) m.mob).setTarget(null);
			m.threatMeter.clear();
			if (m.boss_mob) {
				// Cancels each scheduled ability task and clears the ids, so the next pull
				// registers fresh tasks.
				for (Integer id : ((Boss) m).abilityRunnableIDs.keySet())
					d.getServer().getScheduler().cancelTask(id);
				((Boss) m).abilityRunnableIDs.clear();
			}
		}
		amp.hasAgro = false;
	}

	//With "LastBossDies" and a LastBossName, over when that boss dies; otherwise when every mob is dead.
	public boolean isDungeonOver(Dungeon dun, Mob m) {
		// With a last boss set, any other death returns false, even when every mob is dead.
		if ("LastBossDies".equalsIgnoreCase(dun.endType) && (dun.lastBoss != null) && !dun.lastBoss.isEmpty())
			return m.boss_mob && dun.lastBoss.equalsIgnoreCase(((Boss) m).bossName);
		// Otherwise every tracked mob must be dead; an empty mob map counts as over.
		for (Mob mob : dun.mobs.values()) {
			if (!mob.isDead)
				return false;
		}
		return true;
	}

	public LinkedList<ItemStack> getListOfPlayerItems(Dungeon dun, Player p) {
		LinkedList<ItemStack> items = new LinkedList<ItemStack>();
		for (ItemStack is : p.getInventory().getContents()) {
			if (is != null)
				items.add(is.clone());
		}
		return items;
	}

	public Player getRandomPlayer(Map<Player, Player> players) {
		List<Player> list = new ArrayList<Player>(players.keySet());
		// An empty map gives null; otherwise a key chosen uniformly at random.
		return list.isEmpty() ? null : list.get(r.nextInt(list.size()));
	}
}
