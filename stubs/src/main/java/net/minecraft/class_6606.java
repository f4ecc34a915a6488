// Stand-in for Minecraft's LightData (class_6606), block light only: the host game is not available here.
package net.minecraft;

import java.util.BitSet;
import java.util.List;

/** Bit n stands for section (bottom section - 1 + n); the list holds one array per inited bit, in bit order. */
public class class_6606 {
    private final BitSet initedBlock;
    private final BitSet uninitedBlock;
    private final List<byte[]> blockNibbles;

    public class_6606(BitSet initedBlock, BitSet uninitedBlock, List<byte[]> blockNibbles) {
        this.initedBlock = initedBlock;
        this.uninitedBlock = uninitedBlock;
        this.blockNibbles = blockNibbles;
    }

    public BitSet method_38608() { return initedBlock; }
    public BitSet method_38609() { return uninitedBlock; }
    public List<byte[]> method_38610() { return blockNibbles; }
}
