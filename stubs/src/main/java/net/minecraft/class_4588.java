// Stand-in for Minecraft's VertexConsumer (class_4588): the host game is not available here.
package net.minecraft;

import org.joml.Vector3f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_39415(int argb);

    class_4588 method_22914(float x, float y, float z);

    class_4588 method_75298(float width);

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f v = entry.method_23761().transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }
}
