// Stand-in for Minecraft's RespawnAnchorBlock (class_4969): the host game is not available here.
package net.minecraft;

public class class_4969 extends class_2248 {
    public static final class_2758 field_23153 = class_2758.method_11867("charges", 0, 4); // CHARGES

    public class_4969() { property(field_23153, 0); }
}
