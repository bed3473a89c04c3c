/*
 * Main class of the plugin: on enable it wires the command executor, event listener and Vault
 * economy and permission services, creates the data folder and YAML files, then loads mob packs,
 * bosses, dungeons and class roles into in-memory maps that other classes read through public
 * fields. Load order matters: mob packs and bosses fill mobPacksList first, and loadDungeons
 * copies templates from it by type name, so a dungeon entry whose type is absent is skipped.
 * saveDungeons writes dungeonsList back to Dungeons.yml with the same key layout loadDungeons
 * reads. Per-player command state is keyed by player name and is consumed when read.
 */
package com.Welvelio.bukkit.Dungeons;

import com.Welvelio.bukkit.Entity.DungeonsSkeleton;
import com.Welvelio.bukkit.Entity.DungeonsZombie;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import net.minecraft.server.EntityTypes;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Dungeons extends JavaPlugin {
	/**
	 * Pending per-player action kept in playerState; NONE is what getState reports when nothing is
	 * stored.
	 */
	public static enum PlayerState {
		NONE, DELETE, INFO, ADDQUEUE
	}

	/**
	 * Keyed by player name rather than the Player object, unlike playerData; getState both reads
	 * and clears an entry.
	 */
	public HashMap<String, PlayerState> playerState = new HashMap<String, PlayerState>();
	protected CommandManager commandManager;

	protected DataHandler dataHandler;
	private PluginManager pm;

	public File dataFolder;
	public File dungeonFolder;
	public File configFile;
	public File dungeonsFile;
	public File mobPacksFile;
	public File bossesFile;

	private DungeonsListener listener;

	public Permission perms;
	public Economy econ;
	public Util util;
	public Dungeon selectedDungeon = null;
	public ConfigManager cManager = null;

	public Map<Player, PlayerData> playerData = new ConcurrentHashMap<Player, PlayerData>();
	/**
	 * Keyed by dungeon name; loadDungeons puts each Dungeon under d.name, so a later entry with
	 * the same name replaces an earlier one.
	 */
	public Map<String, Dungeon> dungeonsList = new ConcurrentHashMap<String, Dungeon>();

	/**
	 * Template packs by name, holding both plain packs from MobPacks.yml and boss packs from
	 * Bosses.yml; dungeons get copies through util.copyTemplateMobPack, never the templates
	 * themselves.
	 */
	public Map<String, MobPack> mobPacksList = new ConcurrentHashMap<String, MobPack>();

	public Map<UUID, Mob> trackedMobs = new ConcurrentHashMap<UUID, Mob>();

	public Map<String, Role> rolesList = new ConcurrentHashMap<String, Role>();

	/**
	 * Holds the same Role objects as rolesList, in list form; loadConfig clears it before
	 * refilling.
	 */
	public List<Role> rolesForRandom = new LinkedList<Role>();

	public Logger log;

	@Override
	public void onEnable() {
		log = Logger.getLogger("Minecraft");
		pm = getServer().getPluginManager();
		this.util = new Util(this);
		this.cManager = new ConfigManager();
		this.commandManager = new CommandManager(this);
		this.getCommand("dungeons").setExecutor(this.commandManager);
		listener = new DungeonsListener(this);

		pm.registerEvents(listener, this);
		this.checkVault(pm);

		this.checkFiles();
		this.loadAll();

		// Register the custom zombie and skeleton entities with the server
		try {
			// Parameter types of the method looked up below: Class, String and the primitive int,
			// matching the arguments passed to invoke.
			Class<?>[] args = new Class<?>[3];
			args[0] = Class.class;
			args[1] = String.class;
			args[2] = Integer.TYPE;

			// The lookup is by the exact name "a" and these parameter types; if no such method
			// exists, NoSuchMethodException lands in the catch and the plugin disables itself.
			Method register = EntityTypes.class.getDeclaredMethod("a", args);

			// The method is static and not public, so access has to be forced before invoke.
			register.setAccessible(true);
			// Each call passes the custom entity class, the name and the numeric id exactly as
			// written; invoke is given null because the method is static.
			register.invoke(null, DungeonsZombie.class, "Zombie", 54);
			register.invoke(null, DungeonsSkeleton.class, "Skeleton", 51);
		} catch (Exception e) {
			e.printStackTrace();
			setEnabled(false);
		}
	}

	@Override
	public void onDisable() {

	}

	/**
	 * Returns true only when a permission provider is registered; without one, perms keeps its
	 * previous value, which is null on first enable.
	 */
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer()
				.getServicesManager().getRegistration(
						net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null) {
			perms = permissionProvider.getProvider();
		}
		return (perms != null);
	}

	/**
	 * Same pattern as setupPermissions, for the economy service; econ stays null when no provider
	 * is registered.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer()
				.getServicesManager().getRegistration(
						net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			econ = economyProvider.getProvider();
		}

		return (econ != null);
	}

	/**
	 * Uses remove, so reading consumes the state: a second call for the same player returns NONE
	 * until a new state is put.
	 */
	public PlayerState getState(Player player) {
		PlayerState state = this.playerState.remove(player.getName());

		if (state == null) {
			return PlayerState.NONE;
		}

		return state;
	}

	public void removeState(Player player) {
		this.playerState.remove(player.getName());
	}

	/**
	 * Builds every File path, then creates what is missing; dataFolder is created before
	 * dungeonFolder because mkdir makes only one level. Only MobPacks.yml is seeded from a bundled
	 * resource, while the other files start empty.
	 */
	private void checkFiles() {
		this.dataFolder = getDataFolder();
		this.dungeonFolder = new File(dataFolder, "Dungeons");

		this.mobPacksFile = new File(dungeonFolder, "MobPacks.yml");
		this.dungeonsFile = new File(dungeonFolder, "Dungeons.yml");
		this.bossesFile = new File(dungeonFolder, "Bosses.yml");
		this.configFile = new File(dataFolder, "config.yml");
		if (!dataFolder.exists()) {
			dataFolder.mkdir();
		}

		if (!dungeonFolder.exists()) {
			dungeonFolder.mkdir();
		}

		if (!configFile.exists()) {
			try {
				this.configFile.createNewFile();
			} catch (IOException e) {
				log.info("[Dungeons] IOException when creating config.yml");
			}
		}

		if (!dungeonsFile.exists()) {
			try {
				this.dungeonsFile.createNewFile();
			} catch (IOException e) {
				log.info("[Dungeons] IOException when creating Dungeons.yml");
			}
		}

		if (!bossesFile.exists()) {
			try {
				this.bossesFile.createNewFile();
			} catch (IOException e) {
				log.info("[Dungeons] IOException when creating Bosses.yml");
			}
		}

		if (!mobPacksFile.exists()) {
			try {
				this.mobPacksFile.createNewFile();
				// Copies the bundled /MobPacks.yml over the empty file just created; an existing
				// MobPacks.yml is never overwritten.
				this.writeFile(mobPacksFile, "MobPacks");
			} catch (IOException e) {
				log.info("[Dungeons] IOException when creating MobPacks.yml");
			}
		}
	}

	/**
	 * Without Vault the plugin is disabled; with Vault present, econ or perms can still end up
	 * null if no provider is registered.
	 */
	private void checkVault(PluginManager pm) {
		Plugin p = pm.getPlugin("Vault");

		if (p != null) {
			this.setupEconomy();
			this.setupPermissions();
		} else {
			log.info("[Dungeons] CRITICAL!!!! Vault is required for Dungeons, Install Vault.");
			log.info("[Dungeons] Disabling Dungeons");
			this.setEnabled(false);
		}
	}

	public void saveDungeons() {
		if (this.dungeonsList != null) {
			// Deleting first makes loadConfiguration return an empty config, so the whole file is
			// rewritten from dungeonsList and dungeons removed from the map vanish from disk.
			this.dungeonsFile.delete();
			FileConfiguration dungeons = YamlConfiguration
					.loadConfiguration(this.dungeonsFile);
			for (String s : this.dungeonsList.keySet()) {
				Dungeon d = this.dungeonsList.get(s);
				String tmp;
				// Key prefix per dungeon, e.g. a dungeon named Crypt gives paths such as
				// "Dungeons.Crypt.X.World" and "Dungeons.Crypt.StartPoint.X".
				tmp = "Dungeons." + d.name + ".";
				dungeons.set(tmp + "X.World", d.x1.getWorld().getName());
				dungeons.set(tmp + "X.X", d.x1.getX());
				dungeons.set(tmp + "X.Y", d.x1.getY());
				dungeons.set(tmp + "X.Z", d.x1.getZ());
				dungeons.set(tmp + "Y.World", d.y1.getWorld().getName());
				dungeons.set(tmp + "Y.X", d.y1.getX());
				dungeons.set(tmp + "Y.Y", d.y1.getY());
				dungeons.set(tmp + "Y.Z", d.y1.getZ());

				dungeons.set(tmp + "MinimumPlayers", d.minPlayers);
				dungeons.set(tmp + "MaximumPlayers", d.maxPlayers);
				dungeons.set(tmp + "UsePlayerGear", d.usePlayerGear);
				dungeons.set(tmp + "WhenDoesDungeonEnd", d.endType);
				dungeons.set(tmp + "LastBossName", d.lastBoss);

				if (!d.queueBlocks.isEmpty()) {
					// Queue blocks are written under indexes 0, 1, 2 and so on in set iteration
					// order; loadDungeons reads them back by iterating the keys, not by the
					// numbers.
					int counter = 0;
					for (Block b : d.queueBlocks) {
						String tmp2 = tmp + "QueueBlocks.";
						dungeons.set(tmp2 + counter + ".World", b.getWorld()
								.getName());
						dungeons.set(tmp2 + counter + ".X", b.getX());
						dungeons.set(tmp2 + counter + ".Y", b.getY());
						dungeons.set(tmp2 + counter + ".Z", b.getZ());
						counter++;
					}
				}

				dungeons.set(tmp + "StartPoint.World", d.startPoint.getWorld()
						.getName());
				dungeons.set(tmp + "StartPoint.X", d.startPoint.getX());
				dungeons.set(tmp + "StartPoint.Y", d.startPoint.getY());
				dungeons.set(tmp + "StartPoint.Z", d.startPoint.getZ());

				dungeons.set(tmp + "Lobby.World", d.lobby.spawnPoint.getWorld()
						.getName());
				dungeons.set(tmp + "Lobby.X", d.lobby.spawnPoint.getX());
				dungeons.set(tmp + "Lobby.Y", d.lobby.spawnPoint.getY());
				dungeons.set(tmp + "Lobby.Z", d.lobby.spawnPoint.getZ());
				if (d.mobPacks != null && !d.mobPacks.isEmpty()) {
					// Packs are written under their integer slot key, and boss packs use the same
					// slot scheme under Bosses, since both maps are filled from one counter on
					// load.
					for (Integer i : d.mobPacks.keySet()) {
						MobPack mp = d.mobPacks.get(i);
						String tmp2 = tmp + "MobPacks.";
						dungeons.set(tmp2 + i + ".Type", mp.name);
						dungeons.set(tmp2 + i + ".World", mp.loc.getWorld()
								.getName());
						dungeons.set(tmp2 + i + ".X", mp.loc.getX());
						dungeons.set(tmp2 + i + ".Y", mp.loc.getY());
						dungeons.set(tmp2 + i + ".Z", mp.loc.getZ());
					}
				}
				if (d.bossPacks != null && !d.bossPacks.isEmpty()) {
					for (Integer i : d.bossPacks.keySet()) {
						MobPack mp = d.bossPacks.get(i);
						String tmp2 = tmp + "Bosses.";
						dungeons.set(tmp2 + i + ".Type", mp.name);
						dungeons.set(tmp2 + i + ".World", mp.loc.getWorld()
								.getName());
						dungeons.set(tmp2 + i + ".X", mp.loc.getX());
						dungeons.set(tmp2 + i + ".Y", mp.loc.getY());
						dungeons.set(tmp2 + i + ".Z", mp.loc.getZ());
					}
				}
			}
			try {
				dungeons.save(this.dungeonsFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void saveMobPacks() {

	}

	public void saveBosses() {

	}

	/**
	 * Saves dungeons, then mob packs, then bosses; reload relies on this before it restarts the
	 * plugin.
	 */
	public void saveAll() {
		this.saveDungeons();
		this.saveMobPacks();
		this.saveBosses();
	}

	public void loadDungeons() {
		FileConfiguration config = YamlConfiguration
				.loadConfiguration(this.dungeonsFile);

		// getConfigurationSection returns null when the section is absent, so the
		// NullPointerException from getKeys ends the load; a new or empty Dungeons.yml yields no
		// dungeons.
		try {
			config.getConfigurationSection("Dungeons").getKeys(false);
		} catch (NullPointerException e) {
			return;
		}

		for (String dungeonName : config.getConfigurationSection("Dungeons")
				.getKeys(false)) {
			Dungeon d = new Dungeon(this, dungeonName);
			String tmp = "Dungeons." + dungeonName;

			String worldname = config.getString(tmp + ".X.World");
			// getWorld returns null for a world name the server does not know, and the Location is
			// then built with a null world.
			World world = this.getServer().getWorld(worldname);
			Location loc = new Location(world, config.getDouble(tmp + ".X.X"),
					config.getDouble(tmp + ".X.Y"), config.getDouble(tmp
							+ ".X.Z"));
			d.x1 = loc;

			world = this.getServer().getWorld(
					config.getString(tmp + ".Y.World"));
			loc = new Location(world, config.getDouble(tmp + ".Y.X"),
					config.getDouble(tmp + ".Y.Y"), config.getDouble(tmp
							+ ".Y.Z"));
			d.y1 = loc;
			world = this.getServer().getWorld(
					config.getString(tmp + ".StartPoint.World"));
			loc = new Location(world,
					config.getDouble(tmp + ".StartPoint.X"),
					config.getDouble(tmp + ".StartPoint.Y"),
					config.getDouble(tmp + ".StartPoint.Z"));
			d.startPoint = loc;
			world = this.getServer().getWorld(
					config.getString(tmp + ".Lobby.World"));
			loc = new Location(world, config.getDouble(tmp + ".Lobby.X"),
					config.getDouble(tmp + ".Lobby.Y"), config.getDouble(tmp
							+ ".Lobby.Z"));
			Lobby lobby = new Lobby();
			lobby.spawnPoint = loc;
			d.lobby = lobby;
			d.minPlayers = config.getInt(tmp + ".MinimumPlayers");
			d.maxPlayers = config.getInt(tmp + ".MaximumPlayers");
			d.usePlayerGear = config.getBoolean(tmp + ".UsePlayerGear");
			d.endType = config.getString(tmp + ".WhenDoesDungeonEnd");
			d.lastBoss = config.getString(tmp + ".LastBossName");

			// A dungeon without a QueueBlocks section throws at getKeys here; the catch leaves its
			// queue block set as it was.
			try {
				for (String queueIndex : config.getConfigurationSection(
						tmp + ".QueueBlocks").getKeys(false)) {
					world = this.getServer().getWorld(
							config.getString(tmp + ".QueueBlocks." + queueIndex + ".World"));
					loc = new Location(world, config.getDouble(tmp
							+ ".QueueBlocks." + queueIndex + ".X"), config
							.getDouble(tmp + ".QueueBlocks." + queueIndex + ".Y"),
							config.getDouble(tmp + ".QueueBlocks." + queueIndex + ".Z"));
					Block b = world.getBlockAt(loc);
					
					d.queueBlocks.add(b);
				}
			} catch (NullPointerException e) {
				// dungeon has no queue blocks
			}

			try {
				for (String packIndex : config.getConfigurationSection(
						tmp + ".MobPacks").getKeys(false)) {
					String type = config.getString(tmp + ".MobPacks." + packIndex + ".Type");
					world = this.getServer().getWorld(
							config.getString(tmp + ".MobPacks." + packIndex + ".World"));
					loc = new Location(world, config.getDouble(tmp
							+ ".MobPacks." + packIndex + ".X"), config.getDouble(tmp
							+ ".MobPacks." + packIndex + ".Y"), config.getDouble(tmp
							+ ".MobPacks." + packIndex + ".Z"));

					// Types with no template in mobPacksList are skipped silently, and d.counter
					// advances only on a match, so slots are reassigned from d.counter rather than
					// taken from packIndex.
					if (this.mobPacksList.containsKey(type)) {
						MobPack mp = this.util.copyTemplateMobPack(this.mobPacksList.get(type));
						
						mp.loc = loc;
						// A template loaded from Bosses.yml has isBossPack true, so a boss listed
						// under MobPacks still lands in bossPacks.
						if (mp.isBossPack) {
							d.bossPacks.put(d.counter, mp);
						} else {
							d.mobPacks.put(d.counter, mp);
						}
						d.counter += 1;
					}
				}
			} catch (NullPointerException e) {
				// dungeon has no mob packs
			}

			try {
				for (String bossIndex : config.getConfigurationSection(
						tmp + ".Bosses").getKeys(false)) {
					String type = config.getString(tmp + ".Bosses." + bossIndex + ".Type");
					world = this.getServer().getWorld(
							config.getString(tmp + ".Bosses." + bossIndex + ".World"));
					loc = new Location(world, config.getDouble(tmp
							+ ".Bosses." + bossIndex + ".X"), config.getDouble(tmp
							+ ".Bosses." + bossIndex + ".Y"), config.getDouble(tmp
							+ ".Bosses." + bossIndex + ".Z"));

					if (this.mobPacksList.containsKey(type)) {

						MobPack mp = this.util.copyTemplateMobPack(this.mobPacksList.get(type));
						
						mp.loc = loc;
						// Forced to true, so every matched entry under Bosses goes to bossPacks,
						// whatever the template says.
						mp.isBossPack = true;
						if (mp.isBossPack) {
							d.bossPacks.put(d.counter, mp);
						} else {
							d.mobPacks.put(d.counter, mp);
						}
						d.counter += 1;
					}
				}
			} catch (NullPointerException e) {
				// dungeon has no bosses
			}

			this.dungeonsList.put(d.name, d);
		}
	}

	/**
	 * Each boss becomes a MobPack holding one DungeonBoss, stored in mobPacksList under the boss
	 * name; a plain pack of the same name loaded earlier from MobPacks.yml is replaced.
	 */
	public void loadBosses() {
		FileConfiguration config = YamlConfiguration
				.loadConfiguration(this.bossesFile);

		try {
			config.getConfigurationSection("Bosses").getKeys(false);
		} catch (NullPointerException e) {
			return;
		}

		for (String bossName : config.getConfigurationSection("Bosses")
				.getKeys(false)) {
			MobPack mp = new MobPack();

			DungeonBoss db = new DungeonBoss();
			db.boss_mob = true;
			db.bossName = bossName;
			mp.isBossPack = true;
			mp.name = bossName;
			String tmp = "Bosses." + bossName;
			try {
				// A boss entry with no child keys is logged and skipped, so it never reaches
				// mobPacksList.
				config.getConfigurationSection(tmp).getKeys(false);
			} catch (NullPointerException e) {
				log.info("[Dungeons] A Boss has No Values!");
				continue;
			}
			for (String mobPackValue : config.getConfigurationSection(tmp)
					.getKeys(false)) {
				// Every key, including Values and Abilities, is first offered to setPackValues as
				// a pack-level value.
				this.util.setPackValues(mp, mobPackValue, config, tmp + ".");
				if (mobPackValue.equalsIgnoreCase("Values")) {
					for (String bossValue : config.getConfigurationSection(
							tmp + ".Values").getKeys(false)) {
						// Boss values get the ".Values." prefix, while abilities below get only
						// the boss prefix.
						this.util.setBossValues(db, bossValue, config, tmp
								+ ".Values.");
					}
				}
				if (mobPackValue.equalsIgnoreCase("Abilities")) {
					for (String bossAbility : config
							.getConfigurationSection(tmp + ".Abilities")
							.getKeys(false)) {
						this.util.setBossAbilities(this, db, bossAbility,
								config, tmp + ".");
					}
				}
			}
			// The boss is added only after all its keys have been applied, so it carries every
			// value and ability read above.
			mp.mobs.add(db);
			this.mobPacksList.put(bossName, mp);
		}
	}

	/**
	 * Each child key under a pack's Mobs section names a monster type, and one DungeonMob is built
	 * per type from that type's keys.
	 */
	public void loadMobPacks() {
		FileConfiguration config = YamlConfiguration
				.loadConfiguration(this.mobPacksFile);

		try {
			config.getConfigurationSection("MobPacks").getKeys(false);
		} catch (NullPointerException e) {
			return;
		}

		for (String packName : config.getConfigurationSection("MobPacks")
				.getKeys(false)) {

			MobPack mp = new MobPack();
			mp.name = packName;
			String tmp = "MobPacks." + packName;
			try {
				config.getConfigurationSection(tmp).getKeys(false);
			} catch (NullPointerException e) {
				log.info("[Dungeons] A Mob Pack is missing Values!");
				continue;
			}
			for (String mobPackValue : config.getConfigurationSection(tmp)
					.getKeys(false)) {
				this.util.setPackValues(mp, mobPackValue, config, tmp + ".");
				if (mobPackValue.equalsIgnoreCase("Mobs")) {
					for (String mobType : config.getConfigurationSection(
							tmp + ".Mobs").getKeys(false)) {
						DungeonMob mob = new DungeonMob();
						mob.monsterType = mobType;
						try {
							config.getConfigurationSection(
									tmp + ".Mobs." + mobType).getKeys(false);
						} catch (NullPointerException e) {
							log.info("[Dungeons] A Mob Pack is missing Monster Values!");
							// Skips only this monster type; the rest of the pack still loads.
							continue;
						}
						for (String value : config
								.getConfigurationSection(
										tmp + ".Mobs." + mobType)
								.getKeys(false)) {

							this.util.setMobValue(mob, value, config,
									tmp + ".Mobs." + mobType + ".");
						}
						mp.mobs.add(mob);
					}
				}

			}

			this.mobPacksList.put(packName, mp);
		}

	}

	public void loadConfig() {
		FileConfiguration config = YamlConfiguration
				.loadConfiguration(this.configFile);
		// Default classes are added only when the file has no Classes section; the section lookup
		// below falls back to these defaults, so a fresh config still yields four roles.
		if (!config.contains("Classes")) {
			config.addDefault("Classes.Tank.Items",
					"268, 297:16, DIAMOND_CHESTPLATE, 308, 309, SHEARS, CAKE");
			config.addDefault("Classes.Fighter.Items",
					"272, 297:4, 261, 262:32, CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS");
			config.addDefault("Classes.Ranger.Items",
					"268, 297:6, 261, 262:256, 299, 300, 301");
			config.addDefault("Classes.Berserker.Items",
					"267, GOLDEN_APPLE:2");
		}

		// Filled anew, so a reload or load does not add the classes a second time.
		this.rolesForRandom.clear();
		for (String str : config.getConfigurationSection("Classes").getKeys(
				false)) {
			String text = config.getString("Classes." + str + ".Items");
			Role role = new Role();
			role.name = str;
			role.defaultItems = Util.getItemListFromString(text);
			this.rolesList.put(role.name, role);
			this.rolesForRandom.add(role);
			// Defaults for the global options are added only when the key is missing, so values
			// already in the file win.
			if (!config.contains("GlobalOptions.LootSystem")) {
				config.addDefault("GlobalOptions.LootSystem", "FreeForAll");
			}

			if (!config.contains("GlobalOptions.SelectionToolID")) {
				config.addDefault("GlobalOptions.SelectionToolID", 280);
			}
			// cManager is set inside the loop, from the same keys on each pass, so every pass
			// yields the same values.
			cManager.lootSystem = config.getString("GlobalOptions.LootSystem");
			cManager.selectionTool = config
					.getInt("GlobalOptions.SelectionToolID");
		}

		try {
			// copyDefaults writes the added defaults into the saved file, so the next load finds
			// them as real values.
			config.options().copyDefaults(true);
			config.save(this.configFile);
		} catch (IOException e) {
			log.info("[Dungeons] IOException when saving config.yml");
		}
	}

	public void loadAll() {
		// Mob packs and bosses must load before dungeons, which look up templates by type name in
		// mobPacksList.
		this.loadMobPacks();
		this.loadBosses();
		this.loadDungeons();
		this.loadConfig();
	}

	/**
	 * Copies the named resource from the plugin jar into file in chunks of up to 2000 bytes;
	 * try-with-resources closes both streams even when the copy fails.
	 */
	private void writeFile(File file, String fileName) {
		InputStream is = this.getClass().getResourceAsStream(
				"/" + fileName + ".yml");
		try (is; FileOutputStream out = new FileOutputStream(file)) {
			int len = 0;
			byte[] bytes = new byte[2000];
			// read returns -1 at end of stream, which ends the loop; each write copies only the
			// len bytes just read.
			while ((len = is.read(bytes)) > 0) {
				out.write(bytes, 0, len);
			}
		} catch (FileNotFoundException e) {
			log.info("Could not find file in folder!");
		} catch (IOException e) {
			log.info("Error when writing the " + fileName + " file.");
		}
	}

	/**
	 * State is saved before the restart because onDisable does nothing, and onEnable reloads
	 * everything from the files. Unsaved in-memory edits would otherwise be lost. The plug-in
	 * manager drops the listener and tasks before onEnable registers them again.
	 */
	public void reload() {
		this.saveAll();

		pm.disablePlugin(this);
		pm.enablePlugin(this);
	}
}
