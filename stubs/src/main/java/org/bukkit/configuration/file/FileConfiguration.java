// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
	public class Options {
		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private final Options options = new Options();

	protected FileConfiguration() {
		super(new LinkedHashMap<String, Object>(), new LinkedHashMap<String, Object>());
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public Options options() {
		return options;
	}

	/** With copyDefaults, the defaults the file lacks are written into it. */
	public void save(File file) throws IOException {
		// copyDefaults acts only here in this stub, copying the defaults into the values for good
		// at save time; in Bukkit, the option also makes key and value listings include defaults
		// before any save.
		if (options.copyDefaults) {
			merge(defaults, values);
		}
		File parent = file.getAbsoluteFile().getParentFile();
		parent.mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	public abstract String saveToString();

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object own = into.get(e.getKey());
			if (own == null) {
				into.put(e.getKey(), e.getValue());
			} else if (own instanceof Map && e.getValue() instanceof Map) {
				merge((Map<String, Object>) e.getValue(), (Map<String, Object>) own);
			}
		}
	}
}
