/*
 * Tests the plug-in's Util helpers against stub worlds and proxy players without starting a
 * server. They pin down how item strings are read, how a dungeon's two corners bound a point, how
 * threat picks the next target, what a copied pack shares, and which names give a mob class.
 */
package com.Welvelio.bukkit.Dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

class UtilTest {
	private final Util util = new Util(null);
	private final CraftWorld world = new CraftWorld("world");

	@Test
	void itemListsTakeIdsAndNamesWithAmountsAndSkipUnknownItems() {
		// Five entries but three expected. 268 and 297:16 match stub ids and golden_apple matches
		// by name, while NOTHING and the id 999 match no stub Material and are dropped; an entry
		// with no amount counts 1.
		List<Items> items = Util.getItemListFromString("268, 297:16,golden_apple:2 , NOTHING, 999:3");
		assertEquals(3, items.size());
		assertEquals(Material.WOOD_SWORD, items.get(0).item);
		assertEquals(1, items.get(0).amount);
		assertEquals(16, items.get(1).amount);
		assertEquals(Material.GOLDEN_APPLE, items.get(2).item);
		assertEquals(2, items.get(2).amount);
	}

	@Test
	void insideDungeonIncludesTheCornersInAnyOrderAndNeedsBoth() {
		// The corners (5,70,0) and (0,60,5) bound x and z from 0 to 5 and y from 60 to 70,
		// whichever corner holds the larger value. 5.9 and 70.5 still count as inside, while x 6,
		// z -0.5 or another world fall outside, and a single corner bounds nothing.
		Dungeon d = new Dungeon(null, "Crypt");
		d.x1 = new Location(world, 5, 70, 0);
		assertFalse(util.insideDungeon(d, new Location(world, 5, 70, 0)));
		d.y1 = new Location(world, 0, 60, 5);
		assertTrue(util.insideDungeon(d, new Location(world, 5.9, 60, 0)));
		assertTrue(util.insideDungeon(d, new Location(world, 0, 70.5, 5)));
		assertFalse(util.insideDungeon(d, new Location(world, 6, 65, 2)));
		assertFalse(util.insideDungeon(d, new Location(world, 2, 65, -0.5)));
		assertFalse(util.insideDungeon(d, new Location(new CraftWorld("nether"), 2, 65, 2)));
	}

	@Test
	void nextHighestThreatLeavesTheGivenPlayerOut() {
		// Ann alone at 500 leaves nobody once she is left out. With Carl at 300 over Bob at 200,
		// Carl follows Ann, and leaving Carl out gives Ann back.
		Mob m = new Mob();
		Player ann = player(), bob = player(), carl = player();
		m.threatMeter.put(ann, 500);
		assertNull(util.getNextHighestAgro(m, ann));
		m.threatMeter.put(bob, 200);
		m.threatMeter.put(carl, 300);
		assertSame(carl, util.getNextHighestAgro(m, ann));
		assertSame(ann, util.getNextHighestAgro(m, carl));
	}

	@Test
	void aCopiedPackHasItsOwnPlaceAndLists() {
		MobPack template = new MobPack();
		template.mobs.add(new DungeonMob());
		template.dropCount = 5;
		// The copy takes dropCount 5 and gets its own place and mob list, yet holds the very same
		// DungeonMob objects.
		MobPack copy = util.copyTemplateMobPack(template);
		copy.loc = new Location(world, 1, 2, 3);
		copy.mobs.add(new DungeonMob());
		assertNull(template.loc);
		assertEquals(1, template.mobs.size());
		assertEquals(5, copy.dropCount);
		assertSame(template.mobs.get(0), copy.mobs.get(0));
	}

	@Test
	void onlyMobTypesHaveAMobClassInAnyCase() {
		assertEquals(Zombie.class, util.getMobClass("zombie"));
		assertNull(util.getMobClass("PLAYER"));
		assertNull(util.getMobClass("Dragon"));
	}

	/**
	 * Proxy players with identity equals and hashCode, so each one is a separate threat map key;
	 * every other method answers null.
	 */
	private Player player() {
		return (Player) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Player.class },
				(proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null);
	}
}
