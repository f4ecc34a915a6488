// Stand-in for Minecraft's MatrixStack (class_4587, with its Entry class_4665): the host game is not available here.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().positionMatrix.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.peek();
        e.positionMatrix.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) e.normalMatrix.scale(-1);
        } else {
            // Unlike Minecraft, which also scales these reciprocals by the inverse cube root of
            // their product to keep normals unit length, this stub applies the bare reciprocals.
            e.normalMatrix.scale(1 / x, 1 / y, 1 / z);
        }
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
    }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack is empty");
        stack.pop();
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public static final class class_4665 {
        final Matrix4f positionMatrix;
        final Matrix3f normalMatrix;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
