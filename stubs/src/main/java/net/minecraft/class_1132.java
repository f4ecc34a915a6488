// Stand-in for Minecraft's IntegratedServer (class_1132): the host game is not available here.
package net.minecraft;

public class class_1132 {
    private final class_5219 saveProperties;

    public class_1132(String levelName) {
        this.saveProperties = () -> levelName;
    }

    public class_5219 method_27728() { return saveProperties; }
}
