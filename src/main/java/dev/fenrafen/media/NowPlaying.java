package dev.fenrafen.media;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One reply of the bridge's QUERY: the track Spotify's media session reports. */
public record NowPlaying(String title, String artist, boolean playing, long positionMs, long durationMs, String artPath) {

	/** Null for a missing, blank or malformed line and for a reply with no title. */
	public static NowPlaying parse(String line) {
		if (line == null || line.isBlank()) return null;
		try {
			JsonObject json = JsonParser.parseString(line).getAsJsonObject();
			String title = string(json, "title");
			if (title == null || title.isBlank()) return null;
			return new NowPlaying(title, string(json, "artist"), has(json, "isPlaying") && json.get("isPlaying").getAsBoolean(),
				has(json, "position") ? json.get("position").getAsLong() : 0,
				has(json, "duration") ? json.get("duration").getAsLong() : 0, string(json, "artPath"));
		} catch (RuntimeException malformed) {
			return null;
		}
	}

	private static boolean has(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value != null && !value.isJsonNull();
	}

	private static String string(JsonObject json, String key) {
		return has(json, key) ? json.get(key).getAsString() : null;
	}
}
