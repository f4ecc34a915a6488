// Stand-in for Minecraft's HandledScreen (class_465): the host game is not available here.
package net.minecraft;

/** A container screen: draws its slots as squares and tracks the slot under the mouse. */
public abstract class class_465<T extends class_1703> extends class_437 {
    private static final int BACKGROUND_W = 176, BACKGROUND_H = 166;
    private final T handler;
    protected class_1735 field_2787; // focusedSlot
    protected int field_2776, field_2800; // x, y: the background's top left

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() { return handler; }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - BACKGROUND_W) / 2;
        field_2800 = (field_22790 - BACKGROUND_H) / 2;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int left = field_2776, top = field_2800;
        context.method_25294(left, top, left + BACKGROUND_W, top + BACKGROUND_H, 0xFFC6C6C6);
        field_2787 = null;
        for (class_1735 slot : handler.field_7761) {
            int x = left + slot.field_7873, y = top + slot.field_7872;
            boolean over = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
            if (over) field_2787 = slot;
            context.method_25294(x, y, x + 16, y + 16, over ? 0xFFA0A0A0 : 0xFF8B8B8B);
        }
    }
}
