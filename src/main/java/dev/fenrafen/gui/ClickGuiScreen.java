/*
 * Builds a full-screen menu of draggable, foldable panels, along with a floating settings window
 * for one row at a time and a config library window. There is one panel per module category that
 * has members, an "Active" panel that shows only enabled modules, a client panel and a search
 * panel. Each frame the render override times the frame, finds the element under the pointer with
 * hotTarget, then draws the backdrop, dock, panels in list order, snap guides, library, settings
 * window and tooltip, so later items sit on top. Mouse handlers reuse the same hit test and move a
 * clicked panel to the end of the list, so it draws last and is hit first. Drags started on press
 * are applied by the drag handler to panel state, the settings window or the library. Saved
 * positions and fold flags live in GuiPreferences panel states, while the eased display values on
 * Panel, Row and Window are moved toward their targets every frame.
 */
package dev.fenrafen.gui;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.gui.component.Component;
import dev.fenrafen.gui.component.SettingWidget;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_11876;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class ClickGuiScreen extends class_437 {

	/**
	 * Size of the design canvas: scale is chosen so this canvas fits the real window, and every
	 * layout figure below is in these design units, not pixels.
	 */
	private static final float DESIGN_W = 1280f;
	private static final float DESIGN_H = 680f;

	private static final float PANEL_W = 148;
	private static final float PANEL_R = 10;
	private static final float HEADER_H = 30;
	private static final float ROW_H = 22;
	private static final float CAPTION_H = 19;
	private static final float BODY_PAD = 4;
	private static final float PANEL_GAP = 8;
	private static final float EDGE = 4;
	/**
	 * The settings window is SET_W wide, with a SET_HEAD header, SET_PAD padding and SET_GAP
	 * between widgets. Its body scrolls once content passes SET_MAX_BODY or the screen height.
	 */
	private static final float SET_W = 320;
	private static final float SET_HEAD = 38;
	private static final float SET_PAD = 8;
	private static final float SET_GAP = 5;
	private static final float SET_MAX_BODY = 440;
	/**
	 * ARGB colours with full alpha, used as the fill and border of panels, the dock and the
	 * settings window.
	 */
	private static final int PANEL_FILL = 0xFF14101B;
	private static final int PANEL_EDGE = 0xFF2B2136;

	/**
	 * Library window size and header height. LIB_DX and LIB_DY are subtracted from the library
	 * position to get the origin that pointer, click and scroll coordinates are measured from when
	 * handed to the library view.
	 */
	private static final float LIB_W = 652;
	private static final float LIB_H = 488;
	private static final float LIB_HEAD = 48;
	private static final float LIB_DX = 198;
	private static final float LIB_DY = 32;

	/**
	 * Row kinds. Only MODULE and ACTION rows react to clicks, CAPTION is a shorter group heading,
	 * NOTE is placeholder text, and SWATCHES draws the accent presets.
	 */
	private static final int MODULE = 0, ACTION = 1, CAPTION = 2, NOTE = 3, SWATCHES = 4;
	/**
	 * Identity token that hotTarget returns for the library window; it is only ever compared with
	 * ==.
	 */
	private static final Object LIBRARY = new Object();
	/**
	 * Preset colours as plain RGB. They are compared against the accent with its alpha masked off,
	 * and stored with 0xFF alpha added on click.
	 */
	private static final int[] PRESETS =
			{0xFF6FD8, 0xB58CFF, 0x6AA8FF, 0x4FE0C0, 0xFFB44F, 0xFF5D7D};
	/**
	 * Snap reach in design units: a dragged panel jumps to an aligned edge only when it is closer
	 * than this.
	 */
	private static final float SNAP = 5;
	/**
	 * Rotating hints shown in the dock; the constructor copies them and appends a close hint that
	 * names the configured opener key.
	 */
	private static final String[] TIPS = {
			"Right-click a module for its settings",
			"Middle-click a module to bind a key",
			"Drag a header to move a panel",
			"Right-click a header to fold it",
			"Start typing to search",
			"Hover a module to see what it does",
	};

	/**
	 * Descriptions keyed by module id. A module missing from this map gets a null about, and
	 * tooltip then shows nothing for its row.
	 */
	private static final Map<String, String> ABOUT = Map.ofEntries(
			Map.entry("autoCrit", "Turns hits you land on the ground into critical hits."),
			Map.entry("range", "Lets you hit entities from further away."),
			Map.entry("shieldBreak", "Swaps to your axe to disable a shield when you aim at a blocking player."),
			Map.entry("killAura", "Hits the best target in range whenever your attack is ready."),
			Map.entry("hoverTotem", "With your inventory open, hovering a totem equips it straight away."),
			Map.entry("autoCrystal", "Places end crystals next to the nearest enemy and sets them off."),
			Map.entry("autoAnchor", "Each press of its key places a respawn anchor, charges it and sets it off."),
			Map.entry("safeAnchor", "Drops glowstone between you and a charged anchor so the blast doesn't reach you."),
			Map.entry("autoTotem", "Keeps a totem in your offhand and refills it the moment one pops."),
			Map.entry("surround", "Boxes your feet in with obsidian so crystals can't be placed at your level."),
			Map.entry("susChunkFinder",
					"Scans loaded chunks for light and growth that point to something built below."),
			Map.entry("blockNotifier", "Shows a popup and pings when a block you picked turns up nearby."),
			Map.entry("spawnerNotifier", "Finds mob spawners in loaded chunks and marks each one with a beam."),
			Map.entry("freecam", "Flies the camera freely while your player stays where it is."),
			Map.entry("freelook", "Turns the camera around your player without turning the player."),
			Map.entry("blockEsp", "Highlights every loaded block you picked, through walls."),
			Map.entry("storageEsp", "Highlights chests, furnaces and other storage and farm blocks through walls."),
			Map.entry("spotifyHud",
					"Shows what's playing in Spotify, with previous and next buttons. Windows only."),
			Map.entry("adminList", "A card listing which of the players you watch are online right now."),
			Map.entry("hud", "The in-game HUD: fps, clock, coordinates, effects and enabled modules."));

	private final ClientEngine engine;
	private final class_437 parent;
	private final GuiPreferences preferences;
	private final ConfigLibraryView library;

	/**
	 * One line inside a panel. The same Module can appear in several Rows, because Active and
	 * Search build their own rows for every module. Settings windows are matched by the identity
	 * of the shared widget list rather than by the Row.
	 */
	private static final class Row {
		final int kind;
		final String label;
		final String icon;
		final Module module;
		final List<SettingWidget> widgets;
		final Runnable action;
		final BooleanSupplier lit;
		String about;
		/**
		 * Eased per-row values, each moving toward a target between 0 and 1 except y: y is the
		 * row's offset inside the panel content, and shown dims the row while another panel's
		 * search is running.
		 */
		float y, hover, on, gear, shown = 1;
		float pressX;
		/**
		 * Long.MIN_VALUE means the row has never been pressed; otherwise the press time drives a
		 * short ripple drawn from pressX.
		 */
		long pressedAt = Long.MIN_VALUE;

		Row(int kind, String label, String icon, Module module, List<SettingWidget> widgets, Runnable action,
				BooleanSupplier lit) {
			this.kind = kind;
			this.label = label;
			this.icon = icon;
			this.module = module;
			this.widgets = widgets;
			this.action = action;
			this.lit = lit;
			// Starting on at the current state stops an already enabled module from animating its
			// highlight on the first frame.
			this.on = active() ? 1 : 0;
		}

		float height() {
			return kind == CAPTION ? CAPTION_H : ROW_H;
		}

		boolean active() {
			// Module rows follow their module. Other rows use the lit supplier, and a row with
			// neither counts as inactive.
			return module != null ? module.enabled() : lit != null && lit.getAsBoolean();
		}

		boolean clickable() {
			return kind == MODULE || kind == ACTION;
		}
	}

	/**
	 * A floating panel. Its drawn position eases toward the saved position in state, and its
	 * height follows its open and fold animation.
	 */
	private static final class Panel {
		final String title;
		final String icon;
		final boolean search;
		boolean active;
		/**
		 * Persistent position and fold flag. The x and y below are the eased display position,
		 * left NaN until the panel's first draw copies the saved position in.
		 */
		final GuiPreferences.PanelState state;
		final int index;
		final ArrayList<Row> rows = new ArrayList<>();
		/**
		 * Rows actually displayed, rebuilt by layout on every frame from rows, from searchRows, or
		 * from a placeholder note.
		 */
		final ArrayList<Row> shown = new ArrayList<>();
		float open, hover, headHover, lift, scroll, displayScroll, contentH;
		float height = HEADER_H;
		float x = Float.NaN, y;
		/**
		 * A bodyShown of -1 makes the first frame snap to full height instead of growing. A
		 * lastEnabled of -1 keeps the badge from popping on the first count.
		 */
		float dim = 1, bodyShown = -1, badgePop;
		int lastEnabled = -1;

		Panel(String title, String icon, boolean search, GuiPreferences.PanelState state, int index) {
			this.title = title;
			this.icon = icon;
			this.search = search;
			this.state = state;
			this.index = index;
		}
	}

	/**
	 * The floating settings window for one row's widgets. At most one is referenced at a time; a
	 * closing window fades out and is then dropped.
	 */
	private static final class Window {
		final Row row;
		final Panel owner;
		float x, y, height, appear, scroll, displayScroll, contentH;
		float closeHover, switchHover, resetHover, knob;
		/**
		 * closing starts the fade-out. moved marks a user drag, after which the next window opened
		 * in its place reuses this position.
		 */
		boolean closing, moved;
		List<String> about;
		/**
		 * Time of the first reset click; Long.MIN_VALUE means the reset button is not armed.
		 */
		long resetArmedAt = Long.MIN_VALUE;
		final long shownAt = System.nanoTime();

		Window(Row row, Panel owner) {
			this.row = row;
			this.owner = owner;
			this.knob = row.active() ? 1 : 0;
		}

		/**
		 * Two-click reset window of three seconds. For example, a second click 2.5 s after the
		 * first resets the widgets, while one 3.5 s later only arms the button again.
		 */
		boolean resetArmed() {
			return resetArmedAt != Long.MIN_VALUE && System.nanoTime() - resetArmedAt < 3_000_000_000L;
		}
	}

	/**
	 * Draw order, where the last panel is drawn on top and hit-tested first. defaultOrder keeps
	 * construction order for the initial layout and for resetLayout.
	 */
	private final ArrayList<Panel> panels = new ArrayList<>();
	private final ArrayList<Panel> defaultOrder = new ArrayList<>();
	/**
	 * One row per module for the search panel. These rows belong to no panel's rows list, so their
	 * eased state is separate from the category rows.
	 */
	private final ArrayList<Row> searchRows = new ArrayList<>();
	/**
	 * Placeholder rows that layout shows when the Active panel or the search panel has nothing to
	 * list.
	 */
	private final Row activeNone = new Row(NOTE, "Nothing is switched on", null, null, List.of(), null, null);
	private String[] tips = TIPS;
	private final Row searchHint = new Row(NOTE, "Type to find a module", null, null, List.of(), null, null);
	private final Row searchNone = new Row(NOTE, "No matches", null, null, List.of(), null, null);
	/**
	 * Routes keyboard, drag and bind input to whichever setting widget last captured it; it is
	 * cleared or released around clicks and when windows open or close.
	 */
	private final InputRouter input = new InputRouter();
	private final long openedAt = System.nanoTime();
	private Panel searchPanel;
	/**
	 * scale converts design units to pixels. designW and designH are the window size in design
	 * units, so they shrink or grow as scale changes.
	 */
	private float scale = 1, designW = DESIGN_W, designH = DESIGN_H;
	private float mx, my, frameDelta;
	/**
	 * open is the screen-wide fade from 0 to 1, and sinceOpen is seconds since opening multiplied
	 * by animation speed. appliedScale records the menuScale used at the last rescale, so render
	 * can spot a change.
	 */
	private float open = 1, sinceOpen, dockShown, appliedScale = -1;
	/**
	 * Snap guide lines shown while a panel is dragged; NaN hides a line.
	 */
	private float guideX = Float.NaN, guideY = Float.NaN;
	private boolean mouseDown;
	private String version = "";
	private Row hoverRow;
	/**
	 * Cursor choice for the frame: 0 leaves the cursor alone, 2 is set during drags and 1 over
	 * clickable items, and drawing code only raises 0 to 1.
	 */
	private int pointerShape;
	private int accent;
	private long lastFrame = openedAt, closeStartedAt;
	/**
	 * openerHeld is true when the key that opened the menu was still down at construction, so its
	 * own press events are swallowed until release. keyPressedHere gates typed characters to ones
	 * following a key press seen here.
	 */
	private boolean closing, openerHeld, keyPressedHere;
	private Object hot;
	private String query = "";
	private boolean searchFocused;
	private Row bindingRow;
	private Panel dragPanel;
	/**
	 * Drag modes. dragMoved stays false until the pointer travels past a small threshold, so a
	 * plain click on a header does not move the panel.
	 */
	private boolean dragMoved, dragWindow, dragLibrary;
	/**
	 * dragDX and dragDY are the pointer offset from the dragged item's origin; pressAtX and
	 * pressAtY record where a header press began, for the move threshold.
	 */
	private float dragDX, dragDY, pressAtX, pressAtY;
	private Window settings;
	private boolean libraryOpen, libraryFocused;
	private float libX = Float.NaN, libY, libAppear, libCloseHover;
	private Object tooltipOwner;
	private float tooltipAmount;
	private long tooltipSince;
	private List<String> tooltipLines = List.of();
	private String tooltipTitle = "", tooltipFooter = "";

	/**
	 * Builds every panel, its rows and the widget lists once. Positions are left to the setup
	 * override, which can only place panels once the screen size is known.
	 */
	public ClickGuiScreen(ClientEngine engine, class_437 parent) {
		super(class_2561.method_43470("Pigeon Client"));
		this.engine = engine;
		this.parent = parent;
		this.preferences = engine.preferences();
		this.library = new ConfigLibraryView(engine);

		// One widget list per module, shared by all of that module's rows, so a settings window
		// opened from Active, Search or a category panel sees the same widgets.
		HashMap<Module, List<SettingWidget>> widgetsOf = new HashMap<>();
		for (Module module : engine.modules().all())
			widgetsOf.put(module, SettingWidget.forModule(module));
		// index only counts panels actually added, and it staggers their entrance animation.
		int index = 0;
		for (Category category : Category.values()) {
			ArrayList<Module> members = new ArrayList<>();
			for (Module module : engine.modules().all())
				if (module.category() == category) members.add(module);
			if (members.isEmpty()) continue;
			Panel panel = new Panel(category.label(), icon(category), false,
					preferences.panel(category.name().toLowerCase(Locale.ROOT)), index++);
			// Ungrouped modules come first in module order, then each group in order of first
			// appearance under its caption. For example, A(none), B(g1), C(none), D(g1) gives A,
			// C, caption g1, B, D.
			ArrayList<String> groups = new ArrayList<>();
			for (Module module : members) {
				if (module.group() == null) {
					panel.rows.add(moduleRow(module, widgetsOf));
					continue;
				}
				if (!groups.contains(module.group())) groups.add(module.group());
			}
			for (String group : groups) {
				panel.rows.add(new Row(CAPTION, group, null, null, List.of(), null, null));
				for (Module module : members) {
					if (group.equals(module.group())) panel.rows.add(moduleRow(module, widgetsOf));
				}
			}
			panels.add(panel);
		}

		// The Active panel holds a row for every module; layout filters it down to the enabled
		// ones each frame.
		Panel active = new Panel("Active", "bolt", false, preferences.panel("active"), index++);
		active.active = true;
		for (Module module : engine.modules().all())
			active.rows.add(moduleRow(module, widgetsOf));
		panels.add(active);

		Panel client = new Panel("Client", "pigeon", false, preferences.panel("client"), index++);
		ArrayList<SettingWidget> interfaceWidgets = new ArrayList<>();
		for (Setting<?> setting : List.of(preferences.accent, preferences.dim,
				preferences.animations, preferences.animationSpeed, preferences.menuScale, preferences.blur,
				preferences.fontStyle, preferences.sounds, preferences.togglePopups, preferences.guiKey,
				preferences.discordPresence, preferences.presenceServer))
			interfaceWidgets.add(SettingWidget.create(setting));
		// The Interface row counts as lit while an open, non-closing settings window shows exactly
		// this widget list.
		Row interfaceRow = new Row(ACTION, "Interface", "controls", null, interfaceWidgets, null,
				() -> settings != null && !settings.closing && settings.row.widgets == interfaceWidgets);
		interfaceRow.about = "Colours, animations, menu size, sounds and the key that opens this menu.";
		Row configsRow = new Row(ACTION, "Configs", "cloud", null, List.of(), this::toggleLibrary,
				() -> libraryOpen);
		configsRow.about = "Browse setups shared by other players, or share your own.";
		Row resetRow = new Row(ACTION, "Reset layout", "undo", null, List.of(), this::resetLayout, null);
		resetRow.about = "Puts every panel back where it started.";
		Row swatchRow = new Row(SWATCHES, "Accent", null, null, List.of(), null, null);
		swatchRow.about = "Accent colour presets. The full colour picker is under Interface.";
		client.rows.add(interfaceRow);
		client.rows.add(configsRow);
		client.rows.add(resetRow);
		client.rows.add(swatchRow);
		// The version label comes from the mod's metadata with everything from the first '+'
		// dropped and a 'v' prefixed; when no metadata is found a fixed label is used.
		String raw = FabricLoader.getInstance()
				.getModContainer("pigeonclient")
				.map(c -> c.getMetadata().getVersion().getFriendlyString())
				.orElse("");
		int plus = raw.indexOf('+');
		version = raw.isEmpty() ? "1.21.11" : "v" + (plus < 0 ? raw : raw.substring(0, plus));
		panels.add(client);

		// The search panel takes the current index without bumping it, since it is the last panel.
		searchPanel = new Panel("Search", "search", true, preferences.panel("search"), index);
		for (Module module : engine.modules().all())
			searchRows.add(moduleRow(module, widgetsOf));
		panels.add(searchPanel);
		// Snapshot taken before any click reorders panels, so the default layout keeps
		// construction order.
		defaultOrder.addAll(panels);

		int opener = preferences.guiKey.get();
		// Copies the tips with one extra slot for a close hint that names the current opener key.
		tips = Arrays.copyOf(TIPS, TIPS.length + 1);
		tips[TIPS.length] = "Press " + KeyNames.name(opener) + " or Esc to close";
		// Only keyboard codes from 32 up are polled, because mouse codes cannot be read with a key
		// query.
		openerHeld = opener >= 32 && !KeyNames.isMouse(opener) && GLFW
				.glfwGetKey(class_310.method_1551().method_22683().method_4490(), opener) == GLFW.GLFW_PRESS;
	}

	/**
	 * Builds a module row that uses the shared widget list and picks up the description keyed by
	 * module id, which may be null.
	 */
	private static Row moduleRow(Module module, HashMap<Module, List<SettingWidget>> widgetsOf) {
		Row row = new Row(MODULE, module.label(), icon(module.category()), module, widgetsOf.get(module), null,
				null);
		row.about = ABOUT.get(module.id());
		return row;
	}

	/**
	 * Header icon name for each category. The switch covers every case, so adding a Category value
	 * without a case here fails to compile.
	 */
	private static String icon(Category category) {
		return switch (category) {
			case COMBAT -> "combat";
			case MOVEMENT -> "movement";
			case RENDER -> "render";
			case WORLD -> "world";
			case PLAYER -> "player_new";
		};
	}

	/**
	 * Recomputes scale, gives every panel with no saved position a slot in a centred row at y 24,
	 * clamps all panels onto the screen, and centres the library the first time. With 7 panels the
	 * row is 7·148 + 6·8 = 1084 wide, so on a 1280-wide canvas it starts at x 98.
	 */
	@Override
	protected void method_25426() {
		rescale();
		float total = defaultOrder.size() * PANEL_W + (defaultOrder.size() - 1) * PANEL_GAP;
		float x = Math.max(EDGE, (designW - total) / 2);
		for (Panel panel : defaultOrder) {
			if (Float.isNaN(panel.state.x) || Float.isNaN(panel.state.y)) {
				panel.state.x = x;
				panel.state.y = 24;
			}
			x += PANEL_W + PANEL_GAP;
			clamp(panel);
		}
		if (Float.isNaN(libX)) {
			libX = (designW - LIB_W) / 2;
			libY = Math.max(EDGE, (designH - LIB_H) / 2);
		}
		input.release();
	}

	/**
	 * Both animation settings are read live, so changes made in the Interface window take effect
	 * on the next frame.
	 */
	private boolean animated() {
		return preferences.animations.get();
	}

	private float speed() {
		return preferences.animationSpeed.get();
	}

	/**
	 * Eases current toward target using this frame's time. With animations off it returns the
	 * target at once, so every eased value snaps.
	 */
	private float approach(float current, float target, float rate) {
		return animated() ? GuiMotion.ease(current, target, frameDelta, rate, speed()) : target;
	}

	/**
	 * Half-open rectangle test: the left and top edges are inside, the right and bottom edges are
	 * not.
	 */
	private static boolean inside(float x, float y, float bx, float by, float bw, float bh) {
		return x >= bx && x < bx + bw && y >= by && y < by + bh;
	}

	/**
	 * Sets the drawing origin in pixels from a design-unit position; zoom multiplies the scale for
	 * grow and shrink effects.
	 */
	private void origin(float x, float y, float zoom) {
		Gfx.set(x * scale, y * scale, scale * zoom);
	}

	/**
	 * Downward offset of up to 8 design units that shrinks to 0 as the screen fades in, and grows
	 * again while closing.
	 */
	private float drop() {
		return (1 - open) * 8;
	}

	/**
	 * Fits the design canvas into the window and applies menuScale as a percentage, limited to
	 * 0.25–2.5. For a 1920×1080 window at 100, min(1.5, 1.588) gives 1.5, so the canvas becomes
	 * 1280×720. Panels already placed are clamped again.
	 */
	private void rescale() {
		appliedScale = preferences.menuScale.get();
		scale = (float) Math.clamp(
				Math.min(field_22789 / DESIGN_W, field_22790 / DESIGN_H) * appliedScale / 100, 0.25, 2.5);
		designW = field_22789 / scale;
		designH = field_22790 / scale;
		for (Panel panel : panels)
			if (!Float.isNaN(panel.state.x)) clamp(panel);
	}

	/**
	 * Plays the same click at different pitches for different actions, at fixed volume, and only
	 * when the sounds preference is on.
	 */
	private void sound(float pitch) {
		if (!preferences.sounds.get()) return;
		class_310.method_1551().method_1483().method_4873(class_1109.method_4757(
				(class_3414) class_3417.field_15015.comp_349(), pitch, 0.22f));
	}

	/**
	 * Takes the fractional part of a scaled sine to get a repeatable value in [0, 1) per input,
	 * which seeds each backdrop mote.
	 */
	private static float hash(float value) {
		float s = (float) Math.sin(value) * 43758.5453f;
		return s - (float) Math.floor(s);
	}

	/**
	 * Keeps the whole panel width and its header on screen. The Math.max guard keeps the range
	 * valid when the canvas is narrower than one panel.
	 */
	private void clamp(Panel panel) {
		panel.state.x = Math.clamp(panel.state.x, EDGE,
				Math.max(EDGE, designW - PANEL_W - EDGE));
		panel.state.y = Math.clamp(panel.state.y, EDGE,
				Math.max(EDGE, designH - HEADER_H - EDGE));
	}

	/**
	 * Case-insensitive substring test on module rows only. An empty query matches every module
	 * row.
	 */
	private boolean matches(Row row) {
		return row.kind == MODULE
				&& row.label.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
	}

	/**
	 * Rebuilds the shown rows and stacks them top to bottom. A caption adds CAPTION_H and every
	 * other row adds ROW_H, and the total is stored as contentH.
	 */
	private void layout(Panel panel) {
		panel.shown.clear();
		// Every Active panel row comes from moduleRow, so each one has a module to test.
		if (panel.active) {
			for (Row row : panel.rows)
				if (row.module.enabled()) panel.shown.add(row);
			if (panel.shown.isEmpty()) panel.shown.add(activeNone);
		}
		else if (!panel.search) panel.shown.addAll(panel.rows);
		else if (query.isEmpty()) panel.shown.add(searchHint);
		else {
			for (Row row : searchRows)
				if (matches(row)) panel.shown.add(row);
			if (panel.shown.isEmpty()) panel.shown.add(searchNone);
		}
		// Rows are laid out from 0; BODY_PAD and scroll are added when drawing and hit-testing.
		float y = 0;
		for (Row row : panel.shown) {
			row.y = y;
			y += row.height();
		}
		panel.contentH = y;
	}

	/**
	 * The body can use the space below the header down to the canvas bottom, but never less than
	 * 52. For example, with designH 680 and a panel at y 24, room is 680 − 24 − 30 − 8 = 618.
	 */
	private float bodyHeight(Panel panel) {
		float room = Math.max(52, designH - panel.state.y - HEADER_H - BODY_PAD * 2);
		return Math.min(panel.contentH + BODY_PAD * 2, room);
	}

	/**
	 * Scroll range is the content plus padding minus the visible body, and 0 when everything fits.
	 */
	private float maxScroll(Panel panel) {
		return Math.max(0, panel.contentH + BODY_PAD * 2 - bodyHeight(panel));
	}

	private int enabledIn(Panel panel) {
		int count = 0;
		for (Row row : panel.rows)
			if (row.kind == MODULE && row.module.enabled()) count++;
		return count;
	}

	/**
	 * Every query change scrolls search back to the top, and typing unfolds the search panel so
	 * results are visible.
	 */
	private void setQuery(String value) {
		query = value;
		searchPanel.scroll = 0;
		if (!value.isEmpty()) searchPanel.state.open = true;
	}

	/**
	 * Opening the library gives it keyboard focus and takes focus from search; closing it through
	 * this toggle also drops its focus.
	 */
	private void toggleLibrary() {
		libraryOpen = !libraryOpen;
		libraryFocused = libraryOpen;
		if (libraryOpen) {
			searchFocused = false;
			library.opened();
		}
	}

	/**
	 * Puts every panel back into the centred default row, unfolds them, and recentres the library.
	 */
	private void resetLayout() {
		float total = defaultOrder.size() * PANEL_W + (defaultOrder.size() - 1) * PANEL_GAP;
		float x = Math.max(EDGE, (designW - total) / 2);
		for (Panel panel : defaultOrder) {
			panel.state.x = x;
			panel.state.y = 24;
			panel.state.open = true;
			x += PANEL_W + PANEL_GAP;
			clamp(panel);
		}
		libX = (designW - LIB_W) / 2;
		libY = Math.max(EDGE, (designH - LIB_H) / 2);
	}

	/**
	 * Opening the row whose widgets are already showing closes that window instead, so the same
	 * click toggles it. Any captured widget input is cleared first.
	 */
	private void openSettings(Row row, Panel panel, float rowY) {
		input.clear();
		boolean live = settings != null && !settings.closing;
		if (live && settings.row.widgets == row.widgets) {
			settings.closing = true;
			return;
		}
		Window window = new Window(row, panel);
		// After the user has moved a window, the next one opens at the same spot rather than next
		// to its row.
		if (live && settings.moved) {
			window.x = settings.x;
			window.y = settings.y;
			window.moved = true;
		}
		else {
			// Places the window 10 units above the clicked row. It goes to the right of the panel
			// when it fits there and covers other panels no more than on the left, then to the
			// left, and failing both it is centred. For example, with a panel at x 4 the left side
			// (−324) does not fit, so x 160 is used if 480 ≤ designW − 4.
			float y = panel.state.y + rowY - 10;
			float right = panel.state.x + PANEL_W + PANEL_GAP;
			float left = panel.state.x - PANEL_GAP - SET_W;
			boolean rightFits = right + SET_W <= designW - EDGE;
			boolean leftFits = left >= EDGE;
			float x = rightFits && (!leftFits || covered(right, y, panel) <= covered(left, y, panel)) ? right
					: leftFits ? left
							: Math.max(EDGE, (designW - SET_W) / 2);
			window.x = x;
			window.y = y;
		}
		settings = window;
	}

	/**
	 * Sums the overlap area between a window-sized box of SET_HEAD + 300 and every other panel,
	 * using their saved positions and current heights.
	 */
	private float covered(float x, float y, Panel except) {
		float area = 0;
		float h = SET_HEAD + 300;
		for (Panel other : panels) {
			if (other == except) continue;
			float w = Math.min(x + SET_W, other.state.x + PANEL_W) - Math.max(x, other.state.x);
			float t = Math.min(y + h, other.state.y + other.height)
					- Math.max(y, other.state.y);
			if (w > 0 && t > 0) area += w * t;
		}
		return area;
	}

	private void closeSettings() {
		input.clear();
		if (settings != null) settings.closing = true;
	}

	/**
	 * Hit-test priority: an active drag keeps its target, then the settings window, then the
	 * library, then panels from last to first. Panels are tested at their eased positions, not
	 * their saved ones.
	 */
	private Object hotTarget() {
		if (dragPanel != null) return dragPanel;
		if (dragWindow && settings != null) return settings;
		if (dragLibrary) return LIBRARY;
		if (settings != null && !settings.closing && inside(mx, my, settings.x, settings.y, SET_W,
				settings.height))
			return settings;
		if (libraryOpen && inside(mx, my, libX, libY, LIB_W, LIB_H)) return LIBRARY;
		// Walking backwards makes the panel drawn on top win where panels overlap.
		for (int i = panels.size() - 1; i >= 0; i--) {
			Panel panel = panels.get(i);
			if (inside(mx, my, panel.x, panel.y, PANEL_W, panel.height)) return panel;
		}
		return null;
	}

	/**
	 * Calls method_57728 only when field_22787 is set and its field_1687 is null, then calls
	 * method_57734 when the blur preference is on.
	 */
	@Override
	public void method_25420(class_332 c, int x, int y, float delta) {
		if (field_22787 != null) {
			if (field_22787.field_1687 == null) method_57728(c, delta);
		}
		if (preferences.blur.get()) method_57734(c);
	}

	private void leave() {
		class_310.method_1551().method_1507(parent);
	}

	/**
	 * Per-frame entry point. It updates timing and the close fade, refreshes pointer, scale, hot
	 * target and cursor, then draws every layer in order so later layers sit on top.
	 */
	@Override
	public void method_25394(class_332 c, int rawX, int rawY, float delta) {
		long now = System.nanoTime();
		// The frame time is capped at 0.1 s, so a stall does not make every eased value jump.
		frameDelta = Math.clamp((now - lastFrame) / 1e9f, 0, 0.1f);
		lastFrame = now;
		boolean animated = animated();
		sinceOpen = (now - openedAt) / 1e9f * speed();
		// The entrance runs over 0.2 s of speed-scaled time.
		open = animated ? GuiMotion.outCubic(sinceOpen / 0.2f) : 1;
		// While closing, remaining falls from 1 to 0 over 0.16 s of scaled time. When it reaches 0
		// the screen leaves before drawing anything more, and until then open is held at or below
		// it.
		if (closing) {
			float remaining = animated ? 1 - GuiMotion
					.outCubic((now - closeStartedAt) / 1e9f * speed() / 0.16f)
					: 0;
			if (remaining <= 0) {
				leave();
				return;
			}
			open = Math.min(open, remaining);
		}

		mx = rawX / scale;
		my = rawY / scale;
		accent = preferences.accent();
		// Scale changes wait until the mouse is released, so dragging the menu scale slider does
		// not shift everything under the pointer; the pointer is then converted again with the new
		// scale.
		if (!mouseDown && appliedScale != preferences.menuScale.get()) {
			rescale();
			mx = rawX / scale;
			my = rawY / scale;
		}
		hot = hotTarget();
		hoverRow = null;
		// Drag cursor while a panel has actually moved or a window is being dragged; otherwise
		// drawing code may raise it to 1.
		pointerShape = dragPanel != null && dragMoved || dragWindow || dragLibrary ? 2 : 0;

		// The dim percentage becomes the alpha byte, scaled by open. For example, dim 60 at full
		// open gives 60·255/100 = 153.
		int dim = (int) (preferences.dim.get() * 255 / 100 * open);
		c.method_25294(0, 0, field_22789, field_22790, (dim << 24) | 0xB0712);

		Gfx.pixelFont = preferences.fontStyle.get().equals("Pixel");
		// The finally block resets Gfx state even when drawing throws, so shared alpha, origin and
		// font do not leak to later drawing.
		try {
			backdrop(c, now);
			dock(c, now);
			for (int i = 0; i < panels.size(); i++)
				panel(c, panels.get(i), now);
			guides(c);
			libraryWindow(c);
			settingsWindow(c, now);
			tooltip(c);
		}
		finally {
			Gfx.reset();
		}

		if (pointerShape == 2) c.method_74037(class_11876.field_62458);
		else if (pointerShape == 1) c.method_74037(class_11876.field_62455);
		Notifications.render(c);
	}

	/**
	 * Draws a dark fade at the top and bottom, then, only when animated, 36 glowing motes that
	 * drift upward and twinkle.
	 */
	private void backdrop(class_332 c, long now) {
		origin(0, 0, 1);
		Gfx.alpha = open;
		Gfx.vFade(c, 0, 0, designW, 170, Theme.alpha(0x07040C, 150), true);
		Gfx.vFade(c, 0, designH - 120, designW, 120, Theme.alpha(0x07040C, 150), false);
		// Motes are skipped entirely with animations off, since they only exist as motion.
		if (!animated()) return;

		double t = (now - openedAt) * 1e-9;
		int mote = Theme.lighten(accent, 0.35f);
		for (int i = 0; i < 36; i++) {
			float seedA = hash(i * 12.9898f + 1), seedB = hash(i * 78.233f + 3), seedD = hash(i * 39.425f + 7);
			float span = designH + 24;
			// Each mote starts at a seeded height and rises 4–13 units a second. Taking the modulo
			// over span makes it wrap back in below the bottom edge.
			float y = designH + 12 - (float) ((seedA * span + t * (4 + 9 * seedB)) % span);
			float x = seedD * designW + (float) Math.sin(t * (0.2 + 0.3 * seedA) + i) * 16;
			float twinkle = 0.5f + 0.5f * (float) Math.sin(t * (0.8 + seedA) + i * 2.1);
			float r = 1 + 1.6f * seedB;
			Gfx.circle(c, x, y, r * 3.2f, Theme.alpha(accent, (int) (9 * twinkle)));
			Gfx.circle(c, x, y, r, Theme.alpha(mote, (int) (30 + 60 * twinkle)));
		}
	}

	/**
	 * A status strip at the bottom with the name, version, enabled count and rotating tips.
	 */
	private void dock(class_332 c, long now) {
		// The dock only appears once the screen has been open for 0.3 s of scaled time.
		dockShown = approach(dockShown, sinceOpen > 0.3f ? 1 : 0, 8);
		if (dockShown < 0.01f) return;
		origin(0, drop(), 1);
		float base = Gfx.alpha = open * dockShown;

		int total = searchRows.size();
		int on = 0;
		for (Row row : searchRows)
			if (row.module.enabled()) on++;
		String name = "Pigeon Client";
		String count = on + " of " + total + " on";
		float nameW = StudioDraw.width(name, 12), versionW = StudioDraw.width(version, 11);
		float countW = StudioDraw.width(count, 11);
		float tipW = 0;
		for (String tip : tips)
			tipW = Math.max(tipW, StudioDraw.width(tip, 11));
		float h = 28;
		// The width is sized for the widest tip, so the dock does not resize as tips rotate.
		float w = 32 + nameW + 7 + versionW + 25 + 12 + countW + 25 + tipW + 14;
		float x = (designW - w) / 2;
		float y = designH - h - 10 + (1 - dockShown) * 8;
		float middle = y + h / 2 + 0.5f;

		Gfx.shadow(c, x, y, w, h, 14, 4, 2.5f, 0x0D);
		StudioDraw.frame(c, x, y, w, h, 14, Theme.mix(PANEL_EDGE, accent, 0.16f), PANEL_FILL);
		StudioDraw.round(c, x + 14, y + 1, w - 28, 1, 0, 0x14FFFFFF);

		float cursor = x + 10;
		float seconds = (float) ((now - openedAt) * 1e-9);
		float bob = animated() ? (float) Math.sin(seconds * 1.7) * 0.8f : 0;
		Gfx.iconSmooth(c, "pigeon", cursor + 9, y + h / 2 + bob, 18, 0xFFFFFFFF);
		cursor += 22;
		StudioDraw.text(c, name, cursor, middle, 0xFFFFFFFF, 12);
		cursor += nameW + 7;
		StudioDraw.text(c, version, cursor, middle, 0xFF9A8AA8, 11);
		cursor += versionW + 12;
		StudioDraw.round(c, cursor, y + 8, 1, h - 16, 0, PANEL_EDGE);
		cursor += 13;
		if (on > 0 && animated())
			Widgets.liveDot(c, cursor + 3, y + h / 2, Theme.lighten(accent, 0.1f), 1);
		else
			StudioDraw.round(c, cursor, y + h / 2 - 3, 6, 6, 3, on > 0 ? accent : 0xFF9A8AA8);
		cursor += 12;
		StudioDraw.text(c, count, cursor, middle, 0xFFBBACC7, 11);
		cursor += countW + 12;
		StudioDraw.round(c, cursor, y + 8, 1, h - 16, 0, PANEL_EDGE);
		cursor += 13;

		// Each tip shows for 5.5 s, fading in over the first 0.35 s and out over the last 0.3 s.
		// For example, at 12 s the index is 2 and the phase is 1.0, so the tip is fully visible.
		float period = 5.5f;
		float phase = seconds % period;
		String tip = tips[(int) (seconds / period) % tips.length];
		float in = animated() ? GuiMotion.outCubic(phase / 0.35f) : 1;
		float out = animated() ? GuiMotion.outCubic((phase - (period - 0.3f)) / 0.3f) : 0;
		Gfx.alpha = base * in * (1 - out);
		StudioDraw.text(c, tip, cursor, middle + (1 - in) * 5 - out * 5, 0xFFBBACC7, 11);
		Gfx.alpha = base;
	}

	/**
	 * Draws the snap lines only after a real drag move, at the positions chosen by snap.
	 */
	private void guides(class_332 c) {
		if (dragPanel == null || !dragMoved) return;
		origin(0, 0, 1);
		Gfx.alpha = open;
		if (!Float.isNaN(guideX))
			StudioDraw.round(c, guideX - 0.5f, 0, 1, designH, 0, Theme.alpha(accent, 110));
		if (!Float.isNaN(guideY))
			StudioDraw.round(c, 0, guideY - 0.5f, designW, 1, 0, Theme.alpha(accent, 110));
	}

	/**
	 * Lays out and draws one panel. Its eased position, hover, lift, fold and scroll values are
	 * all advanced here, so a panel's animation only progresses while it is drawn.
	 */
	private void panel(class_332 c, Panel p, long now) {
		layout(p);
		boolean animated = animated();
		// Each later panel enters 0.045 s after the previous one.
		float enter = animated ? GuiMotion.outCubic((sinceOpen - p.index * 0.045f) / 0.34f) : 1;
		boolean pointer = hot == p;
		boolean dragging = dragPanel == p && dragMoved;

		if (Float.isNaN(p.x)) {
			p.x = p.state.x;
			p.y = p.state.y;
		}
		p.x = approach(p.x, p.state.x, 26);
		p.y = approach(p.y, p.state.y, 26);
		float lx = mx - p.x, ly = my - p.y;
		boolean overHead = pointer && ly < HEADER_H;
		// When a settings window belongs to a different panel, this panel fades to 60% unless it
		// is hovered or a search is running.
		boolean elsewhere = settings != null && !settings.closing && settings.owner != p
				&& !pointer
				&& query.isEmpty();
		p.dim = approach(p.dim, elsewhere ? 0.6f : 1, 10);
		p.hover = approach(p.hover, pointer ? 1 : 0, 14);
		p.headHover = approach(p.headHover, overHead ? 1 : 0, 18);
		if (overHead && lx >= PANEL_W - 24 && pointerShape == 0) pointerShape = 1;
		p.lift = approach(p.lift, dragging ? 1 : 0, 16);
		// A panel waits until its entrance is 20% done before it unfolds.
		p.open = approach(p.open, p.state.open && enter > 0.2f ? 1 : 0, 13);
		// The scroll is clamped again every frame because the content can shrink, for example when
		// modules are switched off in Active or the query changes.
		p.scroll = Math.clamp(p.scroll, 0, maxScroll(p));
		p.displayScroll = approach(p.displayScroll, p.scroll, 18);

		float fullBody = bodyHeight(p);
		// The first frame takes the full height directly; after that the height eases, so content
		// changes animate.
		p.bodyShown = p.bodyShown < 0 ? fullBody : approach(p.bodyShown, fullBody, 18);
		float body = p.bodyShown * p.open;
		float h = HEADER_H + body;
		p.height = h;

		// A dragged panel grows up to 3%, with the origin shifted so it grows around its centre.
		float grow = 0.03f * p.lift;
		origin(p.x - PANEL_W * grow / 2, p.y - h * grow / 2 - (1 - enter) * 18 + drop(), 1 + grow);
		float base = Gfx.alpha = open * enter * p.dim;
		if (base < 0.01f) return;

		Gfx.shadow(c, 0, 0, PANEL_W, h, PANEL_R, 4, 2.5f + 3 * p.lift, 0x0D + (int) (8 * p.lift));
		if (p.hover > 0.01f || p.lift > 0.01f)
			Gfx.glow(c, 0, 0, PANEL_W, h, PANEL_R, 3, 2, Theme.alpha(accent, (int) (6 * p.hover + 20 * p.lift)));
		StudioDraw.frame(c, 0, 0, PANEL_W, h, PANEL_R,
				Theme.mix(PANEL_EDGE, accent, Math.min(1, 0.10f + 0.16f * p.hover + 0.5f * p.lift)),
				PANEL_FILL);

		int head = Theme.mix(PANEL_FILL, accent, 0.09f + 0.05f * p.headHover + 0.08f * p.lift);
		StudioDraw.round(c, 1, 1, PANEL_W - 2, HEADER_H - 1, PANEL_R - 1, head);
		// An open body squares off the header's lower corners by painting a plain strip over them.
		if (body > 1) StudioDraw.round(c, 1, HEADER_H - 10, PANEL_W - 2, 10, 0, head);
		if (animated) Widgets.shine(c, 1, 1, PANEL_W - 2, HEADER_H - 1, 7 + p.index * 1.3f, 10);
		StudioDraw.round(c, 10, 1, PANEL_W - 20, 1, 0, 0x16FFFFFF);

		float pop = Math.max(p.headHover, p.lift);
		StudioDraw.round(c, 6, 6, 18, 18, 6, Theme.mix(head, accent, 0.26f + 0.20f * pop));
		Gfx.iconSmooth(c, p.icon, 15, 15, (p.icon.equals("pigeon") ? 14.5f : 11.5f) + 1.5f * pop,
				GuiMotion.blend(Theme.lighten(accent, 0.55f), 0xFFFFFFFF, pop));
		float middle = HEADER_H / 2f + 0.5f;
		if (p.search) searchHeader(c, p, middle, now);
		else {
			StudioDraw.text(c, p.title, 31, middle, 0xFFFFFFFF, 12);
			int enabled = enabledIn(p);
			// The count badge pops whenever the number of enabled modules changes from the last
			// frame.
			if (p.lastEnabled >= 0 && enabled != p.lastEnabled) p.badgePop = 1;
			p.lastEnabled = enabled;
			p.badgePop = approach(p.badgePop, 0, 7);
			if (enabled > 0) {
				String count = Integer.toString(enabled);
				float textW = StudioDraw.width(count, 11);
				float swell = 2.5f * p.badgePop;
				float badgeW = Math.max(16, textW + 9), badgeX = PANEL_W - 25 - badgeW;
				if (p.badgePop > 0.02f)
					Gfx.glow(c, badgeX - swell, 8 - swell, badgeW + swell * 2, 14 + swell * 2, 7 + swell, 2,
							2, Theme.alpha(accent, (int) (50 * p.badgePop)));
				StudioDraw.round(c, badgeX - swell, 8 - swell, badgeW + swell * 2, 14 + swell * 2, 7 + swell,
						Theme.mix(head, accent, 0.3f + 0.5f * p.badgePop));
				StudioDraw.text(c, count, badgeX + (badgeW - textW) / 2, middle,
						GuiMotion.blend(Theme.lighten(accent, 0.55f), 0xFFFFFFFF, p.badgePop), 11);
			}
		}
		// The chevron is hidden while the search panel has a query, because that corner shows the
		// clear button. It turns a quarter turn as the panel folds.
		if (!p.search || query.isEmpty()) Gfx.iconRotated(c, "chevron", PANEL_W - 14, HEADER_H / 2f, 9,
				(1 - p.open) * -(float) (Math.PI / 2),
				GuiMotion.blend(0xFF9A8AA8, 0xFFFFFFFF, p.headHover));
		if (p.open > 0.02f) {
			float lineW = (PANEL_W - 2) * p.open, lineX = (PANEL_W - lineW) / 2;
			StudioDraw.round(c, lineX, HEADER_H - 1, lineW, 1, 0, Theme.alpha(accent, (int) (80 * p.open)));
			Gfx.band(c, lineX, HEADER_H - 1.5f, lineW, 1.5f,
					Theme.alpha(Theme.lighten(accent, 0.25f), (int) (255 * p.open)));
		}
		if (body <= 1.5f) return;

		// Rows are clipped to the body so partly scrolled rows are cut at the edges.
		Gfx.pushClip(c, 1, HEADER_H + 1, PANEL_W - 2, body - 2);
		try {
			Gfx.vFade(c, 1, HEADER_H, PANEL_W - 2, 24, Theme.alpha(accent, (int) (15 * p.open)), true);
			int count = p.shown.size();
			boolean overBody = pointer && !overHead && ly < h - 1;
			for (int i = 0; i < count; i++) {
				Row row = p.shown.get(i);
				float y = HEADER_H + BODY_PAD + row.y - p.displayScroll;
				// Rows lying entirely outside the visible body are skipped.
				if (y + row.height() < HEADER_H || y > h) continue;
				// Later rows fade in later while the panel unfolds. For example, with open 0.5 and
				// 10 rows, row 5 gets 0.8 − 0.3 = 0.5.
				float stagger = animated
						? Math.clamp(p.open * 1.6f - (float) i / Math.max(1, count) * 0.6f, 0, 1)
						: 1;
				Gfx.alpha = base * stagger;
				row(c, p, row, y - (1 - stagger) * 6, overBody, lx, ly, now);
			}
		}
		finally {
			Gfx.alpha = base;
			Gfx.popClip(c);
		}

		// When there is something to scroll and the panel is fully open, fades hint at hidden
		// content above or below, and a thumb shows the position.
		float overflow = maxScroll(p);
		if (overflow > 0.5f && p.open > 0.95f) {
			float top = Math.min(1, p.displayScroll / 16);
			float bottom = Math.min(1, (overflow - p.displayScroll) / 16);
			if (top > 0.01f) Gfx.vFade(c, 1, HEADER_H + 1, PANEL_W - 2, 16,
					Theme.alpha(PANEL_FILL, (int) (255 * top)), true);
			if (bottom > 0.01f) Gfx.vFade(c, 1, h - 2 - 16, PANEL_W - 2, 16,
					Theme.alpha(PANEL_FILL, (int) (255 * bottom)), false);
			float view = body - BODY_PAD * 2;
			float ratio = view / (p.contentH + BODY_PAD * 2);
			float thumb = Math.max(14, view * ratio);
			StudioDraw.round(c, PANEL_W - 4, HEADER_H + BODY_PAD + p.displayScroll * ratio, 2, thumb, 1,
					Theme.alpha(accent, (int) (120 + 100 * p.hover)));
		}
	}

	/**
	 * Draws the query, or a placeholder when it is empty, and a caret that blinks every 530 ms
	 * while focused. Text wider than its room is shifted left so the end stays visible.
	 */
	private void searchHeader(class_332 c, Panel p, float middle, long now) {
		float textX = 31;
		float textRight = PANEL_W - 24;
		Gfx.pushClip(c, textX - 1, HEADER_H - 28, textRight - textX + 1, HEADER_H - 4);
		try {
			float textW = StudioDraw.width(query, 12);
			// shift is how far the query overflows its box minus a 6-unit margin, so the caret
			// after the last character stays in view.
			float shift = Math.max(0, textW - (textRight - textX - 6));
			if (query.isEmpty())
				StudioDraw.text(c, searchFocused ? "Type a name" : "Search", textX, middle,
						searchFocused ? 0xFF9A8AA8 : 0xFFFFFFFF, 12);
			else StudioDraw.text(c, query, textX - shift, middle, 0xFFFFFFFF, 12);
			// With animations off the caret stays on instead of blinking.
			if (searchFocused && (!animated() || (now / 530_000_000L) % 2 == 0))
				StudioDraw.round(c, textX - shift + (query.isEmpty() ? -1 : textW + 1), HEADER_H / 2f - 6,
						1.2f, 12, 0, Theme.lighten(accent, 0.3f));
		}
		finally {
			Gfx.popClip(c);
		}
		if (!query.isEmpty()) {
			boolean over = hot == p && inside(mx - p.x, my - p.y, textRight, 0, 24, HEADER_H);
			StudioDraw.round(c, PANEL_W - 22, 7, 16, 16, 8, Theme.alpha(0xFFFFFF, over ? 40 : 18));
			Gfx.icon(c, "close", PANEL_W - 14, HEADER_H / 2f, 7, over ? 0xFFFFFFFF : 0xFFBBACC7);
		}
	}

	/**
	 * Draws one row by its kind. For clickable rows it also records hoverRow and the cursor, which
	 * the tooltip and cursor logic read later in the same frame.
	 */
	private void row(class_332 c, Panel p, Row row, float y, boolean overBody, float lx, float ly,
			long now) {
		float base = Gfx.alpha;
		// While searching, rows in other panels that do not match fade: module rows to 0.22 and
		// other rows to 0.4.
		boolean searching = !query.isEmpty() && !p.search;
		row.shown = approach(row.shown,
				!searching ? 1 : matches(row) ? 1 : row.kind == MODULE ? 0.22f : 0.4f, 14);
		Gfx.alpha = base * row.shown;
		try {
			float middle = y + row.height() / 2 + 0.5f;

			if (row.kind == CAPTION) {
				String text = row.label.toUpperCase(Locale.ROOT);
				StudioDraw.text(c, text, 11, middle + 1, 0xFF9A8AA8, 11);
				float after = 11 + StudioDraw.width(text, 11) + 7;
				StudioDraw.round(c, after, middle + 1, PANEL_W - 11 - after, 1, 0, PANEL_EDGE);
				return;
			}
			if (row.kind == NOTE) {
				StudioDraw.text(c, row.label, 11, middle, 0xFF9A8AA8, 11);
				return;
			}

			if (row.kind == SWATCHES) {
				// The swatch row counts as hovered across its full height, but not while a panel
				// is dragged.
				boolean inRow = overBody && dragPanel == null && ly >= y && ly < y + ROW_H;
				if (inRow) {
					hoverRow = row;
					if (pointerShape == 0) pointerShape = 1;
				}
				for (int i = 0; i < PRESETS.length; i++) {
					float cx = swatchX(i), cy = y + ROW_H / 2;
					boolean chosen = (accent & 0xFFFFFF) == PRESETS[i];
					// Only the swatch nearest the pointer, within half a step, is enlarged.
					boolean near = inRow && Math.abs(lx - cx) < swatchStep() / 2;
					float r = near ? 5.5f : 4.5f;
					if (chosen) {
						Gfx.circle(c, cx, cy, r + 3, Theme.alpha(0xFFFFFF, 235));
						Gfx.circle(c, cx, cy, r + 1.6f, PANEL_FILL);
					}
					Gfx.circle(c, cx, cy, r, 0xFF000000 | PRESETS[i]);
				}
				return;
			}

			boolean over = overBody && dragPanel == null && ly >= y && ly < y + ROW_H && lx >= 3
					&& lx < PANEL_W - 3;
			boolean hasSettings = !row.widgets.isEmpty();
			boolean settingsOpen = hasSettings && settings != null && !settings.closing
					&& settings.row.widgets == row.widgets;
			boolean gearOver = over && hasSettings && lx >= PANEL_W - 24;
			if (over) {
				hoverRow = row;
				if (pointerShape == 0) pointerShape = 1;
			}
			row.hover = approach(row.hover, over ? 1 : 0, 20);
			row.on = approach(row.on, row.active() ? 1 : 0, 15);
			row.gear = approach(row.gear, over || settingsOpen ? 1 : 0, 16);

			float rx = 4, rw = PANEL_W - 8, ry = y + 1, rh = ROW_H - 2;
			// Rows in the Active panel skip the lit highlight, since every row there is on anyway.
			float lit = p.active ? 0 : row.on;
			if (lit > 0.01f) {
				// The lit fill grows from the left with on, but is never narrower than the row is
				// tall.
				float w = Math.max(rh, rw * lit);
				Gfx.glow(c, rx, ry, w, rh, 6, 2, 1.5f, Theme.alpha(accent, (int) (16 * lit)));
				StudioDraw.round(c, rx, ry, w, rh, 6,
						Theme.alpha(Theme.mix(accent, 0xFF000000, 0.06f), (int) (255 * Math.min(1, lit * 1.6f))));
				Gfx.fade(c, rx + w * 0.2f, ry, w * 0.8f, rh,
						Theme.alpha(PANEL_FILL, (int) (135 * lit)), false);
				StudioDraw.round(c, rx + 6, ry + 1, Math.max(0, w - 12), 1, 0,
						Theme.alpha(0xFFFFFF, (int) (40 * lit)));
			}
			if (row.hover > 0.01f)
				StudioDraw.round(c, rx, ry, rw, rh, 6,
						Theme.alpha(0xFFFFFF, (int) ((14 + 12 * lit) * row.hover)));
			// The press ripple runs for 0.5 s of scaled time, clipped to the row.
			if (row.pressedAt != Long.MIN_VALUE && animated()) {
				float elapsed = (now - row.pressedAt) / 1e9f * speed() / 0.5f;
				if (elapsed < 1) {
					float spread = GuiMotion.outCubic(elapsed);
					Gfx.pushClip(c, rx, ry, rw, rh);
					try {
						Gfx.circle(c, row.pressX, y + ROW_H / 2, 8 + rw * spread,
								Theme.alpha(0xFFFFFF, (int) (70 * (1 - spread))));
					}
					finally {
						Gfx.popClip(c);
					}
				}
			}

			float textX = 11 + 2 * row.hover;
			int color = GuiMotion.blend(
					GuiMotion.blend(p.active ? 0xFFE9DEF0 : 0xFFBBACC7, 0xFFFFFFFF, row.hover), 0xFFFFFFFF,
					lit);
			// Icons only appear on action rows and in the Active panel, where rows from mixed
			// categories need telling apart.
			if ((row.kind == ACTION || p.active) && row.icon != null) {
				Gfx.icon(c, row.icon, textX + 5, middle - 0.5f, 11,
						GuiMotion.blend(Theme.lighten(accent, 0.2f), 0xFFFFFFFF, lit));
				textX += 16;
			}
			float right = hasSettings ? PANEL_W - 24 : PANEL_W - 9;

			if (bindingRow == row) {
				float pulse = 0.5f + 0.5f * (float) Math.sin(now * 1e-9 * 6);
				StudioDraw.text(c, "Press a key…", textX, middle,
						Theme.alpha(0xFFFFFF, (int) (150 + 105 * pulse)), 11.5f);
			}
			else {
				label(c, row, textX, middle, color, searching || p.search, !p.active);
				int key = row.module != null ? row.module.keyCode() : -1;
				// The first search result shows an Enter chip because Enter toggles the first
				// match in searchRows, which is also the first row shown.
				boolean enter = p.search && searchFocused && !p.shown.isEmpty() && p.shown.get(0) == row;
				if (key > 0 || enter) {
					String name = enter ? "Enter" : shortKey(key);
					float chipW = StudioDraw.width(name, 11) + 9;
					float chipX = right - chipW;
					// The key chip is dropped when it would overlap the label.
					if (chipX > textX + StudioDraw.width(row.label, 11.5f) + 4) {
						StudioDraw.round(c, chipX, middle - 6.5f, chipW, 14, 4, Theme.alpha(0, 90));
						StudioDraw.round(c, chipX, middle - 7.5f, chipW, 14, 4,
								lit > 0.5f ? Theme.mix(accent, 0xFF000000, 0.45f)
										: enter ? Theme.mix(PANEL_FILL, accent, 0.35f) : 0xFF2A2233);
						StudioDraw.text(c, name, chipX + 4.5f, middle - 0.5f,
								Theme.alpha(0xFFFFFF, 215), 11);
					}
				}
			}

			if (hasSettings && row.gear > 0.01f) {
				float spin = row.gear * (float) (Math.PI / 2)
						+ (gearOver ? (float) (now * 1e-9 * 1.5 % (Math.PI * 2)) : 0);
				Gfx.iconRotated(c, "settings", PANEL_W - 15, middle - 0.5f, gearOver ? 11 : 10, spin,
						Theme.alpha(lit > 0.5f || gearOver ? 0xFFFFFF : 0xFFBBACC7,
								(int) (255 * row.gear)));
			}
		}
		finally {
			Gfx.alpha = base;
		}
	}

	/**
	 * Even spacing for the presets across the panel, 15 units in from each side. For example, (148
	 * − 30)/5 = 23.6, giving centres 15, 38.6, 62.2 and so on.
	 */
	private static float swatchStep() {
		return (PANEL_W - 30.0f) / (PRESETS.length - 1);
	}

	private static float swatchX(int index) {
		return 15 + index * swatchStep();
	}

	/**
	 * Highlights the first case-insensitive occurrence of the query in the label. With no match,
	 * or when highlighting is off, it draws the label trimmed to fit before the gear or edge.
	 */
	private void label(class_332 c, Row row, float x, float middle, int color, boolean highlight,
			boolean litLabel) {
		int at = highlight && row.kind == MODULE && !query.isEmpty()
				? row.label.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT))
				: -1;
		if (at < 0) {
			float room = PANEL_W - x - (row.widgets.isEmpty() ? 9 : 24);
			StudioDraw.text(c, fit(row.label, room, 11.5f), x, middle, color, 11.5f);
			return;
		}
		String before = row.label.substring(0, at);
		String match = row.label.substring(at, at + query.length());
		String after = row.label.substring(at + query.length());
		float cursor = x + StudioDraw.width(before, 11.5f);
		float matchW = StudioDraw.width(match, 11.5f);
		StudioDraw.round(c, cursor - 1.5f, middle - 7.5f, matchW + 3, 15, 4,
				row.on > 0.5f && litLabel ? Theme.alpha(0xFFFFFF, 60) : Theme.alpha(accent, 80));
		StudioDraw.text(c, before, x, middle, color, 11.5f);
		StudioDraw.text(c, match, cursor, middle, 0xFFFFFFFF, 11.5f);
		StudioDraw.text(c, after, cursor + matchW, middle, color, 11.5f);
	}

	/**
	 * Drops characters from the end until the text plus an ellipsis fits, always keeping at least
	 * one character.
	 */
	private static String fit(String text, float room, float size) {
		if (StudioDraw.width(text, size) <= room) return text;
		int end = text.length();
		while (end > 1 && StudioDraw.width(text.substring(0, end).stripTrailing() + "\u2026",
				size) > room)
			end--;
		return text.substring(0, end).stripTrailing() + "\u2026";
	}

	/**
	 * Shortens key names for the chips, for example a name starting with "Right " becomes one
	 * starting with "R".
	 */
	private static String shortKey(int key) {
		String name = KeyNames.name(key);
		if (name.equals("Middle Mouse")) return "MMB";
		return name.replace("Right ", "R").replace("Left ", "L").replace("Mouse ", "M")
				.replace("Page ", "Pg").replace("Caps Lock", "Caps");
	}

	/**
	 * 14 units per wrapped description line plus padding, or 0 when there is no description.
	 */
	private static float aboutHeight(Window w) {
		return w.about == null || w.about.isEmpty() ? 0 : w.about.size() * 14 + SET_PAD + 2;
	}

	/**
	 * The reset button sits left of the on/off switch for module rows and left of the close button
	 * otherwise: 238 − 32 = 206, or 288 − 32 = 256.
	 */
	private float resetX(Window w) {
		return (w.row.module != null ? switchX() : SET_W - 32) - 8 - 24;
	}

	/**
	 * Wraps the row description once and caches it on the window. It then totals the content
	 * height and returns the visible body, capped by SET_MAX_BODY and the screen height.
	 */
	private float settingsBody(Window w) {
		if (w.about == null)
			w.about = w.row.about == null ? List.of() : wrap(w.row.about, SET_W - SET_PAD * 3, 11);
		float y = SET_PAD + aboutHeight(w);
		for (SettingWidget widget : w.row.widgets)
			y += widget.height() + SET_GAP;
		w.contentH = y - SET_GAP + SET_PAD;
		return Math.min(w.contentH, Math.min(SET_MAX_BODY, designH - SET_PAD - SET_HEAD));
	}

	/**
	 * Draws the settings window and sets each widget's bounds for this frame. Click, drag and
	 * hover tests in other methods use those bounds, so they follow the last drawn layout.
	 */
	private void settingsWindow(class_332 c, long now) {
		Window w = settings;
		if (w == null) return;
		w.appear = approach(w.appear, w.closing ? 0 : 1, 16);
		// A closing window is dropped once it has faded out.
		if (w.closing && w.appear < 0.02f) {
			settings = null;
			return;
		}
		boolean animated = animated();

		float body = settingsBody(w);
		float h = SET_HEAD + body;
		w.height = h;
		w.x = Math.clamp(w.x, EDGE, Math.max(EDGE, designW - SET_W - EDGE));
		w.y = Math.clamp(w.y, EDGE, Math.max(EDGE, designH - h - EDGE));
		float overflow = Math.max(0, w.contentH - body);
		w.scroll = Math.clamp(w.scroll, 0, overflow);
		w.displayScroll = approach(w.displayScroll, w.scroll, 18);
		int offset = Math.round(w.displayScroll);

		// Widget positions are rounded to whole units and already include scroll, so widget top()
		// reflects what is on screen.
		int y = Math.round(SET_HEAD + SET_PAD + aboutHeight(w)) - offset;
		for (SettingWidget widget : w.row.widgets) {
			widget.bounds(8, y, 304);
			y += widget.height() + SET_GAP;
		}

		boolean pointer = hot == w;
		float lx = mx - w.x, ly = my - w.y;
		// The window zooms from 95% to 100% around its centre as it appears.
		float zoom = 0.95f + 0.05f * w.appear;
		float ox = w.x + SET_W * (1 - zoom) / 2, oy = w.y + h * (1 - zoom) / 2 + drop();
		origin(ox, oy, zoom);
		float base = Gfx.alpha = open * w.appear;
		boolean active = w.row.active();

		Gfx.shadow(c, 0, 0, SET_W, h, 12, 5, 3.5f, 0x10);
		Gfx.glow(c, 0, 0, SET_W, h, 12, 3, 2.5f, Theme.alpha(accent, 10));
		StudioDraw.frame(c, 0, 0, SET_W, h, 12, Theme.mix(PANEL_EDGE, accent, 0.4f), PANEL_FILL);
		int head = Theme.mix(PANEL_FILL, accent, 0.10f);
		StudioDraw.round(c, 1, 1, SET_W - 2, SET_HEAD - 1, 11, head);
		StudioDraw.round(c, 1, SET_HEAD - 12, SET_W - 2, 12, 0, head);
		StudioDraw.round(c, 12, 1, SET_W - 24, 1, 0, 0x16FFFFFF);
		StudioDraw.round(c, 1, SET_HEAD - 1, SET_W - 2, 1, 0, Theme.alpha(accent, 150));

		boolean isModule = w.row.module != null;
		w.knob = approach(w.knob, active ? 1 : 0, 16);
		float tile = isModule ? w.knob : 1;
		if (tile > 0.01f) Gfx.glow(c, 8, 7, 24, 24, 7, 2, 2, Theme.alpha(accent, (int) (34 * tile)));
		StudioDraw.round(c, 8, 7, 24, 24, 7, GuiMotion.blend(0xFF352A43, accent, tile));
		Gfx.icon(c, w.row.icon, 20, 19, 13, GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, tile));
		StudioDraw.text(c, w.row.label, 40, 14, 0xFFFFFFFF, 12.5f);
		int count = w.row.widgets.size();
		boolean armed = w.resetArmed();
		StudioDraw.text(c, armed ? "Click again to reset" : count + (count == 1 ? " setting" : " settings"),
				40, 27.5f, armed ? Theme.lighten(0xFFFF5D7D, 0.35f) : 0xFF9A8AA8, 11);

		float resetX = resetX(w);
		w.resetHover = approach(w.resetHover,
				pointer && inside(lx, ly, resetX, 7, 24, 24) ? 1 : 0, 18);
		// While the reset is armed its button pulses red as a warning that the next click resets.
		float alarm = armed ? 0.65f + 0.35f * (float) Math.sin(now * 1e-9 * 7) : 0;
		StudioDraw.round(c, resetX, 7, 24, 24, 7,
				armed ? Theme.mix(0xFF2C2338, 0xFFFF5D7D, 0.35f + 0.3f * alarm)
						: GuiMotion.blend(0xFF2C2338, Theme.mix(0xFF392D48, accent, 0.3f), w.resetHover));
		Gfx.iconRotated(c, "undo", resetX + 12, 19, 12, -w.resetHover * 1.0471976f,
				armed ? 0xFFFFFFFF
						: GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, w.resetHover));

		float closeX = SET_W - 32, closeY = 7;
		w.closeHover = approach(w.closeHover,
				pointer && inside(lx, ly, closeX, closeY, 24, 24) ? 1 : 0, 18);
		StudioDraw.round(c, closeX, closeY, 24, 24, 7,
				GuiMotion.blend(0xFF2C2338, Theme.mix(0xFF2C2338, 0xFFFF5D7D, 0.4f), w.closeHover));
		Gfx.iconRotated(c, "close", closeX + 12, closeY + 12, 9, w.closeHover * (float) (Math.PI / 2),
				GuiMotion.blend(0xFFE9DEF0, Theme.lighten(0xFFFF5D7D, 0.35f), w.closeHover));

		if (isModule) {
			w.switchHover = approach(w.switchHover,
					pointer && inside(lx, ly, switchX(), closeY, 42, 24) ? 1 : 0, 18);
			Widgets.toggle(c, switchX(), closeY, accent, w.knob, w.knob, w.switchHover);
		}

		boolean overBody = pointer && dragPanel == null && !dragWindow && ly >= SET_HEAD
				&& ly < h - 2;
		// Outside the body, widgets get a far-off pointer so none of them shows hover.
		int wx = overBody ? (int) lx : -9999, wy = overBody ? (int) ly : -9999;
		if (pointerShape == 0 && pointer
				&& (w.closeHover > 0.5f || w.resetHover > 0.5f || w.switchHover > 0.5f))
			pointerShape = 1;
		if (pointerShape == 0 && overBody) for (SettingWidget widget : w.row.widgets)
			if (widget.hit(lx, ly)) {
				pointerShape = 1;
				break;
			}

		float since = (now - w.shownAt) / 1e9f * speed();
		Gfx.pushClip(c, 1, SET_HEAD + 1, SET_W - 2, body - 4);
		try {
			for (int i = 0; i < w.about.size(); i++)
				StudioDraw.text(c, w.about.get(i), SET_PAD + 4, SET_HEAD + 17 + i * 14 - offset,
						0xFFBBACC7, 11);
			for (int i = 0; i < w.row.widgets.size(); i++) {
				SettingWidget widget = w.row.widgets.get(i);
				if (widget.top() + widget.height() < SET_HEAD || widget.top() > h) continue;
				// Widgets slide in one after another, 0.045 of the 0.3 s entrance apart.
				float progress = animated ? GuiMotion.outCubic(since / 0.30f - i * 0.045f) : 1;
				Gfx.alpha = base * progress;
				origin(ox, oy + (1 - progress) * 12, zoom);
				widget.render(c, preferences, wx, wy, widget == input.focused());
			}
		}
		finally {
			Gfx.alpha = base;
			origin(ox, oy, zoom);
			Gfx.popClip(c);
		}
		// When content overflows, fades and a track with a thumb show the scroll position.
		if (overflow > 0.5f) {
			float top = Math.min(1, w.displayScroll / 24);
			float bottom = Math.min(1, (overflow - w.displayScroll) / 24);
			if (top > 0.01f) Gfx.vFade(c, 1, SET_HEAD + 1, SET_W - 2, 20,
					Theme.alpha(PANEL_FILL, (int) (255 * top)), true);
			if (bottom > 0.01f) Gfx.vFade(c, 1, h - 3 - 20, SET_W - 2, 20,
					Theme.alpha(PANEL_FILL, (int) (255 * bottom)), false);
			float view = body - 12;
			float ratio = view / w.contentH;
			StudioDraw.round(c, SET_W - 5, SET_HEAD + SET_GAP + 1, 2, view, 1, Theme.alpha(0xFFFFFF, 16));
			StudioDraw.round(c, SET_W - 5, SET_HEAD + SET_GAP + 1 + w.displayScroll * ratio, 2,
					Math.max(22, view * ratio), 1.5f, Theme.alpha(accent, 220));
		}
	}

	private float switchX() {
		return SET_W - 82;
	}

	/**
	 * Fades the library window in and out, keeps it on screen, draws its header and close button,
	 * and delegates the body to the library view.
	 */
	private void libraryWindow(class_332 c) {
		libAppear = approach(libAppear, libraryOpen ? 1 : 0, 14);
		if (libAppear < 0.02f) return;
		libX = Math.clamp(libX, EDGE, Math.max(EDGE, designW - LIB_W - EDGE));
		libY = Math.clamp(libY, EDGE, Math.max(EDGE, designH - LIB_H - EDGE));

		boolean pointer = hot == LIBRARY;
		float lx = mx - libX, ly = my - libY;
		float slide = (1 - libAppear) * 12 + drop();
		origin(libX, libY + slide, 1);
		float base = Gfx.alpha = open * libAppear;

		Gfx.shadow(c, 0, 0, LIB_W, LIB_H, 16, 5, 4, 0x10);
		Gfx.glow(c, 0, 0, LIB_W, LIB_H, 16, 3, 3, Theme.alpha(accent, 10));
		StudioDraw.frame(c, 0, 0, LIB_W, LIB_H, 16, Theme.mix(0xFF41304C, accent, 0.3f), 0xFF16111D);
		int head = Theme.mix(0xFF16111D, accent, 0.13f);
		StudioDraw.round(c, 1, 1, LIB_W - 2, LIB_HEAD - 1, 15, head);
		StudioDraw.round(c, 1, LIB_HEAD - 16, LIB_W - 2, 16, 0, head);
		StudioDraw.round(c, 16, 1, LIB_W - 32, 1, 0, 0x1CFFFFFF);
		StudioDraw.round(c, 1, LIB_HEAD - 1, LIB_W - 2, 1.5f, 0, Theme.alpha(accent, 220));

		Gfx.glow(c, 12, 10, 28, 28, 9, 2, 2.5f, Theme.alpha(accent, 40));
		StudioDraw.round(c, 12, 10, 28, 28, 9, accent);
		Gfx.icon(c, "cloud", 26, 24, 16, 0xFFFFFFFF);
		StudioDraw.text(c, library.title(), 50, 17.5f, 0xFFFFFFFF, 14);
		StudioDraw.text(c, library.subtitle(), 50, 34, 0xFF9A8AA8, 11);

		float closeX = LIB_W - 40, closeY = 10;
		libCloseHover = approach(libCloseHover,
				pointer && inside(lx, ly, closeX, closeY, 28, 28) ? 1 : 0, 18);
		StudioDraw.round(c, closeX, closeY, 28, 28, 9,
				GuiMotion.blend(0xFF2C2338, Theme.mix(0xFF2C2338, 0xFFFF5D7D, 0.4f), libCloseHover));
		Gfx.iconRotated(c, "close", closeX + 14, closeY + 14, 11, libCloseHover * (float) (Math.PI / 2),
				GuiMotion.blend(0xFFE9DEF0, Theme.lighten(0xFFFF5D7D, 0.35f), libCloseHover));
		if (pointerShape == 0 && libCloseHover > 0.5f) pointerShape = 1;

		boolean overBody = pointer && libraryOpen && !dragLibrary && ly >= LIB_HEAD;
		// The library view gets the pointer relative to the offset origin, or −9999 when the
		// pointer is off its body, plus the pixel origin and scale it should draw at.
		library.render(c, accent, overBody ? mx - (libX - LIB_DX) : -9999,
				overBody ? my - (libY - LIB_DY) : -9999, frameDelta, (libX - LIB_DX) * scale,
				(libY - LIB_DY + slide) * scale, scale);
		Gfx.alpha = base;
	}

	/**
	 * Chooses what the pointer rests on, restarts the delay when that changes, then fades in a
	 * boxed tooltip near the pointer.
	 */
	private void tooltip(class_332 c) {
		Object hovered = null;
		Window w = settings;
		// Inside the settings window, a widget with a description or the reset button gets a
		// tooltip. Elsewhere the hovered row does, but not while binding a key or holding the
		// mouse.
		if (w != null && !w.closing && hot == w && !dragWindow) {
			float lx = mx - w.x, ly = my - w.y;
			if (ly >= SET_HEAD) {
				for (SettingWidget widget : w.row.widgets)
					if (widget.hit(lx, ly) && !widget.description().isEmpty()) {
						hovered = widget;
						break;
					}
			}
			else if (inside(lx, ly, resetX(w), 7, 24, 24)) hovered = "reset";
		}
		else if (hoverRow != null && hoverRow.about != null && bindingRow == null && !mouseDown)
			hovered = hoverRow;

		// A new target rebuilds the title, wrapped lines and footer, and restarts the delay.
		if (hovered != null && hovered != tooltipOwner) {
			tooltipOwner = hovered;
			tooltipAmount = 0;
			tooltipSince = System.nanoTime();
			tooltipTitle = "";
			tooltipFooter = "";
			if (hovered instanceof Row row) {
				tooltipTitle = row.kind == SWATCHES ? "Accent" : row.label;
				tooltipLines = wrap(row.about, 200, 11);
				if (row.module != null && row.module.keyCode() > 0)
					tooltipFooter = "Bound to " + KeyNames.name(row.module.keyCode());
				else if (row.module != null && row.module.bindable())
					tooltipFooter = "No key yet  \u00b7  middle-click to bind";
			}
			else if (hovered instanceof SettingWidget widget) tooltipLines = wrap(widget.description(), 260, 11);
			else tooltipLines = List.of("Reset these settings to their defaults");
		}
		// The tooltip waits 450 ms on one target before it starts to appear.
		boolean settled = System.nanoTime() - tooltipSince > 450_000_000L;
		tooltipAmount = approach(tooltipAmount, hovered != null && settled ? 1 : 0, 14);
		if (hovered == null && tooltipAmount < 0.02f) {
			tooltipOwner = null;
			return;
		}
		if (tooltipLines.isEmpty() || tooltipAmount < 0.01f) return;

		boolean titled = !tooltipTitle.isEmpty();
		boolean footed = !tooltipFooter.isEmpty();
		float lineW = titled ? StudioDraw.width(tooltipTitle, 12) : 0;
		for (String line : tooltipLines)
			lineW = Math.max(lineW, StudioDraw.width(line, 11));
		if (footed) lineW = Math.max(lineW, StudioDraw.width(tooltipFooter, 11));
		float top = titled ? 18 : 0, bottom = footed ? 19 : 0;
		float tw = lineW + 20, th = top + tooltipLines.size() * 14 + 12 + bottom;
		float tx = Math.clamp(mx + 14, EDGE, Math.max(EDGE, designW - tw - EDGE));
		// The tooltip flips above the pointer when there is no room below it.
		float ty = my + 18 + th > designH - EDGE ? my - th - 10 : my + 18;
		ty += (1 - tooltipAmount) * 5;

		origin(0, 0, 1);
		Gfx.alpha = open * tooltipAmount;
		Gfx.shadow(c, tx, ty, tw, th, 8, 3, 2.5f, 0x16);
		StudioDraw.frame(c, tx, ty, tw, th, 8, Theme.mix(PANEL_EDGE, accent, 0.6f), 0xFF221A2C);
		if (titled) StudioDraw.text(c, tooltipTitle, tx + 10, ty + 14.5f, 0xFFFFFFFF, 12);
		for (int i = 0; i < tooltipLines.size(); i++)
			StudioDraw.text(c, tooltipLines.get(i), tx + 10, ty + top + 13.5f + i * 14,
					titled ? 0xFFBBACC7 : 0xFFE9DEF0, 11);
		if (footed) {
			float fy = ty + th - bottom;
			StudioDraw.round(c, tx + 10, fy, tw - 20, 1, 0, Theme.alpha(0xFFFFFF, 22));
			StudioDraw.text(c, tooltipFooter, tx + 10, fy + 10.5f, Theme.lighten(accent, 0.35f), 11);
		}
	}

	/**
	 * Greedy word wrap on single spaces. A word wider than the limit still gets a line of its own
	 * rather than being split.
	 */
	private static List<String> wrap(String text, float maxWidth, float size) {
		ArrayList<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ")) {
			String candidate = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && StudioDraw.width(candidate, size) > maxWidth) {
				lines.add(line.toString());
				line.setLength(0);
				line.append(word);
			}
			else {
				line.setLength(0);
				line.append(candidate);
			}
		}
		if (!line.isEmpty()) lines.add(line.toString());
		return lines;
	}

	/**
	 * Mouse press. Bindable buttons are handled first, then the hit target decides whether the
	 * click goes to the settings window, the library or a panel.
	 */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (closing) return true;
		int button = click.method_74245();

		// A bindable mouse button completes a pending module bind, feeds a widget's bind, or
		// closes the menu when it is the opener key.
		if (KeyNames.bindableMouseButton(button)) {
			if (bindingRow != null) {
				bindingRow.module.setKeyCode(KeyNames.mouse(button));
				bindingRow = null;
				return true;
			}
			if (input.binding()) {
				input.key(KeyNames.mouse(button));
				return true;
			}
			if (KeyNames.mouse(button) == preferences.guiKey.get()) {
				method_25419();
				return true;
			}
		}

		mx = (float) click.comp_4798() / scale;
		my = (float) click.comp_4799() / scale;
		mouseDown = true;
		// Every press releases captured input, drops search focus and cancels a pending bind
		// before hit-testing.
		input.release();
		searchFocused = false;
		bindingRow = null;

		Object target = hotTarget();
		libraryFocused = target == LIBRARY;
		if (target instanceof Window window) {
			clickSettings(window, button);
			return true;
		}
		input.clear();
		if (target == LIBRARY) clickLibrary(button);
		else if (target instanceof Panel panel) {
			// Moving the clicked panel to the end of the list brings it to the front for drawing
			// and hit tests.
			panels.remove(panel);
			panels.add(panel);
			clickPanel(panel, button);
		}
		return true;
	}

	/**
	 * Handles a press inside a panel: the header folds, clears search or starts a drag, and the
	 * body acts on the row under the pointer.
	 */
	private void clickPanel(Panel p, int button) {
		float lx = mx - p.x, ly = my - p.y;

		if (ly < HEADER_H) {
			// The corner is the rightmost 24 units, where the chevron or the clear button sits.
			boolean corner = lx >= PANEL_W - 24;
			if (p.search && !query.isEmpty() && corner) {
				if (button == 0) {
					setQuery("");
					searchFocused = true;
				}
				return;
			}
			// A right-click anywhere on the header, or a left-click on the corner, folds or
			// unfolds the panel.
			if (button == 1 || button == 0 && corner) {
				p.state.open = !p.state.open;
				sound(p.state.open ? 1.15f : 0.95f);
				return;
			}
			// A left press on the header only prepares a drag; the panel moves once the drag
			// handler sees the pointer pass the threshold.
			if (button == 0) {
				dragPanel = p;
				dragMoved = false;
				dragDX = mx - p.state.x;
				dragDY = my - p.state.y;
				pressAtX = mx;
				pressAtY = my;
			}
			return;
		}

		// Rows are hit-tested with the same offsets used to draw them, including the eased scroll.
		for (Row row : p.shown) {
			float y = HEADER_H + BODY_PAD + row.y - p.displayScroll;
			if (ly < y || ly >= y + row.height()) continue;

			// Rounds to the nearest swatch and clamps to the ends. For example, lx 40 gives (40 −
			// 15)/23.6 ≈ 1.06, which picks preset 1.
			if (row.kind == SWATCHES) {
				if (button == 0) {
					int index = Math.clamp(
							Math.round((lx - swatchX(0)) / swatchStep()),
							0, PRESETS.length - 1);
					preferences.accent.set(0xFF000000 | PRESETS[index]);
					sound(1.3f);
				}
			}
			// Captions, notes and swatches end the click here.
			if (!row.clickable()) return;

			boolean hasSettings = !row.widgets.isEmpty();
			// Action rows open their settings, or run their action, on a left or right click.
			// Module rows open settings on a right click or a gear click, toggle on a left click,
			// and start a key bind on a middle click when bindable.
			if (row.kind == ACTION) {
				if (button > 1) return;
				row.pressedAt = System.nanoTime();
				row.pressX = lx;
				sound(1.2f);
				if (hasSettings) openSettings(row, p, y);
				else row.action.run();
			}
			else if (button == 1 || button == 0 && hasSettings && lx >= PANEL_W - 24) {
				if (hasSettings) {
					row.pressedAt = System.nanoTime();
					row.pressX = lx;
					sound(1.35f);
					openSettings(row, p, y);
				}
			}
			else if (button == 0) {
				row.pressedAt = System.nanoTime();
				row.pressX = lx;
				row.module.toggle();
				sound(row.module.enabled() ? 1.25f : 0.9f);
			}
			else if (button == 2 && row.module.bindable()) bindingRow = row;
			return;
		}
	}

	/**
	 * A header click closes the window, arms or performs a reset, toggles the module, or starts a
	 * window drag. A body click goes to the topmost widget under the pointer, which may capture
	 * later input.
	 */
	private void clickSettings(Window w, int button) {
		float lx = mx - w.x, ly = my - w.y;
		if (ly < SET_HEAD) {
			input.clear();
			if (button != 0) return;
			if (inside(lx, ly, SET_W - 32, 7, 24, 24)) closeSettings();
			else if (inside(lx, ly, resetX(w), 7, 24, 24)) {
				// The first click arms the reset, and a second click within three seconds resets
				// every widget and disarms it.
				if (w.resetArmed()) {
					for (SettingWidget widget : w.row.widgets)
						widget.resetToDefault();
					w.resetArmedAt = Long.MIN_VALUE;
					sound(0.8f);
				}
				else {
					w.resetArmedAt = System.nanoTime();
					sound(1.1f);
				}
			}
			else if (w.row.module != null && inside(lx, ly, switchX() - 4, 4, 50, 30)) {
				w.row.module.toggle();
				sound(w.row.module.enabled() ? 1.25f : 0.9f);
			}
			else {
				dragWindow = true;
				dragDX = lx;
				dragDY = ly;
			}
			return;
		}
		// Widgets are searched from last to first so the later one wins if bounds overlap.
		for (int i = w.row.widgets.size() - 1; i >= 0; i--) {
			SettingWidget widget = w.row.widgets.get(i);
			if (widget.hit(lx, ly)) {
				widget.press(lx, ly);
				input.capture(widget.click(lx, ly, button));
				return;
			}
		}
		input.clear();
	}

	/**
	 * The close button hides the library; any other header press starts a drag, and body clicks go
	 * to the library view at the offset origin.
	 */
	private void clickLibrary(int button) {
		float lx = mx - libX, ly = my - libY;
		if (ly < LIB_HEAD) {
			if (button != 0) return;
			if (inside(lx, ly, LIB_W - 40, 10, 28, 28)) {
				libraryOpen = false;
				libraryFocused = false;
			}
			else {
				dragLibrary = true;
				dragDX = lx;
				dragDY = ly;
			}
			return;
		}
		library.click(mx - (libX - LIB_DX), my - (libY - LIB_DY), button);
	}

	/**
	 * Drag handler. A header drag moves its panel, window or library; otherwise the drag goes to
	 * the widget captured in the settings window.
	 */
	@Override
	public boolean method_25403(class_11909 click, double dx, double dy) {
		if (closing) return true;
		mx = (float) click.comp_4798() / scale;
		my = (float) click.comp_4799() / scale;
		if (dragPanel != null) {
			// The panel only starts moving after the pointer travels more than 2.5 units from the
			// press point.
			if (!dragMoved && Math.hypot(mx - pressAtX, my - pressAtY) > 2.5) dragMoved = true;
			if (dragMoved) {
				dragPanel.state.x = mx - dragDX;
				dragPanel.state.y = my - dragDY;
				// Snapping runs before clamping, so the screen edges have the final say.
				snap(dragPanel);
				clamp(dragPanel);
			}
		}
		else if (dragWindow && settings != null) {
			settings.x = mx - dragDX;
			settings.y = my - dragDY;
			settings.moved = true;
		}
		else if (dragLibrary) {
			libX = mx - dragDX;
			libY = my - dragDY;
		}
		else if (settings != null) input.drag(mx - settings.x, my - settings.y);
		return true;
	}

	/**
	 * Tries aligning with every other panel's left edge, or sitting one gap to its right or left,
	 * and aligning its top or sitting one gap below it. The nearest candidate within SNAP wins on
	 * each axis. For example, next to a panel at x 100 the candidates are 100, 256 and −56, so x
	 * 253 snaps to 256 with a guide at 252.
	 */
	private void snap(Panel p) {
		guideX = guideY = Float.NaN;
		float bestX = SNAP, bestY = SNAP;
		float x = p.state.x, y = p.state.y;
		for (Panel other : panels) {
			if (other == p) continue;
			float ox = other.state.x, oy = other.state.y;
			float[] xs = {ox, ox + PANEL_W + PANEL_GAP, ox - PANEL_W - PANEL_GAP};
			for (int i = 0; i < xs.length; i++) {
				float distance = Math.abs(x - xs[i]);
				if (distance < bestX) {
					bestX = distance;
					p.state.x = xs[i];
					guideX = i == 0 ? ox : i == 1 ? ox + PANEL_W + PANEL_GAP / 2
							: ox - PANEL_GAP / 2;
				}
			}
			float[] ys = {oy, oy + other.height + PANEL_GAP};
			for (int i = 0; i < ys.length; i++) {
				float distance = Math.abs(y - ys[i]);
				if (distance < bestY) {
					bestY = distance;
					p.state.y = ys[i];
					guideY = i == 0 ? oy : oy + other.height + PANEL_GAP / 2;
				}
			}
		}
	}

	/**
	 * A press on the search header that never became a drag focuses search and unfolds the panel.
	 * Every release ends all drags and hides the guides.
	 */
	@Override
	public boolean method_25406(class_11909 click) {
		mouseDown = false;
		guideX = guideY = Float.NaN;
		if (dragPanel != null && !dragMoved && dragPanel.search) {
			searchFocused = true;
			dragPanel.state.open = true;
		}
		dragPanel = null;
		dragWindow = false;
		dragLibrary = false;
		input.release();
		return true;
	}

	/**
	 * Wheel scrolling: the settings window moves 36 units a notch, panels move two rows (44
	 * units), and the library handles its own scrolling.
	 */
	@Override
	public boolean method_25401(double rawX, double rawY, double horizontal, double vertical) {
		if (closing) return true;
		mx = (float) rawX / scale;
		my = (float) rawY / scale;

		Object target = hotTarget();
		// The window's range is its content minus the visible body, using the height from the last
		// frame.
		if (target instanceof Window w) w.scroll = Math.clamp(w.scroll - (float) vertical * 36, 0,
				Math.max(0, w.contentH - (w.height - SET_HEAD)));
		else if (target == LIBRARY)
			library.scroll(mx - (libX - LIB_DX), my - (libY - LIB_DY), vertical);
		else if (target instanceof Panel p) p.scroll = Math.clamp(
				p.scroll - (float) vertical * ROW_H * 2, 0, maxScroll(p));
		return true;
	}

	/**
	 * Key press, routed in order to a pending bind, a typing widget, a widget bind, the library,
	 * search, and finally Escape, the opener key and the input router.
	 */
	@Override
	public boolean method_25404(class_11908 key) {
		if (closing) return true;
		int code = key.comp_4795();
		// Presses of the opener key are swallowed while it is still held from opening, so the menu
		// does not close immediately.
		if (openerHeld && code == preferences.guiKey.get()) return true;
		keyPressedHere = true;
		// During a bind, Delete or Backspace clears the key to −1, Escape cancels, and any other
		// key becomes the binding.
		if (bindingRow != null) {
			if (code == GLFW.GLFW_KEY_DELETE || code == GLFW.GLFW_KEY_BACKSPACE)
				bindingRow.module.setKeyCode(-1);
			else if (code != GLFW.GLFW_KEY_ESCAPE)
				bindingRow.module.setKeyCode(code);
			bindingRow = null;
			return true;
		}

		Component typingInto = input.focused();
		if (typingInto != null && typingInto.capturesKeyboard()) {
			typingInto.key(code);
			return true;
		}
		if (input.binding()) {
			input.key(code);
			return true;
		}
		if (libraryOpen && libraryFocused && library.key(code)) return true;

		if (searchFocused) {
			if (code == GLFW.GLFW_KEY_BACKSPACE) {
				if (!query.isEmpty())
					setQuery(query.substring(0, query.offsetByCodePoints(query.length(), -1)));
				return true;
			}
			if (code == GLFW.GLFW_KEY_ESCAPE) {
				searchFocused = false;
				setQuery("");
				return true;
			}
			if (code == GLFW.GLFW_KEY_ENTER || code == GLFW.GLFW_KEY_KP_ENTER) {
				// Enter toggles the first module that matches, in the same order the results are
				// shown.
				for (Row row : searchRows)
					if (!query.isEmpty() && matches(row)) {
						row.pressedAt = System.nanoTime();
						row.pressX = PANEL_W / 2f;
						row.module.toggle();
						break;
					}
				return true;
			}
			// While search is focused, a printable opener key is left for the character handler to
			// type instead of closing the menu.
			if (code == preferences.guiKey.get() && code >= GLFW.GLFW_KEY_SPACE && code <= GLFW.GLFW_KEY_GRAVE_ACCENT) return true;
		}

		// Escape backs out one layer at a time: settings window, then query, then library, then
		// the menu itself.
		if (code == GLFW.GLFW_KEY_ESCAPE) {
			if (settings != null && !settings.closing) closeSettings();
			else if (!query.isEmpty()) setQuery("");
			else if (libraryOpen) {
				libraryOpen = false;
				libraryFocused = false;
			}
			else method_25419();
			return true;
		}
		if (code == preferences.guiKey.get()) {
			method_25419();
			return true;
		}
		// Any key not handled above goes to the input router.
		input.key(code);
		return true;
	}

	/**
	 * Character input goes to a typing widget or the focused library first; otherwise it feeds
	 * search, which starts on the first non-blank character.
	 */
	@Override
	public boolean method_25400(class_11905 character) {
		if (closing) return true;
		// Characters are dropped unless a key press on this screen came just before them, or when
		// the event's own check fails.
		boolean fromThisScreen = keyPressedHere;
		keyPressedHere = false;
		if (!fromThisScreen || !character.method_74227()) return true;
		String typed = character.method_74226();

		Component typingInto = input.focused();
		if (typingInto != null && typingInto.capturesKeyboard()) {
			typingInto.charTyped(typed);
			return true;
		}
		if (libraryOpen && libraryFocused) {
			library.charTyped(typed);
			return true;
		}

		// With search unfocused, a pending widget bind, a focused widget or a blank character
		// stops typing from starting a search. A leading "/" only opens search and is not added to
		// the query.
		if (!searchFocused) {
			if (input.binding()) return true;
			if (input.focused() != null || typed.isBlank()) return true;
			searchFocused = true;
			searchPanel.state.open = true;
			if (typed.equals("/")) return true;
		}
		// The query is capped at 24 code points.
		if (query.codePointCount(0, query.length()) < 24) setQuery(query + typed);
		return true;
	}

	/**
	 * Releasing the opener key ends the swallowing of its presses.
	 */
	@Override
	public boolean method_16803(class_11908 key) {
		if (key.comp_4795() == preferences.guiKey.get()) openerHeld = false;
		return true;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	/**
	 * With animations off the menu leaves at once. Otherwise it records when closing began and
	 * render fades it out before leaving.
	 */
	@Override
	public void method_25419() {
		if (closing) return;
		if (!preferences.animations.get()) {
			leave();
			return;
		}
		closing = true;
		closeStartedAt = System.nanoTime();
		input.release();
	}

	/**
	 * Clears captured input, cancels any pending bind, and saves the configuration.
	 */
	@Override
	public void method_25432() {
		input.clear();
		bindingRow = null;
		engine.saveConfig();
	}
}
