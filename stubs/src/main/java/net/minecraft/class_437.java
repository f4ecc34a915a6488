// Stand-in for Minecraft's Screen (class_437): the host game is not available here.
package net.minecraft;

/** A full-window GUI screen. The host draws it with renderBackground, then render. */
public abstract class class_437 {
    public int field_22789; // width
    public int field_22790; // height
    protected class_310 field_22787; // client

    protected class_437(class_2561 title) {
    }

    /** init(client, width, height): called by setScreen with the scaled window size. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() { }

    public boolean method_25421() { return true; }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22787 != null && field_22787.field_1687 == null) method_57728(context, delta);
        else context.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { }

    /** renderPanoramaBackground: a plain dark backdrop stands in for the title panorama. */
    protected void method_57728(class_332 context, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF14121C);
    }

    /** applyBlur: the stand-in does not blur. */
    protected void method_57734(class_332 context) { }

    public boolean method_25402(class_11909 click, boolean doubled) { return false; }
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) { return false; }
    public boolean method_25406(class_11909 click) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != 256) return false;
        method_25419();
        return true;
    }

    public boolean method_16803(class_11908 input) { return false; }
    public boolean method_25400(class_11905 input) { return false; }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() { }
}
