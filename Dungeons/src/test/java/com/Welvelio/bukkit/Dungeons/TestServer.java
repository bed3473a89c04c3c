package com.Welvelio.bukkit.Dungeons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.Vault;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;

//The stand-in server in a folder, with the Dungeons plug-in (and Vault) loaded as on a real start.
class TestServer {
	final CraftServer server;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private int read = 0;

	private final File folder;

	TestServer(File folder, boolean withVault) throws Exception {
		this.folder = folder;
		server = new CraftServer(folder, new PrintStream(bytes, true));
		List<File> plugins = new ArrayList<File>();
		plugins.add(new File(Dungeons.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		if (withVault)
			plugins.add(new File(Vault.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.start(plugins);
	}

	//Bosses.yml with the boss Gravelord (a zombie with HP 100 and Damage 5) and these abilities.
	static void writeBoss(File folder, String abilities) throws Exception {
		File file = new File(folder, "plugins/Dungeons/Dungeons/Bosses.yml");
		file.getParentFile().mkdirs();
		java.nio.file.Files.writeString(file.toPath(), "Bosses:\n  Gravelord:\n    Values: {Type: ZOMBIE, HP: 100, Damage: 5}\n"
				+ "    Abilities:\n" + abilities);
	}

	//Changes the saved Dungeons.yml, then /dungeons load reads it.
	void editDungeons(String from, String to) throws Exception {
		File file = new File(folder, "plugins/Dungeons/Dungeons/Dungeons.yml");
		java.nio.file.Files.writeString(file.toPath(), java.nio.file.Files.readString(file.toPath()).replace(from, to));
		run("join Admin", "Admin /dungeons load", "quit Admin");
	}

	Dungeons plugin() {
		return (Dungeons) server.getPluginManager().getPlugin("Dungeons");
	}

	//Runs console lines; answers what the server printed since the last call.
	String run(String... lines) {
		for (String line : lines)
			server.console(line);
		return fresh();
	}

	String ticks(int count) {
		for (int i = 0; i < count; i++)
			server.tick();
		return fresh();
	}

	String fresh() {
		String all = bytes.toString();
		String text = all.substring(read);
		read = all.length();
		return text;
	}

	//The ids of the listed entities of that kind that are alive, e.g. "DungeonsZombie".
	List<String> ids(String kind) {
		List<String> ids = new ArrayList<String>();
		Matcher m = Pattern.compile("#(\\d+) " + kind + " .* alive").matcher(run("list"));
		while (m.find())
			ids.add("#" + m.group(1));
		return ids;
	}

	//The list line of a player or #id.
	String line(String who) {
		Matcher m = Pattern.compile("(?m)^" + Pattern.quote(who) + " .*$").matcher(run("list"));
		return m.find() ? m.group() : "";
	}

	//Where a player or #id stands, as "X Y Z".
	String place(String who) {
		return line(who).replaceAll(".* at world (\\S+),(\\S+),(\\S+) .*", "$1 $2 $3");
	}

	//Moves the player two blocks from that mob, within its pull range.
	void pull(String name, String id) {
		String[] at = place(id).split(" ");
		run("move " + name + " " + at[0] + " " + at[1] + " " + (Double.parseDouble(at[2]) - 2));
	}

	Mob mob(String id) {
		for (Mob m : plugin().trackedMobs.values())
			if (("#" + m.mob.getEntityId()).equals(id))
				return m;
		return null;
	}

	Player player(String name) {
		for (Player p : plugin().playerData.keySet())
			if (p.getName().equals(name))
				return p;
		return null;
	}

	//Crypt: corners 0 60 0 and 20 70 20, spawn 10 64 10, lobby 30 64 30, queue slab 40 64 40, gold block
	//30 64 31, a Zombies pack at 5 64 15 and the packs given at 15 64 15; saved.
	void buildCrypt(int minPlayers, String... packsAt15) {
		run("join Admin", "Admin /dungeons create Crypt", "hold Admin 280", "click Admin left 0 60 0",
				"click Admin right 20 70 20", "move Admin 10 64 10", "Admin /dungeons build setspawn",
				"move Admin 30 64 30", "Admin /dungeons build setlobby", "Admin /dungeons build setMin " + minPlayers,
				"Admin /dungeons build addqueue", "block 40 64 40 44", "click Admin right 40 64 40", "move Admin 5 64 15",
				"Admin /dungeons build addMobPack Zombies", "move Admin 15 64 15");
		for (String pack : packsAt15)
			run("Admin /dungeons build addMobPack " + pack);
		run("Admin /dungeons build save", "block 30 64 31 41", "quit Admin");
	}

	//Ann and Bob step on the queue slab and stand in the lobby six seconds later.
	void toLobby() {
		run("join Ann", "join Bob", "move Ann 40 64 40", "move Bob 40 64 40");
		ticks(120);
	}

	void readyBoth() {
		run("click Ann right 30 64 31", "click Bob right 30 64 31");
	}
}
