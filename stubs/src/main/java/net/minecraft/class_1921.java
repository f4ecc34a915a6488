// Stand-in for Minecraft's RenderLayer (class_1921): the host game is not available here.
package net.minecraft;

public final class class_1921 {
    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    /**
     * of(String, RenderSetup). Private in the game and reached through the RenderLayerAccessor
     * invoker; public here because the stand-in applies no mixins.
     */
    public static class_1921 method_75940(String name, class_12247 setup) {
        return new class_1921(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
