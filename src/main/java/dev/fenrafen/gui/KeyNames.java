package dev.fenrafen.gui;

import org.lwjgl.glfw.GLFW;

/** Names of key codes; mouse buttons share the code space above the keyboard's (GLFW keys end at 348). */
public final class KeyNames {
	private static final int MOUSE = 1000;

	private KeyNames() {
	}

	/** The bind code of a GLFW mouse button. */
	public static int mouse(int glfwButton) {
		return MOUSE + glfwButton;
	}

	public static boolean isMouse(int code) {
		return code >= MOUSE && code <= MOUSE + GLFW.GLFW_MOUSE_BUTTON_LAST;
	}

	/** The middle and side buttons; left and right stay with the game. */
	public static boolean bindableMouseButton(int glfwButton) {
		return glfwButton >= GLFW.GLFW_MOUSE_BUTTON_MIDDLE && glfwButton <= GLFW.GLFW_MOUSE_BUTTON_LAST;
	}

	public static String name(int code) {
		if (code < 0) return "None";
		if (isMouse(code))
			return code == mouse(GLFW.GLFW_MOUSE_BUTTON_MIDDLE) ? "Middle Mouse" : "Mouse " + (code - MOUSE + 1);
		if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9)
			return String.valueOf((char) code);
		if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) return "F" + (code - GLFW.GLFW_KEY_F1 + 1);
		if (code >= GLFW.GLFW_KEY_KP_0 && code <= GLFW.GLFW_KEY_KP_9) return "Numpad " + (code - GLFW.GLFW_KEY_KP_0);
		return switch (code) {
			case GLFW.GLFW_KEY_SPACE -> "Space";
			case GLFW.GLFW_KEY_APOSTROPHE -> "'";
			case GLFW.GLFW_KEY_COMMA -> ",";
			case GLFW.GLFW_KEY_MINUS -> "-";
			case GLFW.GLFW_KEY_PERIOD -> ".";
			case GLFW.GLFW_KEY_SLASH -> "/";
			case GLFW.GLFW_KEY_SEMICOLON -> ";";
			case GLFW.GLFW_KEY_EQUAL -> "=";
			case GLFW.GLFW_KEY_LEFT_BRACKET -> "[";
			case GLFW.GLFW_KEY_BACKSLASH -> "\\";
			case GLFW.GLFW_KEY_RIGHT_BRACKET -> "]";
			case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
			case GLFW.GLFW_KEY_ESCAPE -> "Escape";
			case GLFW.GLFW_KEY_ENTER -> "Enter";
			case GLFW.GLFW_KEY_TAB -> "Tab";
			case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
			case GLFW.GLFW_KEY_INSERT -> "Insert";
			case GLFW.GLFW_KEY_DELETE -> "Delete";
			case GLFW.GLFW_KEY_RIGHT -> "Right";
			case GLFW.GLFW_KEY_LEFT -> "Left";
			case GLFW.GLFW_KEY_DOWN -> "Down";
			case GLFW.GLFW_KEY_UP -> "Up";
			case GLFW.GLFW_KEY_PAGE_UP -> "Page Up";
			case GLFW.GLFW_KEY_PAGE_DOWN -> "Page Down";
			case GLFW.GLFW_KEY_HOME -> "Home";
			case GLFW.GLFW_KEY_END -> "End";
			case GLFW.GLFW_KEY_CAPS_LOCK -> "Caps Lock";
			case GLFW.GLFW_KEY_SCROLL_LOCK -> "Scroll Lock";
			case GLFW.GLFW_KEY_NUM_LOCK -> "Num Lock";
			case GLFW.GLFW_KEY_PRINT_SCREEN -> "Print Screen";
			case GLFW.GLFW_KEY_PAUSE -> "Pause";
			case GLFW.GLFW_KEY_KP_DECIMAL -> "Numpad .";
			case GLFW.GLFW_KEY_KP_DIVIDE -> "Numpad /";
			case GLFW.GLFW_KEY_KP_MULTIPLY -> "Numpad *";
			case GLFW.GLFW_KEY_KP_SUBTRACT -> "Numpad -";
			case GLFW.GLFW_KEY_KP_ADD -> "Numpad +";
			case GLFW.GLFW_KEY_KP_ENTER -> "Numpad Enter";
			case GLFW.GLFW_KEY_KP_EQUAL -> "Numpad =";
			case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
			case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Ctrl";
			case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
			case GLFW.GLFW_KEY_LEFT_SUPER -> "Left Super";
			case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
			case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
			case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
			case GLFW.GLFW_KEY_RIGHT_SUPER -> "Right Super";
			case GLFW.GLFW_KEY_MENU -> "Menu";
			default -> "Key " + code;
		};
	}
}
