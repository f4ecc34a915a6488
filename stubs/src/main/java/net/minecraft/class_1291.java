// Stand-in for Minecraft's StatusEffect (class_1291): the host game is not available here.
package net.minecraft;

/** A kind of status effect, known here by its display name. */
public class class_1291 {
    private final class_2561 name;

    public class_1291(String name) {
        this.name = class_2561.method_43470(name);
    }

    public class_2561 method_5560() { return name; }
}
