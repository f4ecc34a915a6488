// Stand-in for Minecraft's ChunkNibbleArray (class_2804): the host game is not available here.
package net.minecraft;

/** 4096 four-bit values in 2048 bytes, index y<<8 | z<<4 | x, the even index in the low nibble. */
public class class_2804 {
    private byte[] bytes;

    public class_2804() {
    }

    public class_2804(byte[] bytes) {
        if (bytes.length != 2048) throw new IllegalArgumentException("nibble array of " + bytes.length + " bytes");
        this.bytes = bytes;
    }

    public int method_12139(int x, int y, int z) {
        if (bytes == null) return 0;
        int i = y << 8 | z << 4 | x;
        int b = bytes[i >> 1] & 0xFF;
        return (i & 1) == 0 ? b & 0xF : b >>> 4;
    }

    public boolean method_12146() { return bytes == null; }

    public byte[] method_12137() {
        if (bytes == null) bytes = new byte[2048];
        return bytes;
    }
}
