// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (class_2622): the host game is not available here.
package net.minecraft;

public class class_2622 implements class_2596<Object> {
    private final class_2338 pos;
    private final class_2591<?> type;
    private final class_2487 nbt;

    public class_2622(class_2338 pos, class_2591<?> type, class_2487 nbt) {
        this.pos = pos;
        this.type = type;
        this.nbt = nbt;
    }

    public class_2338 method_11293() { return pos; }
    public class_2591<?> method_11291() { return type; }
    public class_2487 method_11290() { return nbt; }
}
