// Stand-in for Minecraft's RenderTickCounter (class_9779): the host game is not available here.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);

    /** A counter fixed at one tick progress (the stand-in's own). */
    final class Constant implements class_9779 {
        private final float tickProgress;

        public Constant(float tickProgress) {
            this.tickProgress = tickProgress;
        }

        @Override
        public float method_60637(boolean ignoreFreeze) {
            return tickProgress;
        }
    }
}
