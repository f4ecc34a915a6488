// Stand-in for Minecraft's BlockEntity (class_2586): the host game is not available here.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) {
        this.pos = pos.method_10062();
    }

    public class_2338 method_11016() { return pos; }
    public void method_31664(class_2680 state) { }
}
