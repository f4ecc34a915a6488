package dev.fenrafen.gui;

import dev.fenrafen.setting.Setting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/** The interface settings and the Click GUI's panel places; saved with the config. */
public final class GuiPreferences {
	/** One panel's place and fold; NaN coordinates mean never placed. */
	public static final class PanelState {
		public float x = Float.NaN, y = Float.NaN;
		public boolean open = true;
	}

	public final Setting.Color accent = new Setting.Color("accent", "Accent", 0xFF8B5CF6, "The colour of highlights and switches.");
	public final Setting.Number dim = new Setting.Number("dim", "Background dim", 35, 0, 80, 1, "How much the game darkens behind the menu, in percent.");
	public final Setting.Bool animations = new Setting.Bool("animations", "Animations", true, "Smooth motion in the menus.");
	public final Setting.Decimal animationSpeed = new Setting.Decimal("animationSpeed", "Animation speed", 1f, 0.5f, 2f, 0.1f, "How fast the menus move.");
	public final Setting.Decimal menuScale = new Setting.Decimal("menuScale", "Menu scale", 100f, 60f, 150f, 5f, "The size of the menu, in percent.");
	public final Setting.Bool blur = new Setting.Bool("blur", "Blur background", true, "Blurs the game behind the menu.");
	public final Setting.Mode fontStyle = new Setting.Mode("fontStyle", "Font style", "Smooth", List.of("Smooth", "Pixel"), "The menu's font.");
	public final Setting.Bool sounds = new Setting.Bool("sounds", "Sounds", true, "Click sounds in the menus.");
	public final Setting.Bool togglePopups = new Setting.Bool("togglePopups", "Toggle popups", true, "Shows a popup when a module is switched on or off.");
	public final Setting.Key guiKey = new Setting.Key("guiKey", "Menu key", GLFW.GLFW_KEY_RIGHT_SHIFT, "The key that opens this menu.");
	public final Setting.Bool discordPresence = new Setting.Bool("discordPresence", "Discord presence", false, "Shows that you play with Pigeon Client on Discord.");
	public final Setting.Bool presenceServer = new Setting.Bool("presenceServer", "Show server", false, "Shows the server you are on in your Discord presence.");

	private final List<Setting<?>> all = List.of(accent, dim, animations, animationSpeed, menuScale, blur, fontStyle,
			sounds, togglePopups, guiKey, discordPresence, presenceServer);
	private final Map<String, PanelState> panels = new LinkedHashMap<>();

	public List<Setting<?>> settings() {
		return all;
	}

	public PanelState panel(String key) {
		return panels.computeIfAbsent(key, k -> new PanelState());
	}

	public Map<String, PanelState> panels() {
		return panels;
	}

	public int accent() {
		return 0xFF000000 | accent.get();
	}
}
