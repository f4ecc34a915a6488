package dev.fenrafen.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NowPlayingTest {
	@Test
	void parsesTheScriptsReply() {
		assertEquals(new NowPlaying("Song", "Band", true, 1500, 180000, "C:\\art.png"), NowPlaying.parse(
			"{\"duration\":180000,\"artist\":\"Band\",\"title\":\"Song\",\"isPlaying\":true,\"position\":1500,\"artPath\":\"C:\\\\art.png\"}"));
		assertEquals(new NowPlaying("Song", null, false, 0, 0, null), NowPlaying.parse("{\"title\":\"Song\",\"artPath\":null}"));
	}

	@Test
	void noTrackIsNull() {
		for (String line : new String[] {null, "", "  ", "{\"title\":", "oops", "[1]", "{\"title\":\"A\",\"position\":\"x\"}",
				"{\"title\":null}", "{\"title\":null,\"error\":\"No session\"}", "{\"ok\":true}"})
			assertNull(NowPlaying.parse(line), line);
	}
}
