package dev.fenrafen.gui.component;

/** A control that can hold the menu's focus: it takes keys, characters and mouse drags while focused. */
public interface Component {
	/** Whether typed keys and characters go to this control before the menu's own shortcuts. */
	default boolean capturesKeyboard() {
		return false;
	}

	/** Whether the control waits for a key or mouse code to bind. */
	default boolean listening() {
		return false;
	}

	default boolean key(int code) {
		return false;
	}

	default boolean charTyped(String text) {
		return false;
	}

	/** The pointer moved while the button that captured this control is held, in window coordinates. */
	default void drag(float x, float y) {
	}

	/** The button that captured this control was released. */
	default void release() {
	}

	/** The control lost the focus. */
	default void blur() {
	}
}
