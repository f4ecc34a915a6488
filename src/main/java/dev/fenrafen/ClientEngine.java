package dev.fenrafen;

import dev.fenrafen.config.SettingsStore;
import dev.fenrafen.gui.GuiPreferences;
import dev.fenrafen.gui.Notifications;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.ModuleManager;
import dev.fenrafen.module.render.MediaHud;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The running client: modules, interface preferences, the config and input from the game's hooks. */
public final class ClientEngine {
    public static final Logger LOGGER = LoggerFactory.getLogger("pigeonclient");
    private static final ClientEngine INSTANCE = new ClientEngine();

    private final GuiPreferences preferences = new GuiPreferences();
    private final SettingsStore store = new SettingsStore();
    private ModuleManager modules;

    private ClientEngine() { }

    public static ClientEngine getInstance() { return INSTANCE; }

    public GuiPreferences preferences() { return preferences; }

    public ModuleManager modules() { return modules; }

    public String version() {
        return FabricLoader.getInstance().getModContainer("pigeonclient")
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("");
    }

    /** Takes the registered, sealed modules and applies the saved config to them. */
    void start(ModuleManager registered) {
        modules = registered;
        store.load(preferences, modules);
        Module.onToggle((module, on) -> {
            if (preferences.togglePopups.get())
                Notifications.push(module.label(), on ? "Enabled" : "Disabled", on ? "check" : "close", null,
                        on ? preferences.accent() : 0xFF9A8AA8, 1.6f);
        });
    }

    void stop() {
        if (modules == null) return;
        saveConfig();
        modules.disableAll();
    }

    public void saveConfig() {
        if (modules != null) store.save(preferences, modules);
    }

    /** A key press from the game's keyboard handler; binds work only while no screen is open. */
    public void keyPressed(int key) {
        if (modules == null || class_310.method_1551().field_1755 != null) return;
        modules.keyPressed(key);
    }

    /** An extra mouse button (not the left one); true consumes the press. */
    public boolean mouseButtonPressed(int button) {
        return false;
    }

    public void mouseReleased() {
    }

    /** A left click at scaled GUI coordinates while playing; true consumes it. */
    public boolean mouseClicked(double x, double y) {
        if (modules == null) return false;
        for (Module module : modules.all())
            if (module instanceof MediaHud hud && hud.enabled()) return hud.hitTest(x, y);
        return false;
    }
}
