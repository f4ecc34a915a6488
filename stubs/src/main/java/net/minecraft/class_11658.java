// Stand-in for Minecraft's WorldRenderState (class_11658): the host game is not available here.
package net.minecraft;

public class class_11658 {
    public class_12075 field_63082 = new class_12075(); // cameraRenderState
}
