/*
 * Follows play from queue to dungeon end through TestServer commands (join, move, click, hit,
 * shoot, burn, target, ticks). mob(id) returns the plugin's Mob for an entity id, and line(id)
 * returns a state line for an entity or player. The tests cover queueing and the lobby, roles and
 * readying, pulls and threat, how combat damage and fire are handled, boss ability timing, player
 * death and respawn, loss of aggro, and how a dungeon ends. packZombies keeps only the zombies
 * that are not bosses.
 */
package com.Welvelio.bukkit.Dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Welvelio.bukkit.Entity.DungeonsZombie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DungeonsPlayTest {
	@TempDir
	File folder;

	private List<String> packZombies(TestServer s) {
		List<String> ids = s.ids("DungeonsZombie");
		// boss_mob separates the boss zombie from the zombies of the ordinary packs.
		ids.removeIf(id -> s.mob(id).boss_mob);
		return ids;
	}

	@Test
	void steppingOnTheQueueSlabQueuesAndAGroupGoesToTheLobby() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2);
		s.run("join Ann", "join Bob");
		assertEquals("[Ann] [Dungeons] You are now queued for the Crypt Dungeon.\n", s.run("move Ann 40 64 40"));
		// A player who is already queued is not queued again and gets no message.
		assertEquals("", s.run("move Ann 40 64 40"));
		s.run("move Bob 40 64 40");
		// The group is found exactly 60 ticks after the second player queues, and both are in the
		// lobby at 30 64 30 another 60 ticks later.
		assertFalse(s.ticks(59).contains("Group Found"));
		assertEquals("[Ann] Dungeon Group Found, You will be teleported to the lobby momentarily.\n"
				+ "[Bob] Dungeon Group Found, You will be teleported to the lobby momentarily.\n", s.ticks(1));
		s.ticks(60);
		assertEquals("30.0 64.0 30.0", s.place("Ann"));
		assertEquals("30.0 64.0 30.0", s.place("Bob"));
	}

	@Test
	void classSignsAndReadyClicksStartTheDungeonWithItsPacks() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2, "Undead", "Spiders");
		s.editDungeons("UsePlayerGear: true", "UsePlayerGear: false");
		s.run("sign 30 64 29 Tank", "sign 30 64 28 random", "block 30 64 28 68");
		s.toLobby();
		assertEquals("[Ann] [Dungeons] You must select a Role before you can Ready Up.\n", s.run("click Ann right 30 64 31"));
		assertEquals("[Ann] [Dungeons] Your Class has been set to Tank.\n", s.run("click Ann left 30 64 29"));
		// Each click on the random sign sets one of the four roles.
		for (int i = 0; i < 40; i++) {
			String answer = s.run("click Bob right 30 64 28");
			assertTrue(answer.matches("\\[Bob\\] \\[Dungeons\\] Your Class has been set to (Tank|Fighter|Ranger|Berserker)\\.\n"), answer);
		}
		assertEquals("[Ann] [Dungeons] You are now Ready!\n", s.run("click Ann right 30 64 31"));
		// Readying a second time lists the players not yet ready.
		assertEquals("[Ann] [Dungeons] You are already Readied. Waiting For: Bob\n", s.run("click Ann right 30 64 31"));
		s.run("click Bob right 30 64 31");
		assertEquals("10.0 64.0 10.0", s.place("Ann"));
		assertEquals("10.0 64.0 10.0", s.place("Bob"));
		List<String> zombies = s.ids("DungeonsZombie");
		List<String> spiders = s.ids("Entity SPIDER");
		// The spawned packs give 4 zombies, 2 skeletons and 2 spiders, each with its pack's
		// configured damage and hp.
		assertEquals(4, zombies.size());
		assertEquals(2, s.ids("DungeonsSkeleton").size());
		assertEquals(2, spiders.size());
		assertEquals(3, s.mob(zombies.get(0)).damage);
		assertEquals(30, s.mob(zombies.get(0)).max_hp);
		assertEquals(16, s.mob(spiders.get(0)).hp);
		assertEquals(2, s.mob(spiders.get(0)).damage);
	}

	@Test
	void comingNearAMobPullsItsPackAndABossStartsItsAbilities() throws Exception {
		TestServer.writeBoss(folder, "      SnareAll: {Damage: 2, Delay: 1, Radius: 10}\n");
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2, "Gravelord");
		s.toLobby();
		s.readyBoth();
		List<String> zombies = packZombies(s);
		String boss = s.ids("DungeonsZombie").stream().filter(id -> s.mob(id).boss_mob).findFirst().get();
		s.pull("Ann", zombies.get(0));
		for (String id : zombies) {
			assertTrue(s.line(id).contains("target Ann"), s.line(id));
			Mob m = s.mob(id);
			assertEquals(100, m.threatMeter.get(s.player("Ann")));
			assertEquals(100, m.threatMeter.get(s.player("Bob")));
			// The pull sets each pack zombie's custom speed to 0.25.
			assertEquals(0.25F, ((DungeonsZombie) ((CraftEntity) m.mob).getHandle()).speed);
		}
		// Pulling one pack leaves the boss untouched and without a target.
		assertTrue(s.line(boss).contains("target none"));
		// The boss abilities start only once the boss is pulled: 40 ticks pass with no snare, then
		// within 20 ticks of Bob coming near, both are snared.
		assertFalse(s.ticks(40).contains("Snared"));
		s.run("move Bob 15 64 13");
		assertTrue(s.line(boss).contains("target Bob"));
		assertTrue(s.ticks(20).contains("[Bob] You Are Snared!"));
	}

	@Test
	void combatCountsThreatKeepsHpBarsAndMobDamageAndSparesTrackedMobs() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2, "Spiders");
		s.toLobby();
		s.readyBoth();
		List<String> z = s.ids("DungeonsZombie");
		List<String> spiders = s.ids("Entity SPIDER");
		s.pull("Ann", z.get(0));
		s.run("hit Ann " + z.get(0) + " 20");
		// A hit of 20 lowers the Mob's hp from 30 to 10, but the entity's own health stays at 20;
		// a second hit of 20 kills it.
		assertTrue(s.line(z.get(0)).matches(".* health 20 .* alive"), s.line(z.get(0)));
		s.run("hit Ann " + z.get(0) + " 20");
		assertTrue(s.line(z.get(0)).endsWith(" dead"));

		s.run("hit " + z.get(1) + " Ann 9");
		// A mob's blow of 9 costs Ann only the zombie's damage of 3: 20 − 3 = 17.
		assertTrue(s.line("Ann").contains("health 17"));
		s.run("hit " + z.get(1) + " " + z.get(2) + " 5", "shoot " + z.get(1) + " " + z.get(2) + " 5");
		// Blows and shots between tracked mobs change neither hp nor entity health.
		assertEquals(30, s.mob(z.get(2)).hp);
		assertTrue(s.line(z.get(2)).contains("health 20"));

		s.run("hit Ann " + z.get(1) + " 1", "hit Bob " + z.get(1) + " 1");
		assertEquals(200, s.mob(z.get(1)).threatMeter.get(s.player("Ann")));
		// Ann and Bob are tied at 200 threat, so the switch to Bob is refused; after Bob's shot
		// adds threat, the same switch is allowed.
		s.run("target " + z.get(1) + " Bob attacked");
		assertTrue(s.line(z.get(1)).contains("target Ann"));
		s.run("shoot Bob " + z.get(1) + " 1", "target " + z.get(1) + " Bob attacked");
		assertTrue(s.line(z.get(1)).contains("target Bob"));
		// Carl is not in the dungeon: his hit still lowers hp from 30 to 25, but the mob does not
		// turn to him.
		s.run("join Carl", "hit Carl " + z.get(2) + " 5", "target " + z.get(2) + " Carl attacked");
		assertEquals(25, s.mob(z.get(2)).hp);
		assertTrue(s.line(z.get(2)).contains("health 20 target Ann"), s.line(z.get(2)));

		// Fire is cleared on the zombie in both cases and on the spider burned without an
		// attacker; only the spider burned by Ann keeps 160 ticks.
		s.run("burn " + z.get(1), "burn " + z.get(1) + " Ann", "burn " + spiders.get(0), "burn " + spiders.get(1) + " Ann");
		assertTrue(s.line(z.get(1)).contains(" fire 0 "));
		assertTrue(s.line(spiders.get(0)).contains(" fire 0 "));
		assertTrue(s.line(spiders.get(1)).contains(" fire 160 "));
	}

	@Test
	void bossAbilitiesActOnTheirDelayAndStopWhenTheBossDies() throws Exception {
		TestServer.writeBoss(folder, "      SnareAll: {Emote: '&cSnare!', Damage: 2, Delay: 1, Interval: 4, Radius: 10}\n"
				+ "      FireAura: {Delay: 4, Interval: 100, Radius: 3}\n      ForcePush: {Delay: 5, Interval: 100, Radius: 10}\n"
				+ "      Ignite: {Delay: 6, Interval: 100, Duration: 4}\n      LaunchUp: {Delay: 7, Interval: 100}\n"
				+ "      LivingBomb: {Damage: 3, Delay: 8, Interval: 100}\n      Vortex: {Delay: 12, Interval: 100, Radius: 20}\n");
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2, "Gravelord");
		s.toLobby();
		s.readyBoth();
		s.run("move Ann 15 64 13", "move Bob 16 64 16");
		String snare = s.ticks(20);
		assertTrue(snare.contains("[Ann] Snare!\n") && snare.contains("[Ann] You Are Snared!") && snare.contains("[Bob] You Are Snared!"), snare);
		// While snared, Bob's move is undone; once the snare has ended 40 ticks later, the same
		// move holds.
		s.run("move Bob 16 64 17");
		assertEquals("16.0 64.0 16.0", s.place("Bob"));
		s.ticks(40);
		s.run("move Bob 16 64 17");
		assertEquals("16.0 64.0 17.0", s.place("Bob"));
		s.ticks(26);
		assertTrue(s.line("Ann").contains("health 15") && s.line("Bob").contains("health 15"));
		assertTrue(s.ticks(14).contains("[Ann] Snare!"));
		assertTrue(s.line("Ann").endsWith("velocity 0.0,0.0,-3.0"));
		assertTrue(s.ticks(20).contains("You Have Been Ignited!"));
		assertTrue(s.run("list").contains(" fire 80 "));
		s.ticks(20);
		assertTrue(s.run("list").matches("(?s).*velocity \\S+,3\\.0,.*"));
		assertTrue(s.ticks(20).contains("You Are Now A Living Bomb!"));
		s.ticks(70);
		// Exactly one of the two players takes the bomb damage, down to 12.
		assertTrue(s.line("Ann").contains("health 12") != s.line("Bob").contains("health 12"));
		s.ticks(10);
		// The vortex then draws both players to 15 64 15.
		assertEquals("15.0 64.0 15.0", s.place("Ann"));
		assertEquals("15.0 64.0 15.0", s.place("Bob"));

		s.run("hit Ann " + s.ids("DungeonsZombie").stream().filter(id -> s.mob(id).boss_mob).findFirst().get() + " 100");
		// Once the boss is dead, 2100 ticks pass in silence because its ability tasks were
		// cancelled.
		assertEquals("", s.ticks(2100));
	}

	@Test
	void aKilledPlayerDropsNothingTheMobsTurnAndTheyReturnWithTheirItems() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2);
		s.toLobby();
		s.readyBoth();
		List<ItemStack> drops = new ArrayList<ItemStack>();
		// This listener runs at HIGH priority and records whatever drops are left; an empty list
		// shows the dead player dropped nothing.
		s.server.getPluginManager().registerEvents(new Listener() {
			@EventHandler(priority = EventPriority.HIGH)
			public void death(EntityDeathEvent e) {
				drops.addAll(e.getDrops());
			}
		}, s.plugin());
		List<String> z = s.ids("DungeonsZombie");
		s.run("hold Ann 267");
		s.pull("Ann", z.get(0));
		for (int i = 0; i < 7; i++)
			s.run("hit " + z.get(1) + " Ann 3");
		assertTrue(s.line("Ann").contains("health 0 inventory []"));
		assertTrue(drops.isEmpty());
		// With Ann dead, every zombie turns to Bob, the next highest on its threat meter.
		for (String id : z)
			assertTrue(s.line(id).contains("target Bob"));
		s.run("respawn Ann");
		// The respawn at 0 64 0 lasts 59 ticks; on the 60th Ann returns to the start point with
		// full health and the sword she held.
		s.ticks(59);
		assertEquals("0.0 64.0 0.0", s.place("Ann"));
		s.ticks(1);
		assertTrue(s.line("Ann").contains("at world 10.0,64.0,10.0 health 20 inventory [IRON_SWORD x1]"));
	}

	@Test
	void aPackLosesAggroWhenNoOneElseIsOnItsThreatMeter() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(1);
		s.run("join Ann", "move Ann 40 64 40");
		s.ticks(120);
		s.run("click Ann right 30 64 31");
		List<String> z = s.ids("DungeonsZombie");
		s.pull("Ann", z.get(0));
		for (int i = 0; i < 7; i++)
			s.run("hit " + z.get(1) + " Ann 3");
		// With no other player on the threat meter, the whole pack drops its target and loses
		// aggro.
		for (String id : z)
			assertTrue(s.line(id).contains("target none"));
		assertFalse(s.mob(z.get(0)).mobPack.hasAgro);
	}

	@Test
	void whenEveryMobIsDeadThePlayersAreSentBackAndTheQueueStartsTheNextGroup() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2);
		s.toLobby();
		s.readyBoth();
		String end = "";
		for (String id : s.ids("DungeonsZombie"))
			end = s.run("hit Ann " + id + " 30");
		assertTrue(end.contains("[Ann] You Completed This Dungeon! You Will Be Teleported Out Momentarily.\n")
				&& end.contains("[Bob] You Completed This Dungeon!"), end);
		s.run("join Carl", "join Dan", "move Carl 40 64 40", "move Dan 40 64 40");
		s.ticks(60);
		// 60 ticks after completion the players are at the queue block, and 60 ticks later the
		// next queued group is found.
		assertEquals("40.0 64.0 40.0", s.place("Ann"));
		assertEquals("40.0 64.0 40.0", s.place("Bob"));
		assertTrue(s.ticks(60).contains("[Dan] Dungeon Group Found"));
	}

	@Test
	void withALastBossTheDungeonEndsWhenItDiesAndTheRestDie() throws Exception {
		TestServer.writeBoss(folder, "      Ignite: {Delay: 100}\n");
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2, "Gravelord");
		s.editDungeons("LastBossName: ''", "LastBossName: Gravelord");
		s.toLobby();
		s.readyBoth();
		List<String> zombies = packZombies(s);
		String boss = s.ids("DungeonsZombie").stream().filter(id -> s.mob(id).boss_mob).findFirst().get();
		s.run("hit Ann " + zombies.get(0) + " 30");
		// Killing a pack zombie does not end the dungeon; killing the named last boss does, and
		// the remaining zombies are removed.
		assertTrue(s.run("hit Ann " + boss + " 100").contains("[Ann] You Completed This Dungeon!"));
		assertTrue(s.ids("DungeonsZombie").isEmpty());
	}

	@Test
	void aDungeonWithOnlyABossLoadsItAndSpawnsIt() throws Exception {
		TestServer.writeBoss(folder, "      Ignite: {Delay: 100}\n");
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(2, "Gravelord");
		// With the pack entry removed, only the boss spawns, and killing it ends the dungeon.
		s.editDungeons("    MobPacks:\n      '0':\n        Type: Zombies\n        World: world\n        X: 5.0\n        Y: 64.0\n        Z: 15.0\n", "");
		s.toLobby();
		s.readyBoth();
		List<String> zombies = s.ids("DungeonsZombie");
		assertEquals(1, zombies.size());
		assertTrue(s.run("hit Ann " + zombies.get(0) + " 100").contains("[Ann] You Completed This Dungeon!"));
	}

	@Test
	void quittingOrAKickTakesAPlayerOutOfQueueLobbyAndDungeonAndLoginSendsThemBack() throws Exception {
		TestServer s = new TestServer(folder, true);
		s.buildCrypt(3);
		s.run("join Ann", "join Bob", "join Carl", "join Dan", "move Ann 40 64 40", "kick Ann");
		Dungeon crypt = s.plugin().dungeonsList.get("Crypt");
		// A kick takes Ann out of the queue.
		assertTrue(crypt.inQueue.isEmpty());
		s.run("move Bob 40 64 40", "move Carl 40 64 40", "move Dan 40 64 40");
		s.ticks(120);
		// Dan quits in the lobby, so the two players who are ready start without him.
		s.run("click Bob right 30 64 31", "click Carl right 30 64 31", "quit Dan");
		assertEquals("10.0 64.0 10.0", s.place("Bob"));
		assertEquals(3, s.ids("DungeonsZombie").size());
		s.run("move Carl 12 64 10", "quit Carl");
		assertEquals(1, crypt.inDungeon.size());
		// Carl quit inside the dungeon; when he logs in again he is told so and sent to the queue
		// block at 40 64 40.
		assertEquals("Carl joined the game.\n[Carl] [Dungeons] You left an active Dungeon, you are now being teleported back.\n", s.run("join Carl"));
		assertEquals("40.0 64.0 40.0", s.place("Carl"));
	}
}
