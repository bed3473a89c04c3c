// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
	public enum TargetReason {
		CLOSEST_PLAYER, TARGET_ATTACKED_ENTITY
	}

	private final Entity target;
	private final TargetReason reason;

	public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
		super(entity);
		this.target = target;
		this.reason = reason;
	}

	public Entity getTarget() {
		return target;
	}

	public TargetReason getReason() {
		return reason;
	}
}
