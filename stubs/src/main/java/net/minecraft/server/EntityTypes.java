// Stand-in for the game server's own classes (net.minecraft.server), which are not rebuilt: a place in a world, no AI or physics.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

/** The entity classes that the game saves and loads under a name and an id. */
public class EntityTypes {
	private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	private static void a(Class<?> entityClass, String name, int id) {
		classes.put(name + ":" + id, entityClass);
	}
}
