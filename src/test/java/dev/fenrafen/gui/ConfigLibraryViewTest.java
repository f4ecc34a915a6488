package dev.fenrafen.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.combat.KillAura;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import standin.CloudServer;
import standin.Host;

class ConfigLibraryViewTest {
	@TempDir
	static Path config;
	static Host host;
	static CloudServer cloud;
	static ConfigLibraryView view;
	static final ClientEngine engine = ClientEngine.getInstance();

	@BeforeAll
	static void start() throws Exception {
		cloud = CloudServer.start();
		System.setProperty("pigeonclient.cloud", cloud.url());
		host = Host.start(config).join();
		engine.preferences().animations.set(false);
	}

	static Module module(String id) {
		return engine.modules().all().stream().filter(m -> m.id().equals(id)).findFirst().orElseThrow();
	}

	static List<String> frame() {
		class_332 c = new class_332(850, 520);
		view.render(c, 0xFF8B5CF6, 0, 0, 0.016f, 0, 0, 1);
		return c.drawnText;
	}

	static boolean has(String prefix) { return frame().stream().anyMatch(s -> s.startsWith(prefix)); }

	/** Delivers the server's replies on the client thread until the view draws the text. */
	static void await(String prefix) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !has(prefix); host.client.runTasks()) {
			assertTrue(System.currentTimeMillis() < end, "never drawn: " + prefix);
			Thread.sleep(10);
		}
	}

	static void click(float x, float y) { frame(); view.click(x, y, 0); }

	/** Opens the card found by searching in the given sort (0 trending, 2 new, 3 mine). */
	static void find(int sort, String name) throws InterruptedException {
		view = new ConfigLibraryView(engine);
		view.opened();
		click(259 + sort * 90, 108);
		view.charTyped(name);
		view.key(GLFW.GLFW_KEY_ENTER);
		await("by ");
		click(400, 210);
	}

	@Test
	void uploadFindApplyAndUndo() throws Exception {
		Module crit = module("autoCrit"), totem = module("autoTotem");
		var range = ((KillAura) module("killAura")).range;
		crit.setEnabled(true);
		crit.setKeyCode(75);
		view = new ConfigLibraryView(engine);
		view.opened();
		click(784, 108);
		click(300, 476);
		click(300, 172);
		view.charTyped("ab");
		view.key(GLFW.GLFW_KEY_ENTER);
		assertTrue(has("The name needs"));
		view.charTyped("c setup");
		view.key(GLFW.GLFW_KEY_ENTER);
		await("by Player");

		crit.setEnabled(false);
		crit.setKeyCode(80);
		totem.setEnabled(true);
		range.set(5.0);
		find(2, "abc setup");
		await("Tweaks");
		List<String> drawn = frame();
		int at = drawn.indexOf("Turns on");
		assertEquals(List.of("Turns on", "Auto Crit", "Turns off", "Auto Totem"), drawn.subList(at, at + 4));
		assertTrue(has("1 setting in Kill Aura"));

		click(740, 477);
		assertTrue(crit.enabled() && !totem.enabled());
		assertEquals(3.6, range.get());
		assertEquals(80, crit.keyCode());
		assertTrue(has("This matches your current setup"));

		click(610, 477);
		assertTrue(!crit.enabled() && totem.enabled());
		assertEquals(5.0, range.get());
		assertFalse(engine.hasConfigBackup());
	}

	@Test
	void riskyConfigWaitsOnTheWarning() throws Exception {
		cloud.add("Steve", "Steve aura", "", List.of("Sword PvP"),
			JsonParser.parseString("{\"modules\":{\"killAura\":{\"enabled\":true},\"later\":{\"enabled\":true}}}").getAsJsonObject());
		Module aura = module("killAura");
		find(0, "Steve aura");
		await("1 module is from a newer version");
		assertTrue(has("Turns on Kill Aura"));
		click(740, 477);
		assertTrue(has("This config can get you banned"));
		click(610, 415);
		assertFalse(aura.enabled());
		Thread.sleep(3000);
		click(610, 415);
		assertTrue(aura.enabled());
		click(610, 477);
		assertFalse(aura.enabled());
	}

	@Test
	void retriedDetailShowsThePreviewWithPickedBlocks() throws Exception {
		cloud.add("Steve", "Steve ores", "", List.of(),
			JsonParser.parseString("{\"modules\":{\"blockEsp\":{\"blocks\":{\"minecraft:ancient_debris\":-65536}}}}").getAsJsonObject());
		view = new ConfigLibraryView(engine);
		view.opened();
		view.charTyped("Steve ores");
		view.key(GLFW.GLFW_KEY_ENTER);
		await("by ");
		System.setProperty("pigeonclient.cloud", cloud.url() + "/gone");
		click(400, 210);
		await("Try again");
		System.setProperty("pigeonclient.cloud", cloud.url());
		click(297, 295);
		await("1 setting in Block ESP");
		assertFalse(has("Try again"));
	}

	@Test
	void slashFocusesTheSearchWithoutTypingIt() {
		view = new ConfigLibraryView(engine);
		view.opened();
		view.key(GLFW.GLFW_KEY_SLASH);
		view.charTyped("/");
		view.charTyped("abc");
		assertTrue(frame().contains("abc"));
	}

	@Test
	void likeReportDeleteAndServerErrors() throws Exception {
		String id = cloud.add("Steve", "Steve legit", "", List.of(), JsonParser.parseString("{\"modules\":{}}").getAsJsonObject());
		find(0, "Steve legit");
		await("This matches");
		click(700, 172);
		await("1");
		click(700, 172);
		await("0");

		click(780, 172);
		assertTrue(has("Click to confirm"));
		assertTrue(cloud.reports(id).isEmpty());
		click(780, 172);
		await("Reported");
		click(780, 172);
		Thread.sleep(200);
		host.client.runTasks();
		assertEquals(List.of("Reported in game"), cloud.reports(id));

		cloud.remove(id);
		click(700, 172);
		await("That config doesn't exist anymore");

		cloud.add("Player", "Mine to delete", "", List.of(), JsonParser.parseString("{\"modules\":{}}").getAsJsonObject());
		find(3, "Mine to delete");
		await("This matches");
		click(780, 172);
		click(780, 172);
		await("You haven't uploaded");
		click(529, 108);
		await("You haven't uploaded");
	}
}
