/*
 * Checks that on a JVM whose os.name is not Windows, enabling the media HUD and running 48 ticks
 * starts no child process and draws neither ">>" nor the track title that MediaHudTest waits for.
 */
package dev.fenrafen.module.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** This JVM keeps its own os.name, which is not Windows. */
class MediaHudOffWindowsTest {
	@TempDir
	static Path config;

	@Test
	void enablingStartsNoProcessAndDrawsNothing() {
		Host host = Host.start(config).joinEmpty();
		MediaHudTest.hud().setEnabled(true);
		host.tick(48);
		List<String> drawn = host.frame().drawnText;
		assertEquals(0, ProcessHandle.current().children().count());
		assertFalse(drawn.contains(">>") || drawn.contains("Harbour Lights"), drawn::toString);
	}
}
