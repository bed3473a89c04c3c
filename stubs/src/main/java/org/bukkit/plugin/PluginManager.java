// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private static class Handler {
		Plugin plugin;
		Listener listener;
		Method method;
		EventPriority priority;
	}

	private final Server server;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final Logger log = Logger.getLogger("Minecraft");

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Loads the plug-ins of these jars (or class folders) from their plugin.yml, each after those it
	 * soft-depends on. They share one class loader, so they see each other's classes.
	 */
	public List<Plugin> loadPlugins(List<File> files, File dataRoot) throws Exception {
		Map<String, Map<String, Object>> descriptions = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, File> fileOf = new LinkedHashMap<String, File>();
		List<URL> urls = new ArrayList<URL>();
		for (File file : files) {
			try (InputStream in = JavaPlugin.resource(file, "plugin.yml")) {
				if (in == null) {
					log.warning("No plugin.yml in " + file);
					continue;
				}
				Map<String, Object> description = new Yaml().load(in);
				String name = String.valueOf(description.get("name"));
				// A second file with the same name replaces the first one's entry here, while both
				// jars stay on the class path; Bukkit reports such a name as ambiguous.
				descriptions.put(name, description);
				fileOf.put(name, file);
				urls.add(file.toURI().toURL());
			}
		}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
		List<String> order = new ArrayList<String>();
		Set<String> seen = new HashSet<String>();
		for (String name : descriptions.keySet()) {
			addAfterDependencies(name, descriptions, seen, order);
		}
		List<Plugin> loaded = new ArrayList<Plugin>();
		for (String name : order) {
			Map<String, Object> description = descriptions.get(name);
			try {
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main")))
						.getDeclaredConstructor().newInstance();
				plugin.init(server, fileOf.get(name), new File(dataRoot, name), description);
				plugins.add(plugin);
				loaded.add(plugin);
			} catch (ReflectiveOperationException | LinkageError e) {
				log.log(Level.SEVERE, "Could not load " + fileOf.get(name), e);
			}
		}
		return loaded;
	}

	private static void addAfterDependencies(String name, Map<String, Map<String, Object>> descriptions, Set<String> seen, List<String> order) {
		if (!descriptions.containsKey(name) || !seen.add(name)) {
			return;
		}
		// Only softdepend sets the load order and depend is never read, unlike Bukkit, which loads
		// hard dependencies first and refuses a plug-in when one is missing.
		Object soft = descriptions.get(name).get("softdepend");
		if (soft instanceof List) {
			for (Object dependency : (List<?>) soft) {
				addAfterDependencies(String.valueOf(dependency), descriptions, seen, order);
			}
		}
		order.add(name);
	}

	public Plugin getPlugin(String name) {
		for (Plugin plugin : plugins) {
			if (plugin.getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods, inherited ones included, are scanned; Bukkit also takes the
		// listener class's own non-public methods.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				Handler handler = new Handler();
				handler.plugin = plugin;
				handler.listener = listener;
				handler.method = method;
				handler.priority = annotation.priority();
				handlers.add(handler);
			}
		}
	}

	/** Hands the event to each handler of its type or a supertype, in priority order; disabled plug-ins get none. */
	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Handler handler : new ArrayList<Handler>(handlers)) {
				if (handler.priority == priority && handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event)) {
					try {
						handler.method.invoke(handler.listener, event);
					} catch (InvocationTargetException e) {
						log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	/** Disables the plug-in, then drops its tasks and listeners. */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
		server.getScheduler().cancelTasks(plugin);
		handlers.removeIf(handler -> handler.plugin == plugin);
	}
}
