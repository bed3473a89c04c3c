// Stand-in for the Bukkit API (no registry serves it): only the members the plug-ins call.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GOLD_BLOCK(41), STEP(44), SIGN_POST(63), WALL_SIGN(68), BOW(261), ARROW(262), IRON_SWORD(267),
	WOOD_SWORD(268), STONE_SWORD(272), STICK(280), STRING(287), BREAD(297), LEATHER_CHESTPLATE(299),
	LEATHER_LEGGINGS(300), LEATHER_BOOTS(301), CHAINMAIL_CHESTPLATE(303), CHAINMAIL_LEGGINGS(304),
	CHAINMAIL_BOOTS(305), IRON_LEGGINGS(308), IRON_BOOTS(309), DIAMOND_CHESTPLATE(311), GOLDEN_APPLE(322),
	SIGN(323), BONE(352), CAKE(354), SHEARS(359), ROTTEN_FLESH(367);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Any case matches here; Bukkit's getMaterial(String) needs the exact name, and matchMaterial
	 * ignores case.
	 */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equalsIgnoreCase(name)) {
				return m;
			}
		}
		return null;
	}
}
