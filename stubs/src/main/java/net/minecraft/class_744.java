// Stand-in for Minecraft's Input (class_744): the host game is not available here.
package net.minecraft;

/** A player's movement input for one tick. */
public class class_744 {
    public class_10185 field_54155 = class_10185.field_54098; // playerInput
    public class_241 field_55868 = class_241.field_1340; // movementVector

    public class_744() { }

    public void method_3129() { }
}
