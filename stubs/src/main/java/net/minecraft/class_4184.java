// Stand-in for Minecraft's Camera (class_4184): the host game is not available here.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private boolean field_18718; // ready
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();
    protected boolean field_18719; // thirdPerson

    /** Places the camera at the focused entity's eyes, looking along its rotation. */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
            float tickProgress) {
        this.field_18718 = true;
        this.field_18719 = thirdPerson;
        if (focusedEntity != null) {
            method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
            class_243 eye = focusedEntity.method_33571();
            method_19327(eye.field_1352, eye.field_1351, eye.field_1350);
        }
    }

    protected void method_19327(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    /** Yaw 0 looks toward +Z, 90 toward -X; positive pitch looks down. The view looks along -Z of the rotation. */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        float rad = (float) Math.PI / 180F;
        rotation.rotationYXZ((float) Math.PI - yaw * rad, -pitch * rad, 0F);
    }

    public boolean method_19332() {
        return field_18718;
    }

    public Quaternionf method_23767() {
        return rotation;
    }

    public class_243 method_71156() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }
}
