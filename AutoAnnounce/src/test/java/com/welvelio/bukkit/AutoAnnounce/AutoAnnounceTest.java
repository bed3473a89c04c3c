/*
 * Checks the AutoAnnounce plugin end to end on a CraftServer rooted in a temporary folder, with
 * everything the server prints captured in a byte buffer. Each test either writes its own config
 * or leaves the default in place, then calls start(), which loads the plugin and asserts the
 * enable line. It then advances the server tick by tick through after(), or sends console lines
 * through run(). Both return only the text printed since the previous read, because after()
 * empties the buffer each time it reads it.
 */
package com.welvelio.bukkit.AutoAnnounce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.craftbukkit.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//AutoAnnounce as the stand-in server loads it from its classes, with time advanced by ticks.
class AutoAnnounceTest {
	/**
	 * A new folder for each test, so a config written by one test never reaches another.
	 */
	@TempDir
	File folder;

	/**
	 * Collects all server output; after() reads it and resets it, so each assertion sees a single
	 * step.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;

	private File config() {
		return new File(folder, "plugins/AutoAnnounce/config.yml");
	}

	private void writeConfig(String messages) throws Exception {
		config().getParentFile().mkdirs();
		// The header and an interval of 1 stay fixed, and the tests expect a broadcast every 1200
		// ticks with these values; messages must already be YAML list items such as "  - One\n".
		Files.writeString(config().toPath(), "MessageHeader: '&cAnnouncement:'\nAnnounceInterval: 1\nMessages:\n" + messages);
	}

	private void start() throws Exception {
		server = new CraftServer(folder, new PrintStream(out, true));
		// Loads the plugin from the location AutoAnnounce's own class was loaded from.
		server.start(List.of(new File(AutoAnnounce.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
		assertEquals("[AutoAnnounce] Successfully Enabled.\n", after(0));
	}

	//What the server printed during these ticks (and since the last call).
	private String after(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tick();
		String text = out.toString();
		out.reset();
		return text;
	}

	private String run(String line) {
		server.console(line);
		return after(0);
	}

	@Test
	void theDefaultConfigIsWrittenAndItsFirstMessageComesAMinuteAfterStart() throws Exception {
		start();
		assertEquals(new String(AutoAnnounce.class.getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config().toPath()));
		assertFalse(after(1199).contains("[Broadcast]"));
		assertEquals("[Broadcast] Announcement: Welcome to the server!\n", after(1));
	}

	@Test
	void anExistingConfigIsKeptAndItsMessagesComeInTurnWithColours() throws Exception {
		// "&a" is a colour code and does not appear in the printed text, while a bare trailing "&"
		// has no code after it and is printed as written.
		writeConfig("  - 'One &ablue'\n  - Two\n  - 'Three &'\n");
		start();
		assertEquals("[Broadcast] Announcement: One blue\n", after(1200));
		assertEquals("", after(1199));
		assertEquals("[Broadcast] Announcement: Two\n", after(1));
		// 2400 ticks span two intervals: the third message, then a wrap back to the first.
		assertEquals("[Broadcast] Announcement: Three &\n[Broadcast] Announcement: One blue\n", after(2400));
		assertTrue(Files.readString(config().toPath()).contains("One &ablue"));
	}

	@Test
	void onlyAnOperatorReloadsAndTheRotationRestartsAtTheFirstMessage() throws Exception {
		writeConfig("  - One\n  - Two\n");
		start();
		after(1200);
		run("join Steve");
		run("join Alex");
		run("op Steve");
		writeConfig("  - Fresh\n  - Second\n");
		assertEquals("", run("Alex /aa reload"));
		assertEquals("", run("/aa reload"));
		assertEquals("[Broadcast] Announcement: Two\n", after(1200));
		assertEquals("[Steve] [AutoAnnounce] Config Reloaded.\n", run("Steve /autoannounce reload"));
		// After Steve's reload the next broadcast is the new first message, not the second.
		assertEquals("[Broadcast] Announcement: Fresh\n", after(1200));
	}

	@Test
	void disablingCancelsTheAnnouncer() throws Exception {
		start();
		((AutoAnnounce) server.getPluginManager().getPlugin("AutoAnnounce")).setEnabled(false);
		// After disabling, 2400 ticks bring only the disable line and no broadcast.
		assertEquals("[AutoAnnounce] Disabled.\n", after(2400));
	}
}
