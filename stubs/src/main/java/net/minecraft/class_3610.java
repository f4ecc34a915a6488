// Stand-in for Minecraft's FluidState (class_3610): the host game is not available here.
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610("empty");
    static final class_3610 WATER = new class_3610("water");
    static final class_3610 LAVA = new class_3610("lava");

    private final String fluid;

    private class_3610(String fluid) { this.fluid = fluid; }

    public boolean method_15769() { return this == EMPTY; }
    @Override public String toString() { return "Fluid{minecraft:" + fluid + "}"; }
}
