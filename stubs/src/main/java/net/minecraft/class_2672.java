// Stand-in for Minecraft's ChunkDataS2CPacket (class_2672): the host game is not available here.
package net.minecraft;

public class class_2672 implements class_2596<Object> {
    private final int chunkX, chunkZ;
    private final class_6603 chunkData;
    private final class_6606 lightData;

    /**
     * Takes coordinates and data directly; Minecraft's constructor builds them from a chunk.
     */
    public class_2672(int chunkX, int chunkZ, class_6603 chunkData, class_6606 lightData) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.chunkData = chunkData;
        this.lightData = lightData;
    }

    public int method_11523() { return chunkX; }
    public int method_11524() { return chunkZ; }
    public class_6603 method_38598() { return chunkData; }
    public class_6606 method_38599() { return lightData; }
}
