package dev.fenrafen.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_332;

/** Toasts stacked in the bottom-right corner, each shown for its own number of seconds. */
public final class Notifications {
	private static final int MAX = 20;
	private static final float W_MIN = 130, H = 36, GAP = 6, MARGIN = 8, SLIDE = 0.25f;
	private static final List<Toast> LIVE = new ArrayList<>();

	private record Toast(String title, String sub, String icon, class_1799 item, int argb, float seconds, long born) {
		float age(long now) {
			return (now - born) / 1e9f;
		}
	}

	private Notifications() {
	}

	/** Queues a toast; icon and item may be null (an item wins over an icon). */
	public static void push(String title, String sub, String icon, class_1799 item, int argb, float seconds) {
		LIVE.add(new Toast(title == null ? "" : title, sub == null ? "" : sub, icon, item, argb, seconds,
				System.nanoTime()));
		if (LIVE.size() > MAX) LIVE.remove(0);
	}

	/** Draws the live toasts, newest at the bottom, and drops the expired ones. */
	public static void render(class_332 c) {
		long now = System.nanoTime();
		LIVE.removeIf(t -> t.age(now) >= t.seconds());
		if (LIVE.isEmpty()) return;
		Runnable restore = Gfx.saveState();
		try {
			Gfx.reset();
			float right = c.method_51421() - MARGIN;
			float y = c.method_51443() - MARGIN;
			for (int i = LIVE.size() - 1; i >= 0 && y > 0; i--) {
				Toast t = LIVE.get(i);
				float age = t.age(now);
				float shownPart = Math.min(GuiMotion.outCubic(age / SLIDE), GuiMotion.outCubic((t.seconds() - age) / SLIDE));
				float w = Math.max(W_MIN, Math.max(StudioDraw.width(t.title(), 12), StudioDraw.width(t.sub(), 11)) + 50);
				y -= (H + GAP) * shownPart;
				Gfx.alpha = shownPart;
				card(c, t, right - w + (1 - shownPart) * (w + MARGIN), y, w, 1 - age / t.seconds());
			}
		}
		finally {
			restore.run();
		}
	}

	private static void card(class_332 c, Toast t, float x, float y, float w, float left) {
		int accent = t.argb() | 0xFF000000;
		Gfx.shadow(c, x, y, w, H, 10, 3, 2.5f, 0x12);
		StudioDraw.frame(c, x, y, w, H, 10, Theme.mix(0xFF41304C, accent, 0.55f), 0xFF16111D);
		StudioDraw.round(c, x + 7, y + 7, 22, 22, 11, Theme.mix(0xFF352A43, accent, 0.25f));
		if (t.item() != null) Gfx.item(c, t.item(), x + 10, y + 10, 16);
		else if (t.icon() != null) Gfx.icon(c, t.icon(), x + 18, y + 18, 12, Theme.lighten(accent, 0.35f));
		StudioDraw.text(c, t.title(), x + 37, y + 13, 0xFFFFFFFF, 12);
		StudioDraw.text(c, t.sub(), x + 37, y + 26, Theme.lighten(accent, 0.45f), 11);
		StudioDraw.round(c, x + 10, y + H - 2, (w - 20) * Math.clamp(left, 0f, 1f), 1, 0, Theme.alpha(accent, 150));
	}
}
