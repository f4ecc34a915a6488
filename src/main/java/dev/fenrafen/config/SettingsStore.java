/*
 * Reads and writes the client's JSON config: interface settings, GUI panel positions and open
 * flags, and per-module state with enabled flag, key code, settings and block lists. load reads
 * one file, parses it whole and then applies each section to the live objects; save builds the
 * same tree from them and replaces the file through a temporary sibling. The stored schema number
 * lets load ignore values that older formats stored for some settings. applyModules and
 * writeModules are public so per-module JSON can be exchanged apart from the file, with key codes
 * optional.
 */
package dev.fenrafen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenrafen.CoreClient;
import dev.fenrafen.gui.GuiPreferences;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.ModuleManager;
import dev.fenrafen.esp.BlockModule;
import dev.fenrafen.setting.Setting;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class SettingsStore {
    /**
     * Written into every save; load compares a file's schema against 2, 3 and 5, and a file with
     * no schema field counts as 1.
     */
    public static final int SCHEMA = 5;
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * susChunkFinder values stored under these ids are ignored when the file's schema is below 3.
     */
    private static final Set<String> legacyChunkFinderKeys = Set.of(
            "amethyst",
            "fullGrownClusters",
            "radius",
            "renderLimit",
            "geodeColor"
    );
    /**
     * susChunkFinder values stored under these ids are ignored when the file's schema is below 5.
     */
    private static final Set<String> legacySourceKeys = Set.of(
            "sensitivity",
            "sourceSensitivity",
            "sourceMarkAll"
    );

    /**
     * Resolved again on each call from Fabric's config directory.
     */
    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("pigeonclient.json");
    }

    public void load(GuiPreferences preferences, ModuleManager modules) {
        Path path = configPath();
        // The older fenrafen.json is read only when pigeonclient.json is absent. Save always
        // writes pigeonclient.json, so after the first save the old file is never read again.
        if (!java.nio.file.Files.exists(path)) {
            path = FabricLoader.getInstance().getConfigDir().resolve("fenrafen.json");
        }
        // With neither file present the current values stay as they are and nothing is logged.
        if (!java.nio.file.Files.exists(path)) return;
        try (BufferedReader reader = java.nio.file.Files.newBufferedReader(path)) {
            // Parsing happens before anything is applied, so an unparsable file changes nothing; a
            // later failure, such as a "modules" value that is not an object, leaves sections
            // already applied in place.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            int schema = root.has("schema") ? root.get("schema").getAsInt() : 1;
            // Schema 1 files, including those with no schema field, have their stored "accent"
            // ignored.
            if (root.has("interface")) applySettings(root.getAsJsonObject("interface"), preferences.settings(), schema < 2, Set.of());
            if (root.has("panels")) loadPanels(root.getAsJsonObject("panels"), preferences);
            if (!root.has("modules")) return;
            applyModules(root.getAsJsonObject("modules"), modules, schema, true);
        } catch (IOException | RuntimeException exception) {
            CoreClient.LOGGER.warn("Could not load Pigeon Client settings", exception);
        }
    }

    /** Applies per-module JSON ({@code {id: {enabled, key, settings, blocks}}}), as the config file stores it; keys only when includeKeys. */
    public void applyModules(JsonObject modulesJson, ModuleManager modules, int schema, boolean includeKeys) {
        // Walks the registered modules, not the JSON, so unknown ids in the JSON are ignored and
        // modules absent from it keep their current state.
        for (Module module : modules.all()) {
            if (!modulesJson.has(module.id())) continue;
            JsonObject moduleJson = modulesJson.getAsJsonObject(module.id());
            // A non-numeric key throws out of this method; inside load that is caught and the
            // remaining modules are not applied.
            if (includeKeys && moduleJson.has("key")) module.setKeyCode(moduleJson.get("key").getAsInt());
            // Stored values of these settings are ignored when written by an older schema
            Set<String> skip = Set.of();
            if (module.id().equals("susChunkFinder")) {
                HashSet<String> legacySkip = new HashSet<>();
                // Worked example: schema 4 skips only the three source keys, schema 2 skips all
                // eight, schema 5 skips none.
                if (schema < 3) legacySkip.addAll(legacyChunkFinderKeys);
                if (schema < 5) legacySkip.addAll(legacySourceKeys);
                skip = legacySkip;
            }
            if (moduleJson.has("settings")) applySettings(moduleJson.getAsJsonObject("settings"), module.settings(), false, skip);
            if (module instanceof BlockModule blockModule && moduleJson.has("blocks")) blockModule.loadBlocks(moduleJson.getAsJsonObject("blocks"));
            // Set last, so whatever setEnabled triggers runs with this module's settings and
            // blocks already loaded.
            if (moduleJson.has("enabled")) module.setEnabled(moduleJson.get("enabled").getAsBoolean());
        }
    }

    private void applySettings(JsonObject json, Iterable<Setting<?>> settings, boolean legacyInterface, Set<String> skip) {
        for (Setting<?> setting : settings) {
            // Since && binds tighter than ||, accent is skipped only in legacy interface mode,
            // while ids in skip or absent from the JSON are always skipped.
            if (legacyInterface && setting.id().equals("accent")
                    || skip.contains(setting.id())
                    || !json.has(setting.id())) continue;
            // Each setting has its own try, so one bad value is logged and keeps its current value
            // while the others still load.
            try {
                JsonElement value = json.get(setting.id());
                // Number is read as double, Decimal as float, Color and Key as int, Mode as
                // string; a setting of any other type is passed over silently.
                if (setting instanceof Setting.Bool booleanSetting) booleanSetting.set(value.getAsBoolean());
                else if (setting instanceof Setting.Number doubleSetting) doubleSetting.set(value.getAsDouble());
                else if (setting instanceof Setting.Decimal decimalSetting) decimalSetting.set(value.getAsFloat());
                else if (setting instanceof Setting.Color integerSetting) integerSetting.set(value.getAsInt());
                else if (setting instanceof Setting.Key keyCodeSetting) keyCodeSetting.set(value.getAsInt());
                else if (setting instanceof Setting.Mode modeSetting) modeSetting.set(value.getAsString());
            } catch (RuntimeException exception) {
                CoreClient.LOGGER.warn("Ignoring invalid setting {}", setting.id());
            }
        }
    }

    private void loadPanels(JsonObject json, GuiPreferences preferences) {
        for (var entry : json.entrySet()) {
            // A bad entry is logged and skipped, like a bad setting.
            try {
                // A non-object entry throws here and is caught below.
                JsonObject panel = entry.getValue().getAsJsonObject();
                GuiPreferences.PanelState state = preferences.panel(entry.getKey());
                // x is parsed into a local before y is assigned, so a bad x or y leaves both
                // coordinates unchanged.
                if (panel.has("x") && panel.has("y")) {
                    float x = panel.get("x").getAsFloat();
                    state.y = panel.get("y").getAsFloat();
                    state.x = x;
                }
                // Parsed separately, so a bad open value does not undo a position already applied.
                if (panel.has("open")) state.open = panel.get("open").getAsBoolean();
            } catch (RuntimeException exception) {
                CoreClient.LOGGER.warn("Ignoring invalid panel {}", entry.getKey());
            }
        }
    }

    private JsonObject toJsonObject(Iterable<Setting<?>> settings) {
        JsonObject json = new JsonObject();
        for (Setting<?> setting : settings) {
            // Every setting is written through Gson from its runtime value, including those load
            // may later skip.
            json.add(setting.id(), gson.toJsonTree(setting.get()));
        }
        return json;
    }

    /** The modules as per-module JSON, as the config file stores them; keys only when includeKeys. */
    public JsonObject writeModules(ModuleManager modules, boolean includeKeys) {
        JsonObject modulesJson = new JsonObject();
        // Every module is written, with a blocks object only for BlockModule instances.
        for (Module module : modules.all()) {
            JsonObject moduleJson = new JsonObject();
            moduleJson.addProperty("enabled", module.enabled());
            if (includeKeys) moduleJson.addProperty("key", module.keyCode());
            moduleJson.add("settings", toJsonObject(module.settings()));
            if (module instanceof BlockModule blockModule) {
                JsonObject blocks = new JsonObject();
                blockModule.saveBlocks(blocks);
                moduleJson.add("blocks", blocks);
            }
            modulesJson.add(module.id(), moduleJson);
        }
        return modulesJson;
    }

    public void save(GuiPreferences preferences, ModuleManager modules) {
        JsonObject root = new JsonObject();
        root.addProperty("schema", SCHEMA);
        root.add("interface", toJsonObject(preferences.settings()));
        JsonObject panels = new JsonObject();
        preferences.panels().forEach((key, state) -> {
            JsonObject panel = new JsonObject();
            // A NaN coordinate omits both x and y; since loadPanels needs both, that panel keeps
            // its current position on the next load.
            if (!Float.isNaN(state.x) && !Float.isNaN(state.y)) {
                panel.addProperty("x", state.x);
                panel.addProperty("y", state.y);
            }
            panel.addProperty("open", state.open);
            panels.add(key, panel);
        });
        root.add("panels", panels);
        // The file always carries key codes, matching load's includeKeys of true.
        root.add("modules", writeModules(modules, true));
        try {
            java.nio.file.Files.createDirectories(configPath().getParent());
            // Writing to a temporary sibling and then moving it replaces the config in one step,
            // so an interrupted write leaves the previous file intact.
            Path temp = configPath().resolveSibling("pigeonclient.json.tmp");
            java.nio.file.Files.writeString(temp, gson.toJson(root));
            try {
                java.nio.file.Files.move(
                        temp,
                        configPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                        java.nio.file.StandardCopyOption.ATOMIC_MOVE
                );
            } catch (java.nio.file.AtomicMoveNotSupportedException exception) {
                // On file systems without atomic moves the replace still happens, just not as one
                // atomic step.
                java.nio.file.Files.move(temp, configPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            CoreClient.LOGGER.warn("Could not save Pigeon Client settings", exception);
        }
    }
}
