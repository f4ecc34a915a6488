package dev.fenrafen;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenrafen.config.SettingsStore;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;
import dev.fenrafen.module.ModuleManager;
import dev.fenrafen.setting.Setting;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class StartTest {
    static Path dir;
    static Host host;

    static Module module(String id) {
        return ClientEngine.getInstance().modules().all().stream().filter(m -> m.id().equals(id)).findFirst().orElseThrow();
    }

    static void load(String file, String json) throws Exception {
        Files.deleteIfExists(dir.resolve("pigeonclient.json"));
        Files.writeString(dir.resolve(file), json);
        new SettingsStore().load(ClientEngine.getInstance().preferences(), ClientEngine.getInstance().modules());
        Files.delete(dir.resolve(file));
    }

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("pigeon-start");
        Files.writeString(dir.resolve("pigeonclient.json"), """
                {"schema":5,"interface":{"sounds":false},"panels":{"combat":{"x":"left","y":30}},
                 "modules":{"killAura":{"key":75,"settings":{"range":4.2}},"autoCrit":{"enabled":true}}}""");
        host = Host.start(dir).join();
    }

    @Test
    void startAppliesConfigAndSaveWritesItBack() throws Exception {
        assertTrue(ClientEngine.getInstance().modules().all().size() >= 9);
        assertEquals(75, module("killAura").keyCode());
        assertEquals(4.2, module("killAura").settings().stream().filter(s -> s.id().equals("range")).findFirst().orElseThrow().get());
        assertTrue(module("autoCrit").enabled());
        assertFalse(ClientEngine.getInstance().preferences().sounds.get());

        ClientEngine.getInstance().saveConfig();
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("pigeonclient.json"))).getAsJsonObject();
        assertEquals(5, saved.get("schema").getAsInt());
        JsonObject killAura = saved.getAsJsonObject("modules").getAsJsonObject("killAura");
        assertEquals(75, killAura.get("key").getAsInt());
        assertEquals(4.2, killAura.getAsJsonObject("settings").get("range").getAsDouble());
        assertTrue(saved.getAsJsonObject("modules").getAsJsonObject("autoCrit").get("enabled").getAsBoolean());
        assertFalse(saved.getAsJsonObject("interface").get("sounds").getAsBoolean());
    }

    @Test
    void storeRules() throws Exception {
        var prefs = ClientEngine.getInstance().preferences();
        Setting<?> players = module("killAura").settings().stream().filter(s -> s.id().equals("players")).findFirst().orElseThrow();
        // An older schema keeps its interface values but drops the accent.
        load("pigeonclient.json", "{\"schema\":1,\"interface\":{\"accent\":-1,\"dim\":50}}");
        assertEquals(prefs.accent.defaultValue(), prefs.accent.get());
        assertEquals(50.0, prefs.dim.get());
        // A bad value is skipped while the rest loads.
        load("pigeonclient.json", "{\"schema\":5,\"modules\":{\"killAura\":{\"settings\":{\"priority\":\"Nope\",\"players\":false}}}}");
        assertEquals("Closest", module("killAura").settings().stream().filter(s -> s.id().equals("priority")).findFirst().orElseThrow().get());
        assertEquals(false, players.get());
        // The old file name is read only when the new one is absent.
        load("fenrafen.json", "{\"schema\":5,\"modules\":{\"killAura\":{\"settings\":{\"players\":true}}}}");
        assertEquals(true, players.get());
        Files.writeString(dir.resolve("pigeonclient.json"), "{\"schema\":5}");
        Files.writeString(dir.resolve("fenrafen.json"), "{\"schema\":5,\"modules\":{\"killAura\":{\"settings\":{\"players\":false}}}}");
        new SettingsStore().load(prefs, ClientEngine.getInstance().modules());
        assertEquals(true, players.get());
    }

    @Test
    void boundKeyTogglesAndFailedEnableLeavesNothingBehind() {
        Module range = module("range");
        range.setKeyCode(82);
        host.key(82);
        assertTrue(range.enabled());
        host.key(82);
        assertFalse(range.enabled());

        int[] ticks = {0};
        Module broken = new Module("broken", "Broken", Category.COMBAT, CoreClient.getInstance().events(), () -> { }) {
            @Override
            protected void onEnable() {
                listen(events().ticks, client -> ticks[0]++);
                throw new IllegalStateException("boom");
            }
        };
        ModuleManager manager = new ModuleManager(() -> { });
        manager.register(broken);
        assertThrows(IllegalStateException.class, () -> manager.setEnabled("broken", true));
        assertFalse(broken.enabled());
        host.tick(2);
        assertEquals(0, ticks[0]);
    }
}
