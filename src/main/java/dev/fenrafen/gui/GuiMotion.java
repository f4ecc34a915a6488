package dev.fenrafen.gui;

/** Easing curves and frame-rate independent approach. */
public final class GuiMotion {
	private GuiMotion() {
	}

	/** An ARGB lerp that includes alpha; t is clamped to [0, 1]. */
	public static int blend(int a, int b, float t) {
		return Theme.mix(a, b, t);
	}

	/** Moves cur toward target by the share that rate * speed covers in dt seconds. */
	public static float ease(float cur, float target, float dt, float rate, float speed) {
		float next = cur + (target - cur) * (1f - (float) Math.exp(-rate * speed * dt));
		return Math.abs(target - next) < 1e-3f ? target : next;
	}

	public static float outCubic(float t) {
		float u = 1f - Math.clamp(t, 0f, 1f);
		return 1f - u * u * u;
	}

	/** Overshoots a little past 1 before settling; t is clamped to [0, 1]. */
	public static float outBack(float t) {
		float u = Math.clamp(t, 0f, 1f) - 1f;
		float c = 1.70158f;
		return 1f + (c + 1f) * u * u * u + c * u * u;
	}
}
