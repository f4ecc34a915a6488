// Stand-in for Minecraft's StatusEffectInstance (class_1293): the host game is not available here.
package net.minecraft;

/** One active effect: its kind, the ticks left (-1 for infinite) and the amplifier (0 is level I). */
public class class_1293 {
    private final class_6880<class_1291> type;
    private final int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
}
