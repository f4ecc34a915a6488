// Stand-in for Minecraft's ItemStack (class_1799): the host game is not available here.
package net.minecraft;

/**
 * Unlike the game's stack, this holds only an item and a count, with no components such as a name,
 * damage or enchantments.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((Void) null);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item.method_8389(); this.count = count; }
    private class_1799(Void empty) { item = null; }

    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7933(-amount); }

    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    public boolean method_31573(class_6862<class_1792> tag) { return method_7909().isIn(tag); }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
