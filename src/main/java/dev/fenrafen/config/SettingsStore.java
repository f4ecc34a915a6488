package dev.fenrafen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenrafen.CoreClient;
import dev.fenrafen.gui.ClientSettings;
import dev.fenrafen.model.Module;
import dev.fenrafen.model.ModuleRegistry;
import dev.fenrafen.esp.BlockModule;
import dev.fenrafen.settings.Setting;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class SettingsStore {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private static final Set<String> legacyChunkFinderKeys = Set.of(
            "amethyst",
            "fullGrownClusters",
            "radius",
            "renderLimit",
            "geodeColor"
    );
    private static final Set<String> legacySourceKeys = Set.of(
            "sensitivity",
            "sourceSensitivity",
            "sourceMarkAll"
    );

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("pigeonclient.json");
    }

    public void load(ClientSettings settings, ModuleRegistry modules) {
        Path path = configPath();
        // The older fenrafen.json is read only when pigeonclient.json is absent. Save always
        // writes pigeonclient.json, so after the first save the old file is never read again.
        if (!java.nio.file.Files.exists(path)) {
            path = FabricLoader.getInstance().getConfigDir().resolve("fenrafen.json");
        }
        if (!java.nio.file.Files.exists(path)) return;
        try (BufferedReader reader = java.nio.file.Files.newBufferedReader(path)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A file with no schema field is treated as schema 1.
            int schema = root.has("schema") ? root.get("schema").getAsInt() : 1;
            // Files older than schema 2 keep their interface values except the stored "accent",
            // which is dropped.
            if (root.has("interface")) applySettings(root.getAsJsonObject("interface"), settings.allSettings, schema < 2, Set.of());
            if (!root.has("modules")) return;
            JsonObject modulesJson = root.getAsJsonObject("modules");
            for (Module module : modules.getModules()) {
                if (!modulesJson.has(module.getId())) continue;
                JsonObject moduleJson = modulesJson.getAsJsonObject(module.getId());
                if (moduleJson.has("key")) module.setKey(moduleJson.get("key").getAsInt());
                // Stored values of these settings are ignored when written by an older schema
                Set<String> skip = Set.of();
                // Both legacy sets stack, so a schema 1 or 2 file loses the chunk finder keys and
                // the source keys.
                if (module.getId().equals("susChunkFinder")) {
                    HashSet<String> legacySkip = new HashSet<>();
                    if (schema < 3) legacySkip.addAll(legacyChunkFinderKeys);
                    if (schema < 5) legacySkip.addAll(legacySourceKeys);
                    skip = legacySkip;
                }
                if (moduleJson.has("settings")) applySettings(moduleJson.getAsJsonObject("settings"), module.getSettings(), false, skip);
                // Blocks are loaded after settings, and the enabled flag is applied last, so a
                // module is switched on only once its settings and blocks are in place.
                if (module instanceof BlockModule blockModule && moduleJson.has("blocks")) blockModule.loadBlocks(moduleJson.getAsJsonObject("blocks"));
                if (moduleJson.has("enabled")) module.setEnabled(moduleJson.get("enabled").getAsBoolean());
            }
        } catch (IOException | RuntimeException exception) {
            CoreClient.LOGGER.warn("Could not load Pigeon Client settings", exception);
        }
    }

    private void applySettings(JsonObject json, Iterable<Setting<?>> settings, boolean legacyInterface, Set<String> skip) {
        for (Setting<?> setting : settings) {
            // && binds tighter than ||, so "accent" is skipped only for a legacy interface, while
            // skip and missing keys apply everywhere.
            if (legacyInterface && setting.getName().equals("accent")
                    || skip.contains(setting.getName())
                    || !json.has(setting.getName())) continue;
            // One bad value is logged and skipped without stopping the other settings. Setting
            // types not listed below are left unchanged without a warning.
            try {
                JsonElement value = json.get(setting.getName());
                if (setting instanceof Setting.BooleanSetting booleanSetting) booleanSetting.validate(value.getAsBoolean());
                else if (setting instanceof Setting.DoubleSetting doubleSetting) doubleSetting.validate(value.getAsDouble());
                else if (setting instanceof Setting.IntegerSetting integerSetting) integerSetting.validate(value.getAsInt());
                else if (setting instanceof Setting.KeyCodeSetting keyCodeSetting) keyCodeSetting.validate(value.getAsInt());
                else if (setting instanceof Setting.ModeSetting modeSetting) modeSetting.validate(value.getAsString());
            } catch (RuntimeException exception) {
                CoreClient.LOGGER.warn("Ignoring invalid setting {}", setting.getName());
            }
        }
    }

    private JsonObject toJsonObject(Iterable<Setting<?>> settings) {
        JsonObject json = new JsonObject();
        for (Setting<?> setting : settings) {
            json.add(setting.getName(), gson.toJsonTree(setting.getValue()));
        }
        return json;
    }

    public void save(ClientSettings settings, ModuleRegistry modules) {
        JsonObject root = new JsonObject();
        // Files written here carry schema 5, so none of the legacy skips apply when they are
        // loaded again.
        root.addProperty("schema", 5);
        root.add("interface", toJsonObject(settings.allSettings));
        JsonObject modulesJson = new JsonObject();
        root.add("modules", modulesJson);
        for (Module module : modules.getModules()) {
            JsonObject moduleJson = new JsonObject();
            moduleJson.addProperty("enabled", module.isEnabled());
            moduleJson.addProperty("key", module.getKey());
            moduleJson.add("settings", toJsonObject(module.getSettings()));
            if (module instanceof BlockModule blockModule) {
                JsonObject blocks = new JsonObject();
                blockModule.saveBlocks(blocks);
                moduleJson.add("blocks", blocks);
            }
            modulesJson.add(module.getId(), moduleJson);
        }
        try {
            java.nio.file.Files.createDirectories(configPath().getParent());
            // Writing to a sibling temp file first and then moving it means a failed write leaves
            // the previous config untouched. The plain move is used only when the file system
            // cannot move atomically.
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
                java.nio.file.Files.move(temp, configPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            CoreClient.LOGGER.warn("Could not save Pigeon Client settings", exception);
        }
    }
}
