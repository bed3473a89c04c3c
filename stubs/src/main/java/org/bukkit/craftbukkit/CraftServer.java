// Stand-in for the game server (CraftBukkit), which is not rebuilt: it loads the plug-in jars of plugins/, ticks
// 20 times a second by itself and runs the console lines of shared/JOBS.md between ticks. One world of air.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftArrow;
import org.bukkit.craftbukkit.entity.CraftCreature;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
	private final File folder;
	private final PrintStream out;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final CraftWorld world = new CraftWorld("world");
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private boolean running = true;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[Console] " + message);
		}

		public boolean isOp() {
			return true;
		}
	};

	/** A server in that folder (plug-in data goes to its plugins/) that prints to out. */
	public CraftServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// A second server replaces the first in this stub's Bukkit; the real Bukkit.setServer
		// throws once a server is set.
		Bukkit.setServer(this);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print((record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage()
						+ (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		server.start(jars == null ? new ArrayList<File>() : Arrays.asList(jars));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				server.print("Console closed: " + e);
			}
		});
		reader.setDaemon(true);
		reader.start();
		server.print("Done: " + server.plugins.size() + " plug-ins. Type a console line, or stop.");
		long next = System.nanoTime();
		while (server.running) {
			server.tick();
			for (String line; server.running && (line = lines.poll()) != null;) {
				server.console(line);
			}
			next += 50_000_000L;
			Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
		}
	}

	/** Loads the plug-ins of these jars (or class folders) and enables them. */
	public void start(List<File> pluginFiles) throws Exception {
		File data = new File(folder, "plugins");
		data.mkdirs();
		plugins.addAll(pluginManager.loadPlugins(pluginFiles, data));
		for (Plugin plugin : plugins) {
			pluginManager.enablePlugin(plugin);
		}
	}

	/**
	 * Only scheduled tasks run on a tick here; CraftBukkit's tick also moves the worlds and their
	 * entities.
	 */
	public void tick() {
		scheduler.tick();
	}

	/** What the server shows, colour codes left out. */
	public void print(String text) {
		out.println(ChatColor.stripColor(text));
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Only the exact name of the single world matches; CraftBukkit keeps many worlds and looks the
	 * name up in lower case.
	 */
	public CraftWorld getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	/**
	 * The text only reaches the output, and each online player is counted; CraftBukkit sends it to
	 * the players holding the broadcast permission and counts those.
	 */
	public int broadcastMessage(String message) {
		print("[Broadcast] " + message);
		return (int) players.values().stream().filter(this::online).count();
	}

	/** Runs one console line. */
	public void console(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "join":
				join(w[1]);
				break;
			case "quit":
			case "kick":
				CraftPlayer leaving = player(w[1]);
				if (w[0].equals("kick")) {
					call(new PlayerKickEvent(leaving));
				}
				call(new PlayerQuitEvent(leaving));
				leaving.getHandle().die();
				print(w[1] + " left the game.");
				break;
			case "op":
				known(w[1]).setOp(true);
				break;
			case "block":
				world.getBlockAt(i(w[1]), i(w[2]), i(w[3])).setTypeId(i(w[4]));
				break;
			case "sign":
				CraftBlock sign = world.getBlockAt(i(w[1]), i(w[2]), i(w[3]));
				sign.setTypeId(63);
				String[] words = line.trim().split("\\s+", 5);
				sign.setLine(0, words.length > 4 ? words[4] : "");
				break;
			case "hold":
				player(w[1]).getInventory().setItemInHand(new ItemStack(i(w[2]), 1));
				break;
			case "move":
				CraftPlayer mover = player(w[1]);
				Location from = mover.getLocation();
				Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
				// The player stands at the new place while the plug-ins look; a cancelled move takes them back.
				mover.teleport(to);
				if (call(new PlayerMoveEvent(mover, from, to)).isCancelled()) {
					mover.teleport(from);
				}
				break;
			case "click":
				call(new PlayerInteractEvent(player(w[1]), w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK,
						world.getBlockAt(i(w[3]), i(w[4]), i(w[5]))));
				break;
			case "hit":
				((CraftLivingEntity) entity(w[2])).damage(i(w[3]), entity(w[1]));
				break;
			case "shoot":
				CraftArrow arrow = new CraftArrow(new net.minecraft.server.Entity(world.getHandle(), EntityType.ARROW), (LivingEntity) entity(w[1]));
				((CraftLivingEntity) entity(w[2])).damage(i(w[3]), arrow);
				break;
			case "burn":
				CraftEntity burning = entity(w[1]);
				EntityCombustEvent combust = w.length > 2 ? new EntityCombustByEntityEvent(entity(w[2]), burning, 8) : new EntityCombustEvent(burning, 8);
				if (!call(combust).isCancelled()) {
					burning.setFireTicks(combust.getDuration() * 20);
				}
				break;
			case "target":
				CraftCreature mob = (CraftCreature) entity(w[1]);
				CraftPlayer target = player(w[2]);
				TargetReason reason = w[3].equals("closest") ? TargetReason.CLOSEST_PLAYER : TargetReason.TARGET_ATTACKED_ENTITY;
				if (!call(new EntityTargetLivingEntityEvent(mob, target, reason)).isCancelled()) {
					mob.setTarget(target);
				}
				break;
			case "respawn":
				CraftPlayer dead = player(w[1]);
				if (dead.isDead()) {
					dead.setHealth(dead.getMaxHealth());
					// The player is put at the spawn before the event and stays there; in
					// CraftBukkit the respawn location a plug-in sets on the event is where the
					// player goes.
					dead.teleport(world.getSpawnLocation());
					call(new PlayerRespawnEvent(dead, world.getSpawnLocation()));
				}
				break;
			case "list":
				list();
				break;
			case "stop":
				for (int p = plugins.size() - 1; p >= 0; p--) {
					pluginManager.disablePlugin(plugins.get(p));
				}
				running = false;
				break;
			default:
				int slash = line.indexOf('/');
				if (slash == 0) {
					command(console, line.substring(1));
				} else if (slash > 0 && line.substring(0, slash).trim().equals(w[0])) {
					command(player(w[0]), line.substring(slash + 1));
				} else {
					print("Unknown console line: " + line);
				}
			}
		} catch (RuntimeException e) {
			print("Cannot run \"" + line + "\": " + e);
		}
	}

	private void join(String name) {
		CraftPlayer player = players.get(name);
		if (player == null) {
			player = new CraftPlayer(new net.minecraft.server.Entity(world.getHandle(), EntityType.PLAYER), name);
			player.teleport(world.getSpawnLocation());
			players.put(name, player);
		}
		// Only PlayerLoginEvent is fired, once the player is already in the world; CraftBukkit
		// fires it during login and follows with a PlayerJoinEvent.
		if (!online(player)) {
			world.getHandle().addEntity(player.getHandle());
			print(name + " joined the game.");
			call(new PlayerLoginEvent(player));
		}
	}

	/** The sender's command goes to the plug-in that has it in its plugin.yml. */
	private void command(CommandSender sender, String text) {
		String[] words = text.trim().split("\\s+");
		for (Plugin plugin : plugins) {
			PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	private void list() {
		for (net.minecraft.server.Entity e : world.getHandle().entities) {
			CraftLivingEntity living = (CraftLivingEntity) e.getBukkitEntity();
			String place = " at " + living.getLocation() + " health " + living.getHealth();
			if (living instanceof CraftPlayer) {
				CraftPlayer p = (CraftPlayer) living;
				print(p.getName() + place + " inventory " + p.getInventory() + " fire " + p.getFireTicks() + " velocity " + p.getVelocity());
			} else {
				LivingEntity target = ((CraftCreature) living).getTarget();
				print("#" + e.id + " " + e.getClass().getSimpleName() + " " + e.type + place + " target "
						+ (target instanceof CraftPlayer ? ((CraftPlayer) target).getName() : target == null ? "none" : "#" + target.getEntityId())
						+ " fire " + living.getFireTicks() + (living.isDead() ? " dead" : " alive"));
			}
		}
	}

	private <T extends Event> T call(T event) {
		pluginManager.callEvent(event);
		return event;
	}

	private boolean online(CraftPlayer player) {
		return world.getHandle().entities.contains(player.getHandle());
	}

	private CraftPlayer known(String name) {
		CraftPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " never joined");
		}
		return player;
	}

	private CraftPlayer player(String name) {
		CraftPlayer player = known(name);
		if (!online(player)) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** A player by name, or any entity of the world by #id. */
	private CraftEntity entity(String who) {
		if (!who.startsWith("#")) {
			return player(who);
		}
		for (net.minecraft.server.Entity e : world.getHandle().entities) {
			if (e.id == i(who.substring(1))) {
				return e.getBukkitEntity();
			}
		}
		throw new IllegalArgumentException("No entity " + who);
	}

	private static int i(String number) {
		return Integer.parseInt(number);
	}
}
