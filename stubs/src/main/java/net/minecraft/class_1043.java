// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): the host game is not available here.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/** Holds an image; upload() copies it to the "GPU" copy that drawing reads, as the game's does. */
public class class_1043 extends class_1044 {
    private class_1011 image;
    private BufferedImage uploaded;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
        copy();
    }

    public void method_4526(class_1011 image) {
        if (this.image != null && this.image != image) this.image.close();
        this.image = image;
    }

    public void method_4524() {
        copy();
    }

    private void copy() {
        if (image == null || image.isClosed()) return;
        BufferedImage src = image.image();
        uploaded = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        uploaded.createGraphics().drawImage(src, 0, 0, null);
    }

    /** What was last uploaded, or null (the stand-in's own). */
    public BufferedImage uploaded() {
        return uploaded;
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
        uploaded = null;
    }
}
