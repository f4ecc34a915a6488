// Stand-in for Minecraft's NativeImage (class_1011): the host game is not available here.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private BufferedImage image;

    /** Wraps pixels (the stand-in's own). */
    public class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        // Decodes with ImageIO into a BufferedImage, while the game decodes into native memory
        // with STB image.
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Could not load image: unsupported format");
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.createGraphics().drawImage(read, 0, 0, null);
        return new class_1011(argb);
    }

    /** The pixels (the stand-in's own). */
    public BufferedImage image() {
        if (image == null) throw new IllegalStateException("Image is not allocated.");
        return image;
    }

    public boolean isClosed() {
        return image == null;
    }

    @Override
    public void close() {
        image = null;
    }
}
