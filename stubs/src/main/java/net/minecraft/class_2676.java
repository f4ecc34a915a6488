// Stand-in for Minecraft's LightUpdateS2CPacket (class_2676): the host game is not available here.
package net.minecraft;

public class class_2676 implements class_2596<Object> {
    private final int chunkX, chunkZ;
    private final class_6606 data;

    public class_2676(int chunkX, int chunkZ, class_6606 data) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.data = data;
    }

    public int method_11558() { return chunkX; }
    public int method_11554() { return chunkZ; }
    public class_6606 method_38600() { return data; }
}
