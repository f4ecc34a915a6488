// Stand-in for Minecraft's GameRenderer (class_757): the host game is not available here.
package net.minecraft;

import org.joml.Matrix4f;

/** Non-final: tests use a subclass that implements the GameRendererInvoker mixin interface. */
public class class_757 {
    /** Far plane: 16 chunks of view distance, times four, as the game uses. */
    private static final float FAR_PLANE = 16 * 16 * 4F;

    private final class_310 client;
    private final class_4184 camera;
    /** How many times the hand was drawn. */
    public int handsDrawn;

    public class_757(class_310 client) {
        this(client, new class_4184());
    }

    /** With the host's own camera (a subclass doing what the camera mixin does). */
    public class_757(class_310 client, class_4184 camera) {
        this.client = client;
        this.camera = camera;
    }

    public class_4184 method_19418() {
        return camera;
    }

    /** A perspective projection at the given vertical fov (degrees) and the window's aspect. */
    public Matrix4f method_22973(float fovDegrees) {
        class_310 c = client != null ? client : class_310.method_1551();
        float aspect = 16F / 9F;
        if (c != null && c.method_22683() != null) {
            class_1041 w = c.method_22683();
            if (w.method_4506() > 0) aspect = (float) w.method_4489() / w.method_4506();
        }
        return new Matrix4f().perspective(fovDegrees * (float) Math.PI / 180F, aspect, 0.05F, FAR_PLANE);
    }

    /** getFov: the default 70 degrees (no fov option or effects in the stand-in). Private in the game. */
    protected float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        return 70F;
    }

    /** tiltViewWhenHurt: stand-in entities are never hurt, so the view is not tilted. Private in the game. */
    protected void method_3198(class_4587 matrices, float tickProgress) {
    }

    /** bobView: stand-in players have no walk stride, so the view does not bob. Private in the game. */
    protected void method_3186(class_4587 matrices, float tickProgress) {
    }

    /** renderHand: the stand-in only counts it. Private in the game. */
    protected void method_3172(float tickProgress, boolean sleeping, Matrix4f positionMatrix) {
        handsDrawn++;
    }
}
