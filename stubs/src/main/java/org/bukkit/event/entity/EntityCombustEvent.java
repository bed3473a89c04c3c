// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
	private final int duration;

	public EntityCombustEvent(Entity combustee, int duration) {
		super(combustee);
		this.duration = duration;
	}

	/** In seconds. */
	public int getDuration() {
		return duration;
	}
}
