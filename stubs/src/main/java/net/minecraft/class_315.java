// Stand-in for Minecraft's GameOptions (class_315): the host game is not available here.
package net.minecraft;

/** The options the mod reads: the hidden-HUD flag and the movement key bindings (default WASD keys). */
public class class_315 {
    public boolean field_1842; // hudHidden
    public final class_304 field_1894 = new class_304("key.forward", 87);
    public final class_304 field_1881 = new class_304("key.back", 83);
    public final class_304 field_1913 = new class_304("key.left", 65);
    public final class_304 field_1849 = new class_304("key.right", 68);
    public final class_304 field_1903 = new class_304("key.jump", 32);
    public final class_304 field_1832 = new class_304("key.sneak", 340);
    public final class_304 field_1867 = new class_304("key.sprint", 341);
    public final class_304[] allKeys = {field_1894, field_1881, field_1913, field_1849, field_1903, field_1832, field_1867};
}
