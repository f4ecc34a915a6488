package dev.fenrafen.gui.component;

import dev.fenrafen.gui.BlockPickerScreen;
import dev.fenrafen.gui.ColorUtil;
import dev.fenrafen.gui.Gfx;
import dev.fenrafen.gui.GuiMotion;
import dev.fenrafen.gui.GuiPreferences;
import dev.fenrafen.gui.KeyNames;
import dev.fenrafen.gui.StudioDraw;
import dev.fenrafen.gui.Theme;
import dev.fenrafen.gui.Widgets;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.world.BlockEsp;
import dev.fenrafen.setting.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/** One setting's row in a settings window: a switch, slider, selector, colour picker or key bind. Coordinates are window-local. */
public abstract class SettingWidget implements Component {
	private static final float ROW = 30;

	protected final Setting<?> setting;
	private Module module;
	protected float x, y, w;
	protected float hover;
	private long lastFrame = System.nanoTime(), pressedAt = Long.MIN_VALUE;

	SettingWidget(Setting<?> setting) {
		this.setting = setting;
	}

	/** A widget for each of the module's settings, in order; those the module hides take no room. */
	public static List<SettingWidget> forModule(Module module) {
		ArrayList<SettingWidget> widgets = new ArrayList<>();
		for (Setting<?> setting : module.settings()) {
			SettingWidget widget = create(setting);
			widget.module = module;
			widgets.add(widget);
		}
		if (module instanceof BlockEsp esp) widgets.add(new PickerButton(esp));
		return widgets;
	}

	public static SettingWidget create(Setting<?> setting) {
		if (setting instanceof Setting.Bool bool) return new Switch(bool);
		if (setting instanceof Setting.Number || setting instanceof Setting.Decimal) return new Slider(setting);
		if (setting instanceof Setting.Mode mode) return new Selector(mode);
		if (setting instanceof Setting.Color color) return new Picker(color);
		if (setting instanceof Setting.Key key) return new Bind(key);
		throw new IllegalArgumentException("No widget for " + setting.getClass().getSimpleName());
	}

	protected boolean visible() {
		return module == null || module.showsSetting(setting);
	}

	public void bounds(int x, int y, int w) {
		this.x = x;
		this.y = y;
		this.w = w;
	}

	public float top() {
		return y;
	}

	public float height() {
		return visible() ? fullHeight() : 0;
	}

	protected float fullHeight() {
		return ROW;
	}

	public boolean hit(float lx, float ly) {
		return visible() && lx >= x && lx < x + w && ly >= y && ly < y + height();
	}

	public void press(float lx, float ly) {
		pressedAt = System.nanoTime();
	}

	/** Changes the value for a click and returns the control that should keep the focus, or null. */
	public abstract Component click(float lx, float ly, int button);

	public String description() {
		return setting.description();
	}

	protected String label() {
		return setting.label();
	}

	public void resetToDefault() {
		setting.reset();
		blur();
	}

	public void render(class_332 c, GuiPreferences preferences, int mx, int my, boolean focused) {
		if (!visible()) return;
		long now = System.nanoTime();
		float dt = Math.clamp((now - lastFrame) / 1e9f, 0, 0.1f);
		lastFrame = now;
		boolean animated = preferences.animations.get();
		float speed = preferences.animationSpeed.get();
		hover = animated ? GuiMotion.ease(hover, hit(mx, my) ? 1 : 0, dt, 18, speed) : hit(mx, my) ? 1 : 0;
		float flash = pressedAt == Long.MIN_VALUE || !animated ? 0 : Math.max(0, 1 - (now - pressedAt) / 3e8f * speed);
		int accent = preferences.accent();
		float h = height();
		int fill = GuiMotion.blend(0xFF1B1524, 0xFF241C2F, hover);
		StudioDraw.frame(c, x, y, w, h, 8, focused ? Theme.alpha(accent, 160) : 0xFF2B2136,
				GuiMotion.blend(fill, Theme.mix(fill, accent, 0.25f), flash));
		StudioDraw.text(c, label(), x + 12, y + ROW / 2 + 0.5f, 0xFFE9DEF0, 11.5f);
		draw(c, accent, mx, my, focused, dt, animated ? speed : 0);
	}

	/** Draws the control; speed 0 means no animation. */
	protected abstract void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed);

	protected static float ease(float current, float target, float dt, float speed) {
		return speed == 0 ? target : GuiMotion.ease(current, target, dt, 16, speed);
	}

	protected float valueRight(String text, float size) {
		return x + w - 12 - StudioDraw.width(text, size);
	}

	/** Opens the Block ESP's block picker; the picker returns to the screen it was opened from. */
	private static final class PickerButton extends SettingWidget {
		private final BlockEsp esp;

		PickerButton(BlockEsp esp) {
			super(null);
			this.esp = esp;
		}

		@Override
		protected String label() {
			return "Blocks";
		}

		@Override
		public String description() {
			return "Pick the blocks to highlight and the colour of each.";
		}

		@Override
		public void resetToDefault() {
		}

		@Override
		public Component click(float lx, float ly, int button) {
			if (button == 0) {
				class_310 client = class_310.method_1551();
				client.method_1507(new BlockPickerScreen(client.field_1755, esp));
			}
			return null;
		}

		@Override
		protected void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed) {
			String text = esp.selectionSnapshot().size() + " picked  \u203A";
			float chipW = StudioDraw.width(text, 11) + 16, chipX = x + w - 10 - chipW;
			StudioDraw.round(c, chipX, y + 5, chipW, 20, 6, Theme.mix(0xFF2A2233, accent, 0.18f + 0.2f * hover));
			StudioDraw.text(c, text, chipX + 8, y + ROW / 2 + 0.5f, 0xFFFFFFFF, 11);
		}
	}

	private static final class Switch extends SettingWidget {
		private final Setting.Bool bool;
		private float knob;

		Switch(Setting.Bool bool) {
			super(bool);
			this.bool = bool;
			knob = bool.get() ? 1 : 0;
		}

		@Override
		public Component click(float lx, float ly, int button) {
			if (button == 0) bool.set(!bool.get());
			return null;
		}

		@Override
		protected void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed) {
			knob = ease(knob, bool.get() ? 1 : 0, dt, speed);
			Widgets.toggle(c, x + w - 52, y + 3, accent, knob, knob, hover);
		}
	}

	private static final class Slider extends SettingWidget {
		private final double min, max, step;
		private float shown = Float.NaN;

		Slider(Setting<?> setting) {
			super(setting);
			if (setting instanceof Setting.Number number) {
				min = number.min();
				max = number.max();
				step = number.step();
			}
			else {
				Setting.Decimal decimal = (Setting.Decimal) setting;
				min = decimal.min();
				max = decimal.max();
				step = decimal.step();
			}
		}

		private double value() {
			return ((java.lang.Number) setting.get()).doubleValue();
		}

		private float trackX() {
			return x + 12;
		}

		private float trackW() {
			return w - 24;
		}

		private void setFrom(float lx) {
			double t = Math.clamp((lx - trackX()) / trackW(), 0, 1);
			double v = min + Math.round((max - min) * t / step) * step;
			v = Math.clamp(Math.round(v * 1e6) / 1e6, min, max);
			if (setting instanceof Setting.Number number) number.set(v);
			else ((Setting.Decimal) setting).set((float) v);
		}

		@Override
		protected float fullHeight() {
			return 42;
		}

		@Override
		public Component click(float lx, float ly, int button) {
			if (button != 0) return null;
			setFrom(lx);
			return this;
		}

		@Override
		public void drag(float lx, float ly) {
			setFrom(lx);
		}

		@Override
		protected void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed) {
			float target = (float) ((value() - min) / (max - min));
			shown = Float.isNaN(shown) ? target : ease(shown, target, dt, speed * 1.5f);
			String text = format(value(), step);
			StudioDraw.text(c, text, valueRight(text, 11.5f), y + ROW / 2 + 0.5f, Theme.lighten(accent, 0.45f), 11.5f);
			float ty = y + ROW;
			StudioDraw.round(c, trackX(), ty - 2, trackW(), 4, 2, 0xFF2E2539);
			StudioDraw.round(c, trackX(), ty - 2, trackW() * shown, 4, 2, accent);
			float kx = trackX() + trackW() * shown;
			Gfx.circle(c, kx, ty + 0.5f, 6.5f, 0x40000000);
			Gfx.circle(c, kx, ty, 5.5f + hover, 0xFFFFFFFF);
		}

		static String format(double v, double step) {
			if (step >= 1 && v == Math.rint(v)) return Long.toString(Math.round(v));
			int decimals = Math.max(1, (int) Math.ceil(-Math.log10(step) - 1e-9));
			return String.format(Locale.ROOT, "%." + decimals + "f", v);
		}
	}

	private static final class Selector extends SettingWidget {
		private final Setting.Mode mode;

		Selector(Setting.Mode mode) {
			super(mode);
			this.mode = mode;
		}

		@Override
		public Component click(float lx, float ly, int button) {
			List<String> options = mode.options();
			int step = button == 1 ? options.size() - 1 : button == 0 ? 1 : 0;
			mode.set(options.get((options.indexOf(mode.get()) + step) % options.size()));
			return null;
		}

		@Override
		protected void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed) {
			String value = mode.get();
			float pillW = StudioDraw.width(value, 11) + 30, pillX = x + w - 10 - pillW;
			StudioDraw.round(c, pillX, y + 5, pillW, 20, 6, Theme.mix(0xFF2A2233, accent, 0.18f + 0.2f * hover));
			StudioDraw.text(c, "\u2039", pillX + 6, y + ROW / 2, 0xFF9A8AA8, 11);
			StudioDraw.text(c, value, pillX + 15, y + ROW / 2 + 0.5f, 0xFFFFFFFF, 11);
			StudioDraw.text(c, "\u203A", pillX + pillW - 10, y + ROW / 2, 0xFF9A8AA8, 11);
		}
	}

	private static final class Picker extends SettingWidget {
		private static final String[] BARS = {"Hue", "Saturation", "Brightness"};
		private final Setting.Color color;
		private final float[] hsv = new float[3];
		private int synced;
		private boolean expanded;
		private int dragging = -1;
		private float open;

		Picker(Setting.Color color) {
			super(color);
			this.color = color;
			load(color.get());
		}

		private void sync() {
			if (color.get() != synced) load(color.get());
		}

		private void load(int argb) {
			synced = argb;
			float s = ColorUtil.saturationOf(argb), v = ColorUtil.brightnessOf(argb);
			if (s > 0 && v > 0) hsv[0] = ColorUtil.hueOf(argb);
			if (v > 0) hsv[1] = s;
			hsv[2] = v;
		}

		private float barY(int bar) {
			return y + ROW + 6 + bar * 17;
		}

		@Override
		protected float fullHeight() {
			return expanded ? ROW + 3 * 17 + 8 : ROW;
		}

		private void setBar(int bar, float lx) {
			sync();
			hsv[bar] = Math.clamp((lx - (x + 84)) / (w - 96), 0f, 1f);
			synced = ColorUtil.fromHsv(hsv[0], hsv[1], hsv[2], color.get() >>> 24);
			color.set(synced);
		}

		@Override
		public Component click(float lx, float ly, int button) {
			if (button != 0) return null;
			if (ly < y + ROW) {
				expanded = !expanded;
				return null;
			}
			dragging = Math.clamp((int) ((ly - (y + ROW + 2)) / 17), 0, 2);
			setBar(dragging, lx);
			return this;
		}

		@Override
		public void drag(float lx, float ly) {
			if (dragging >= 0) setBar(dragging, lx);
		}

		@Override
		public void release() {
			dragging = -1;
		}

		@Override
		protected void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed) {
			sync();
			int argb = color.get() | 0xFF000000;
			String hex = String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
			StudioDraw.frame(c, x + w - 42, y + 7, 30, 16, 5, Theme.lighten(argb, 0.3f), argb);
			StudioDraw.text(c, hex, x + w - 50 - StudioDraw.width(hex, 11), y + ROW / 2 + 0.5f, 0xFF9A8AA8, 11);
			open = ease(open, expanded ? 1 : 0, dt, speed);
			if (!expanded) return;
			float bx = x + 84, bw = w - 96, base = Gfx.alpha;
			Gfx.alpha = base * open;
			for (int bar = 0; bar < 3; bar++) {
				float by = barY(bar);
				StudioDraw.text(c, BARS[bar], x + 14, by + 4, 0xFF9A8AA8, 11);
				if (bar == 0) {
					for (int i = 0; i < 6; i++) {
						StudioDraw.round(c, bx + bw * i / 6, by, bw / 6 + 0.5f, 8, 0, ColorUtil.fromHsv(i / 6f, 1, 1, 255));
						Gfx.fade(c, bx + bw * i / 6, by, bw / 6 + 0.5f, 8, ColorUtil.fromHsv((i + 1) / 6f, 1, 1, 255), false);
					}
				}
				else {
					StudioDraw.round(c, bx, by, bw, 8, 0, bar == 1 ? ColorUtil.fromHsv(hsv[0], 0, hsv[2], 255) : 0xFF000000);
					Gfx.fade(c, bx, by, bw, 8, bar == 1 ? ColorUtil.fromHsv(hsv[0], 1, hsv[2], 255)
							: ColorUtil.fromHsv(hsv[0], hsv[1], 1, 255), false);
				}
				float kx = bx + bw * hsv[bar];
				Gfx.circle(c, kx, by + 4, 5.5f, 0xFFFFFFFF);
				Gfx.circle(c, kx, by + 4, 3.5f, bar == 0 ? ColorUtil.fromHsv(hsv[0], 1, 1, 255) : argb);
			}
			Gfx.alpha = base;
		}
	}

	private static final class Bind extends SettingWidget {
		private final Setting.Key key;
		private boolean listening;

		Bind(Setting.Key key) {
			super(key);
			this.key = key;
		}

		@Override
		public boolean listening() {
			return listening;
		}

		@Override
		public Component click(float lx, float ly, int button) {
			if (button != 0) return null;
			listening = !listening;
			return this;
		}

		/** The next key or bindable mouse code becomes the value; Esc cancels. */
		@Override
		public boolean key(int code) {
			if (!listening) return false;
			if (code != GLFW.GLFW_KEY_ESCAPE) key.set(code);
			listening = false;
			return true;
		}

		@Override
		public void blur() {
			listening = false;
		}

		@Override
		protected void draw(class_332 c, int accent, int mx, int my, boolean focused, float dt, float speed) {
			String name = listening ? "Press a key\u2026" : KeyNames.name(key.get());
			float chipW = StudioDraw.width(name, 11) + 16, chipX = x + w - 10 - chipW;
			float pulse = listening ? 0.5f + 0.5f * (float) Math.sin(System.nanoTime() * 6e-9) : 0;
			StudioDraw.round(c, chipX, y + 5, chipW, 20, 6,
					listening ? Theme.mix(0xFF2A2233, accent, 0.35f + 0.3f * pulse) : Theme.mix(0xFF2A2233, accent, 0.15f * hover));
			StudioDraw.text(c, name, chipX + 8, y + ROW / 2 + 0.5f, 0xFFFFFFFF, 11);
		}
	}
}
