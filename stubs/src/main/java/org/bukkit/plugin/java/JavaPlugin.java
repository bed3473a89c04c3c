// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private File file;
	private File dataFolder;
	private String name;
	private boolean enabled = false;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** Called by the server once, before the plug-in is enabled. */
	public final void init(Server server, File file, File dataFolder, Map<String, Object> description) {
		this.server = server;
		this.file = file;
		this.dataFolder = dataFolder;
		this.name = String.valueOf(description.get("name"));
		if (description.get("commands") instanceof Map) {
			for (Map.Entry<?, ?> command : ((Map<?, ?>) description.get("commands")).entrySet()) {
				Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
				String commandName = String.valueOf(command.getKey());
				commands.put(commandName.toLowerCase(), new PluginCommand(commandName, usage == null ? null : usage.toString(), this));
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public final Server getServer() {
		return server;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final String getName() {
		return name;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** Flips the flag, then runs onEnable or onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	/** The command of that name in plugin.yml, in any case; null when there is none. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Copies config.yml out of the plug-in's own jar into its data folder, unless one is there. */
	public void saveDefaultConfig() {
		File config = new File(dataFolder, "config.yml");
		try (InputStream in = resource(file, "config.yml")) {
			if (in != null && !config.exists()) {
				dataFolder.mkdirs();
				Files.copy(in, config.toPath());
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot save " + config, e);
		}
	}

	/** A file out of one plug-in jar or class folder, or null. */
	@SuppressWarnings("resource")
	public static InputStream resource(File pluginFile, String name) throws IOException {
		return new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, null).getResourceAsStream(name);
	}
}
