package dev.fenrafen.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.fenrafen.esp.BlockModule;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What applying a shared config ({@code {"modules": {id: {enabled, key, settings, blocks}}}}) would change right now. */
public final class ConfigDiff {
    /** Modules that act on other players for you. */
    public static final Set<String> RISKY = Set.of("killAura", "autoCrystal", "autoAnchor", "shieldBreak");

    private static final Gson GSON = new Gson();

    private final List<String> turnsOn = new ArrayList<>(), turnsOff = new ArrayList<>(), tweaked = new ArrayList<>(),
        risky = new ArrayList<>();
    private int settingsChanged, unknownModules;

    private ConfigDiff() { }

    public static ConfigDiff of(JsonObject data, List<Module> modules) {
        ConfigDiff diff = new ConfigDiff();
        if (data == null || !(data.get("modules") instanceof JsonObject shared)) return diff;
        Map<String, Module> byId = new HashMap<>();
        for (Module module : modules) byId.put(module.id(), module);
        for (Map.Entry<String, JsonElement> entry : shared.entrySet()) {
            Module module = byId.get(entry.getKey());
            if (module == null) { diff.unknownModules++; continue; }
            if (!(entry.getValue() instanceof JsonObject json)) continue;
            if (json.get("enabled") instanceof JsonElement on && on.isJsonPrimitive() && on.getAsBoolean() != module.enabled()) {
                if (module.enabled()) diff.turnsOff.add(module.label());
                else {
                    diff.turnsOn.add(module.label());
                    if (RISKY.contains(module.id())) diff.risky.add(module.label());
                }
            }
            int changed = 0;
            if (json.get("settings") instanceof JsonObject settings)
                for (Setting<?> setting : module.settings())
                    if (settings.has(setting.id()) && !settings.get(setting.id()).equals(GSON.toJsonTree(setting.get()))) changed++;
            // Applying also replaces an ESP module's picked blocks.
            if (module instanceof BlockModule blockModule && json.get("blocks") instanceof JsonObject picked) {
                JsonObject current = new JsonObject();
                blockModule.saveBlocks(current);
                if (!current.equals(picked)) changed++;
            }
            if (changed > 0) {
                diff.settingsChanged += changed;
                diff.tweaked.add(module.label());
            }
        }
        return diff;
    }

    public List<String> turnsOn() { return turnsOn; }

    public List<String> turnsOff() { return turnsOff; }

    /** Labels of the risky modules this config turns on. */
    public List<String> risky() { return risky; }

    /** Labels of the modules whose settings change. */
    public List<String> tweaked() { return tweaked; }

    public int settingsChanged() { return settingsChanged; }

    /** Modules in the config that this client does not have; they are skipped. */
    public int unknownModules() { return unknownModules; }

    public boolean nothing() { return turnsOn.isEmpty() && turnsOff.isEmpty() && settingsChanged == 0; }
}
