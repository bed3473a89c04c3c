// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.event;

public abstract class Event {
	// Kept here for the events that implement Cancellable.
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
