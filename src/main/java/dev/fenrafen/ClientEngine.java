package dev.fenrafen;

import com.google.gson.JsonObject;

import dev.fenrafen.config.SettingsStore;
import dev.fenrafen.gui.ClickGuiScreen;
import dev.fenrafen.gui.GuiPreferences;
import dev.fenrafen.gui.KeyNames;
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
    private JsonObject configBackup;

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

    /** Backs up the current setup, then applies a shared config's modules; keybinds only when asked. */
    public void applySharedConfig(JsonObject data, boolean includeKeys) {
        configBackup = store.writeModules(modules, true);
        if (data.get("modules") instanceof JsonObject shared)
            store.applyModules(shared, modules, data.has("schema") ? data.get("schema").getAsInt() : SettingsStore.SCHEMA, includeKeys);
    }

    /** Puts back the setup from before the last applied config; false when there is none. */
    public boolean undoSharedConfig() {
        if (configBackup == null) return false;
        store.applyModules(configBackup, modules, SettingsStore.SCHEMA, true);
        configBackup = null;
        return true;
    }

    public boolean hasConfigBackup() { return configBackup != null; }

    /** The modules and their settings as a shared config; interface settings stay out. */
    public JsonObject exportShareable(boolean includeKeys) {
        JsonObject data = new JsonObject();
        data.addProperty("schema", SettingsStore.SCHEMA);
        data.add("modules", store.writeModules(modules, includeKeys));
        return data;
    }

    /** A key press from the game's keyboard handler. With no screen open the GUI key opens the menu and other keys
     * go to the binds; true consumes the press. */
    public boolean keyPressed(int key) {
        if (modules == null || class_310.method_1551().field_1755 != null) return false;
        if (key == preferences.guiKey.get()) {
            openGui();
            return true;
        }
        modules.keyPressed(key);
        return false;
    }

    private void openGui() {
        class_310.method_1551().method_1507(new ClickGuiScreen(this, null));
    }

    /** An extra mouse button (not the left one): the GUI key or a bind while playing; true consumes the press. */
    public boolean mouseButtonPressed(int button) {
        if (modules == null || class_310.method_1551().field_1755 != null) return false;
        int code = KeyNames.mouse(button);
        if (code == preferences.guiKey.get()) {
            openGui();
            return true;
        }
        if (!KeyNames.bindableMouseButton(button) || modules.all().stream().noneMatch(m -> m.keyCode() == code)) return false;
        modules.keyPressed(code);
        return true;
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
