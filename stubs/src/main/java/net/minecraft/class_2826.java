// Stand-in for Minecraft's ChunkSection (class_2826): the host game is not available here.
package net.minecraft;

import java.util.function.Predicate;

/** 16x16x16 block states, index y<<8 | z<<4 | x; null cells are air. */
public class class_2826 {
    private class_2680[] states;
    private int nonAir;

    private static class_2680 air() { return class_2246.field_10124.method_9564(); }

    public boolean method_38292() { return nonAir == 0; }

    public class_2680 method_12254(int x, int y, int z) {
        class_2680 state = states == null ? null : states[y << 8 | z << 4 | x];
        return state == null ? air() : state;
    }

    /** Sets a cell and returns the state it held. */
    public class_2680 method_12256(int x, int y, int z, class_2680 state) {
        if (states == null) states = new class_2680[4096];
        int i = y << 8 | z << 4 | x;
        class_2680 old = states[i];
        boolean isAir = state.method_26215();
        states[i] = isAir ? null : state;
        nonAir += (isAir ? 0 : 1) - (old == null ? 0 : 1);
        return old == null ? air() : old;
    }

    public boolean method_19523(Predicate<class_2680> predicate) {
        if (nonAir < 4096 && predicate.test(air())) return true;
        if (states == null) return false;
        class_2680 last = null;
        for (class_2680 state : states) {
            if (state == null || state == last) continue;
            last = state;
            if (predicate.test(state)) return true;
        }
        return false;
    }
}
