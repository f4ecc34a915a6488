// Stand-in for Minecraft's RenderCommandQueue (class_11785): the host game is not available here.
package net.minecraft;

public interface class_11785 {
    /** submitLabel(matrices, nameLabelPos, y, label, notSneaking, light, squaredDistanceToCamera, cameraState). */
    void method_73482(class_4587 matrices, class_243 pos, int y, class_2561 label, boolean notSneaking, int light,
            double squaredDistance, class_12075 cameraState);
}
