// Stand-in for Minecraft's Cursor (class_11875): the host game is not available here.
package net.minecraft;

/** A mouse pointer shape, known by its name. */
public final class class_11875 {
    private final String name;

    public class_11875(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
