// Stand-in for Minecraft's InGameHud (class_329): the host game is not available here.
package net.minecraft;

/** The in-game HUD. Fabric's HUD elements (the mod's HUD) are drawn by the host through HudElementRegistry. */
public class class_329 {
    private final class_310 client;

    public class_329(class_310 client) {
        this.client = client;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (client.field_1690.field_1842) return;
        method_1765(context, tickCounter);
    }

    /** renderStatusEffectOverlay: the game draws icons top-right; the stand-in writes each effect's name there. */
    protected void method_1765(class_332 context, class_9779 tickCounter) {
        if (client.field_1724 == null) return;
        int y = 2;
        for (class_1293 effect : client.field_1724.method_6026()) {
            String name = effect.method_5579().comp_349().method_5560().getString();
            context.method_51433(client.field_1772, name, context.method_51421() - 2 - client.field_1772.method_1727(name), y, 0xFFFFFFFF, true);
            y += 12;
        }
    }
}
