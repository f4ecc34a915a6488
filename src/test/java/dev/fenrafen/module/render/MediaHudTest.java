/*
 * Enables the media HUD with os.name set to Windows, waits for the first track title, clicks the
 * next button and waits for the second title. It then checks the album art texture under
 * fenrafen:dynamic/media_art and counts that colour in a saved frame. hud() finds the module by
 * its id and is shared with MediaHudOffWindowsTest.
 */
package dev.fenrafen.module.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenrafen.ClientEngine;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_1043;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** On Windows, with the stand-in media session (stubs/powershell.exe) first on PATH. */
class MediaHudTest {
	@TempDir
	static Path config;

	static MediaHud hud() {
		return (MediaHud) ClientEngine.getInstance().modules().all().stream()
			.filter(m -> m.id().equals("spotifyHud")).findFirst().orElseThrow();
	}

	/** Runs query cadences until the HUD draws the title. */
	private static boolean shows(Host host, String title) throws InterruptedException {
		// Up to 50 rounds of 24 ticks, with a 100 ms sleep after each miss, give the title about
		// five seconds to arrive between rounds.
		for (int i = 0; i < 50; i++) {
			host.tick(24);
			if (host.frame().drawnText.contains(title)) return true;
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	void showsTheTrackAndTheNextButtonSkips() throws Exception {
		System.setProperty("os.name", "Windows 11");
		Host host = Host.start(config).joinEmpty();
		hud().setEnabled(true);
		assertTrue(shows(host, "Harbour Lights"));

		int[] next = hud().nextButtonRect();
		// Clicks one unit inside the button's corner, since the first two entries of the rect are
		// its x and y; the click must be consumed.
		assertTrue(ClientEngine.getInstance().mouseClicked(next[0] + 1, next[1] + 1));
		assertTrue(shows(host, "Paper Kites"));
		class_1043 art = (class_1043) host.client.method_1531().method_4619(class_2960.method_60655("fenrafen", "dynamic/media_art"));
		assertEquals(0xFF8B5CF6, art.uploaded().getRGB(0, 0));

		// The 36 px album art is drawn whole: the transport buttons cover none of it.
		Path shot = config.resolve("media.png");
		host.frame().savePng(shot);
		BufferedImage image = ImageIO.read(shot.toFile());
		int artPixels = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == 0xFF8B5CF6) artPixels++;
		assertEquals(36 * 36, artPixels);
		host.stop();
	}
}
