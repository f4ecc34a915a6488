package dev.fenrafen.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.module.Module;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class NotificationsTest {
	@TempDir
	static Path config;
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start(config).joinEmpty();
	}

	/** What the HUD draws once a toast has slid in. */
	private static List<String> hud() throws InterruptedException {
		Thread.sleep(300);
		return host.frame().drawnText;
	}

	@Test
	void togglePopupsFollowTheSetting() throws InterruptedException {
		GuiPreferences preferences = ClientEngine.getInstance().preferences();
		Module module = ClientEngine.getInstance().modules().all().get(0);
		preferences.togglePopups.set(false);
		module.toggle();
		assertFalse(hud().contains(module.label()));

		preferences.togglePopups.set(true);
		module.toggle();
		List<String> drawn = hud();
		assertTrue(drawn.contains(module.label()) && drawn.contains("Disabled"), drawn::toString);
	}

	@Test
	void toastLeavesAfterItsSeconds() throws InterruptedException {
		Notifications.push("Short toast", "gone soon", "check", null, 0xFF8B5CF6, 0.5f);
		assertTrue(hud().contains("Short toast"));
		assertFalse(hud().contains("Short toast"));
	}
}
