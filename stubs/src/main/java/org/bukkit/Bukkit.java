// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server s) {
		server = s;
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}
}
