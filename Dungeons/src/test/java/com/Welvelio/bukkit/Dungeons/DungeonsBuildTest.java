/*
 * Checks the setup side of Dungeons through TestServer. Its constructor starts a server in the
 * temporary folder, with the boolean deciding whether Vault is present, and run() sends console
 * lines and returns what was printed. The tests cover the files written on enable, the help pages,
 * creating and selecting dungeons, the selection tool, the build commands and their refusals, and
 * a saved dungeon reloading unchanged. buildCrypt() prepares the "Crypt" dungeon; editDungeons()
 * replaces text in Dungeons.yml and reloads it.
 */
package com.Welvelio.bukkit.Dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DungeonsBuildTest {
	@TempDir
	File folder;

	private String read(String path) throws Exception {
		return Files.readString(new File(folder, "plugins/Dungeons/" + path).toPath());
	}

	@Test
	void enableWritesTheFilesAndLoadsPacksBossesAndClasses() throws Exception {
		TestServer.writeBoss(folder, "      SnareAll: {Damage: 2, Radius: 10}\n      Ignite: {Emote: '&cBurn!', Duration: 4}\n");
		Dungeons d = new TestServer(folder, true).plugin();

		assertTrue(d.isEnabled());
		String config = read("config.yml");
		for (String expected : new String[] { "Tank:", "Fighter:", "Ranger:", "Berserker:", "LootSystem: FreeForAll", "SelectionToolID: 280" })
			assertTrue(config.contains(expected), expected);
		assertTrue(new File(folder, "plugins/Dungeons/Dungeons/Dungeons.yml").isFile());
		// MobPacks.yml is copied byte for byte from the bundled resource.
		assertEquals(new String(Dungeons.class.getResourceAsStream("/MobPacks.yml").readAllBytes()), read("Dungeons/MobPacks.yml"));
		assertEquals(4, d.rolesList.size());
		// Tank's second default item parses as BREAD with amount 16.
		Items bread = d.rolesList.get("Tank").defaultItems.get(1);
		assertEquals(Material.BREAD, bread.item);
		assertEquals(16, bread.amount);
		assertTrue(d.mobPacksList.keySet().containsAll(java.util.List.of("Zombies", "Undead", "Spiders")));
		MobPack boss = d.mobPacksList.get("Gravelord");
		assertTrue(boss.isBossPack);
		DungeonBoss db = (DungeonBoss) boss.mobs.get(0);
		assertEquals("ZOMBIE", db.monsterType);
		assertEquals(100, db.max_hp);
		assertEquals("\u00a7cBurn!", db.abilityList.get("Ignite").emote);
		assertEquals(10.0, db.abilityList.get("SnareAll").maxRadius);
	}

	@Test
	void withoutVaultDungeonsDisablesItself() throws Exception {
		TestServer s = new TestServer(folder, false);
		assertTrue(s.fresh().contains("[Dungeons] CRITICAL!!!! Vault is required for Dungeons, Install Vault."));
		assertFalse(s.plugin().isEnabled());
		// A plugin disabled for lack of Vault answers no command; only the join line is printed,
		// and it is removed before the check.
		assertEquals("", s.run("join Admin", "Admin /dungeons create Crypt").replace("Admin joined the game.\n", ""));
	}

	@Test
	void helpShowsPagesAndRefusesAPageThatIsNoNumber() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.run("join Admin");
		String first = s.run("Admin /dungeons");
		// A bare "/dungeons" shows the same first page as "help".
		assertTrue(first.startsWith("[Admin] [Dungeons] Help Page 1/2\n[Admin] /dungeons help [page] - "), first);
		assertEquals(first, s.run("Admin /dungeons help"));
		String second = s.run("Admin /dungeons help 2");
		assertTrue(second.startsWith("[Admin] [Dungeons] Help Page 2/2") && second.contains("/dungeons build save - "), second);
		// "?" also opens help, and page 7, beyond the last page, shows page 2.
		assertEquals(second, s.run("Admin /dungeons ? 7"));
		// "h" opens help too, but a page that is not a number is refused.
		assertEquals("[Admin] [Dungeons] Provide a valid page number.\n", s.run("Admin /dungeons h x"));
	}

	@Test
	void createAndSelect() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2);
		s.run("join Admin");
		assertEquals("[Admin] [Dungeons] Crypt This Dungeon already exists.\n", s.run("Admin /dungeons create Crypt"));
		assertEquals("[Admin] [Dungeons] Vault Created and set to selected Dungeon.\n", s.run("Admin /dungeons create Vault"));
		assertEquals("[Admin] [Dungeons] Nowhere is not a Dungeon.\n", s.run("Admin /dungeons select Nowhere"));
		// Selection ignores case and echoes the name as typed, while the selected dungeon keeps
		// its stored name "Crypt".
		assertEquals("[Admin] [Dungeons] crypt set to the selected Dungeon.\n", s.run("Admin /dungeons select crypt"));
		assertEquals("Crypt", s.plugin().selectedDungeon.name);
	}

	@Test
	void selectionToolSetsCornersAndStoneNeedsASelectedDungeon() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.run("join Admin", "hold Admin 1");
		// Holding some other item, a click without a selected dungeon only asks for one.
		assertEquals("[Admin] [Dungeons] Select a Dungeon to edit.\n", s.run("click Admin left 1 1 1"));
		s.run("Admin /dungeons create Crypt", "hold Admin 280");
		// The first point prints no size. The second prints 2·3·4 = 24 blocks, and moving the
		// primary point to (0,61,2) shrinks the cuboid to 2·2·2 = 8.
		assertEquals("[Admin] Primary Selection Point\n", s.run("click Admin left 0 60 0"));
		assertEquals("[Admin] Secondary Selection Point (24)\n", s.run("click Admin right 1 62 3"));
		assertEquals("[Admin] Primary Selection Point (8)\n", s.run("click Admin left 0 61 2"));
	}

	@Test
	void buildCommandsRefuseAndSaveWhatLoadsBack() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.run("join Admin", "Admin /dungeons create Crypt", "hold Admin 280", "click Admin left 0 60 0", "click Admin right 20 70 20");
		// Saving is refused until the dungeon is fully set up.
		assertEquals("[Admin] [Dungeons] Finish setting up this Dungeon before saving.\n", s.run("Admin /dungeons build save"));
		// x 21 lies outside the cuboid from 0 to 20, so the spawn is refused.
		assertEquals("[Admin] [Dungeons] Spawn Location not inside Dungeon.\n", s.run("move Admin 21 64 5", "Admin /dungeons build setspawn"));
		assertEquals("[Admin] [Dungeons] You are not inside the selected Dungeon.\n", s.run("Admin /dungeons build addPack Zombies"));
		assertEquals("[Admin] [Dungeons] This is not a valid MobPack name.\n", s.run("move Admin 20 70 20", "Admin /dungeons build addPack Ghosts"));
		assertEquals("[Admin] [Dungeons] Please add a number.\n", s.run("Admin /dungeons build setMax"));
		// Prepares a complete Crypt with a Spiders pack as well; Admin then joins again and saves
		// it with a maximum of 4.
		s.buildCrypt(2, "Spiders");
		s.run("join Admin", "Admin /dungeons select Crypt", "Admin /dungeons build setMax 4", "Admin /dungeons build save",
				"Admin /dungeons create Other", "Admin /dungeons build addqueue");
		// The queue block at 40 64 40 already belongs to Crypt, so Other cannot claim it.
		assertEquals("[Admin] [Dungeons] This block is already setup for another Dungeon.\n", s.run("click Admin right 40 64 40"));

		String saved = read("Dungeons/Dungeons.yml");
		for (String expected : new String[] { "MinimumPlayers: 2", "MaximumPlayers: 4", "StartPoint:\n      World: world\n      X: 10.0",
				"Lobby:\n      World: world\n      X: 30.0", "QueueBlocks:\n      '0':\n        World: world\n        X: 40",
				"Type: Zombies", "Type: Spiders" })
			assertTrue(saved.contains(expected), expected + " in\n" + saved);

		// Stopping and starting again, then saving without edits, must write back the exact same
		// text.
		s.run("stop");
		TestServer again = new TestServer(folder, true);
		again.run("join Admin", "Admin /dungeons select Crypt", "Admin /dungeons build save");
		assertEquals(saved, read("Dungeons/Dungeons.yml"));
	}

	@Test
	void loadReadsTheFilesAgain() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2);
		// Editing the file and reloading changes the loaded minimum from 2 to 7.
		s.editDungeons("MinimumPlayers: 2", "MinimumPlayers: 7");
		assertEquals(7, s.plugin().dungeonsList.get("Crypt").minPlayers);
	}

	@Test
	void afterReloadTheDungeonStaysAndEachEventIsHandledOnce() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2);
		s.run("join Admin", "Admin /dungeons reload");
		assertEquals("[Admin] [Dungeons] Crypt set to the selected Dungeon.\n", s.run("Admin /dungeons select Crypt"));
		s.run("join Ann");
		assertEquals("[Ann] [Dungeons] You are now queued for the Crypt Dungeon.\n", s.run("move Ann 40 64 40"));
		s.run("join Bob", "move Bob 40 64 40");
		s.ticks(120);
		assertEquals("[Ann] [Dungeons] You are now Ready!\n", s.run("click Ann right 30 64 31"));
		s.run("click Bob right 30 64 31");
		String zombie = s.ids("DungeonsZombie").get(0);
		s.pull("Ann", zombie);
		// One hit of 1 must give hp 29 and threat 200 (100 from the pull plus 100 from the hit); a
		// listener registered twice by the reload would count the hit twice and change both
		// numbers.
		s.run("hit Ann " + zombie + " 1");
		Mob mob = s.plugin().trackedMobs.values().stream().filter(m -> ("#" + m.mob.getEntityId()).equals(zombie)).findFirst().get();
		assertEquals(29, mob.hp);
		assertEquals(200, mob.threatMeter.get(s.plugin().dungeonsList.get("Crypt").inDungeon.keySet().stream()
				.filter(p -> p.getName().equals("Ann")).findFirst().get()));
	}
}
