package dev.fenrafen.gui;

import dev.fenrafen.gui.component.Component;

/** Which control of the settings window has the focus, and whether the mouse is dragging it. */
public final class InputRouter {
	private Component focused;
	private boolean dragging;

	/** Focuses the control a click returned (null drops the focus) and lets it follow the pointer until release. */
	public void capture(Component component) {
		if (focused != null && focused != component) focused.blur();
		focused = component;
		dragging = component != null;
	}

	public Component focused() {
		return focused;
	}

	public boolean binding() {
		return focused != null && focused.listening();
	}

	public void key(int code) {
		if (focused != null) focused.key(code);
	}

	public void drag(float x, float y) {
		if (dragging && focused != null) focused.drag(x, y);
	}

	/** Ends a drag; the focus stays. */
	public void release() {
		if (dragging && focused != null) focused.release();
		dragging = false;
	}

	/** Ends a drag and drops the focus, with any bind that was waiting for a key. */
	public void clear() {
		release();
		if (focused != null) focused.blur();
		focused = null;
	}
}
