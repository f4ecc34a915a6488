// Stand-in for Minecraft's CameraRenderState (class_12075): the host game is not available here.
package net.minecraft;

public class class_12075 {
    public class_243 field_63078; // pos
    public boolean field_63079; // initialized
}
