// Stand-in for the Vault plug-in (no registry serves it): present in plugins/, it registers no economy or permission provider.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
