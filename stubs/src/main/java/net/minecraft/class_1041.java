// Stand-in for Minecraft's Window (class_1041): the host game is not available here.
package net.minecraft;

/** No real window: a handle, a framebuffer size and a GUI scale factor. */
public class class_1041 {
    private final long handle;
    private int width = 1280;
    private int height = 720;
    private double scaleFactor = 2;

    public class_1041(long handle) {
        this.handle = handle;
    }

    public class_1041() {
        this(1L);
    }

    public long method_4490() { return handle; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
    public double method_4495() { return scaleFactor; }
    public int method_4486() { return (int) Math.ceil(width / scaleFactor); }
    public int method_4502() { return (int) Math.ceil(height / scaleFactor); }
}
